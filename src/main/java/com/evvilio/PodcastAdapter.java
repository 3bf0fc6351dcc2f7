/*
 * Renders each Podcast in a list as a row, using one of two layouts picked by the frag string
 * given at construction: "sum" or "videolist". getView inflates a row only when no view is offered
 * for reuse, and stores the row's child views in a ViewHolder set as the view's tag. It then fills
 * in the text fields and a thumbnail. getThumbnail reads the thumbnail as a PNG, named after the
 * last segment of the podcast url, from the app-private imageVDir directory; a bundled icon is
 * shown instead when that file cannot be decoded.
 */
package com.evvilio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.androidv3.R;

import java.io.File;
import java.util.ArrayList;

public class PodcastAdapter extends ArrayAdapter<Podcast> {

    /**
     * The same list handed to the ArrayAdapter superclass, so positions passed to getView index
     * into it directly.
     */
    private ArrayList<Podcast> items;
    private Activity activity;
    private Context context;
    /**
     * Fixed for the adapter's lifetime, so a recycled row was always built with the layout and
     * holder fields that this branch expects.
     */
    private String frag;

    public PodcastAdapter(Activity a, int textViewResourceId, ArrayList<Podcast> objects, String f) {
        super(a, textViewResourceId, objects);
        items = objects;
        activity = a;
        context = a.getApplicationContext();
        frag = f;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; duration stays null
     * in "sum" rows, whose branch never reads it.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView date;
        public TextView description;
        public ImageView imageView;
        public TextView duration;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder = null;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (frag.equals("sum")) {
                v = vi.inflate(R.layout.fragment_videos_summary, null);
                holder = new ViewHolder();
                holder.title = (TextView) v.findViewById(R.id.titleField);
                holder.date = (TextView) v.findViewById(R.id.dateField);
                holder.description = (TextView) v.findViewById(R.id.description);
                holder.imageView = (ImageView) v.findViewById(R.id.ImageView1);
                v.setTag(holder);

            }
            if (frag.equals("videolist")) {
                v = vi.inflate(R.layout.videosfrag, null);
                holder = new ViewHolder();
                holder.title = (TextView) v.findViewById(R.id.titleField);
                holder.date = (TextView) v.findViewById(R.id.dateField);
                holder.description = (TextView) v.findViewById(R.id.description);
                holder.imageView = (ImageView) v.findViewById(R.id.ImageView1);
                holder.duration = (TextView) v.findViewById(R.id.duration);
                v.setTag(holder);
            }
        } else {
            // A recycled row already carries the holder that setTag attached when it was inflated.
            holder = (ViewHolder) v.getTag();
        }
        Podcast podcast = items.get(position);
        if (podcast != null) {
            if (frag.equals("sum")) {
                holder.title.setText(podcast.title);
                // The colour is read through the application context's resources; only "sum" rows
                // get the coloured bold title.
                holder.title.setTextColor(context.getResources().getColor(R.color.newaysgreen));
                holder.title.setTypeface(Typeface.DEFAULT_BOLD);
                holder.date.setText(podcast.date());
                holder.description.setText(podcast.description);
                // Builds the thumbnail name by dropping the path, splitting once at the last dot
                // and adding ".png": a/b/show.ep1.mp4 gives show.ep1.mp4, then tokens[0] show.ep1,
                // then show.ep1.png. A name with no dot is kept whole.
                String[] bits = podcast.url.split("/");
                String[] tokens = bits[bits.length-1].split("\\.(?=[^\\.]+$)");
                String thumbURL= tokens[0]+".png";
                Bitmap b= getThumbnail(thumbURL);
                // decodeFile yields null for a missing or undecodable file, and the bundled icon
                // is shown in that case.
                if(b!=null){
                    holder.imageView.setImageBitmap(b);}
                else {
                    holder.imageView.setImageResource(R.drawable.iconneways);
                }
            }
            if (frag.equals("videolist")) {

                holder.title.setText(podcast.title);
                holder.date.setText(podcast.date());
                holder.duration.setText(podcast.duration);
                holder.description.setText(podcast.description);
                String[] bits = podcast.url.split("/");
                String[] tokens = bits[bits.length-1].split("\\.(?=[^\\.]+$)");
                String thumbURL= tokens[0]+".png";
                Bitmap b= getThumbnail(thumbURL);
                if(b!=null){
                    holder.imageView.setImageBitmap(b);}
                else {
                    holder.imageView.setImageResource(R.drawable.iconneways);
                }

            }
        }
        return v;
    }

    /**
     * Looks the file up by plain name inside the app-private imageVDir directory, which getDir
     * creates when absent; returns null when BitmapFactory cannot decode the path.
     */
    public Bitmap getThumbnail(String filename) {
        ContextWrapper cw = new ContextWrapper(activity);
        File directory = cw.getDir("imageVDir", Context.MODE_PRIVATE);
        if (directory.exists())
            Log.e("Dir exists", directory.listFiles().toString());
        Log.e("Read img pth2", filename);
        return BitmapFactory.decodeFile(directory.getAbsolutePath() + "/"
                + filename, null);
    }

}
