/*
 * Turns a list of Article objects into list rows, one inflated row layout per visible item. Rows
 * handed back by the list are reused, and a ViewHolder kept in each row's tag saves looking up its
 * four child views again. Each row's look depends on the article's read flag, and its thumbnail is
 * handed to one ImageManager that the adapter creates with the application context and keeps for
 * its whole life.
 */
package com.evvilio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.androidv3.R;

import java.util.ArrayList;

public class ArticleAdapter extends ArrayAdapter<Article> {

    /**
     * The same list passed to the ArrayAdapter superclass, so getView reads the items the
     * superclass counts.
     */
    private ArrayList<Article> items;
    private Activity activity;
    public ImageManager imageManager;
    private Context context;

    public ArticleAdapter(Activity a, int textViewResourceId,
                          ArrayList<Article> items) {

        super(a, textViewResourceId, items);
        this.items = items;
        this.activity = a;
        this.context = a.getApplicationContext();
        this.imageManager = new ImageManager(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a reused row that already carries a ViewHolder in its tag.
        View v = convertView;
        ViewHolder holder;

        if (v == null) {

            LayoutInflater vi = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.articlelistitem, null);

            holder = new ViewHolder();

            holder.title = (TextView) v.findViewById(R.id.title);
            holder.date = (TextView) v.findViewById(R.id.date);
            holder.content = (TextView) v.findViewById(R.id.content);
            holder.image = (ImageView) v.findViewById(R.id.feed_icon);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        Article article = items.get(position);
        // Every view is set on each call because a reused row still shows the previous article's
        // text, colours and image.
        if (article != null) {
            holder.title.setText(article.title);
            // Unread articles get a white background and a bold orange title; read ones a cream
            // background and a plain green title.
            if (!article.read) {
                v.setBackgroundResource(R.color.purewhite);
                holder.title.setTextColor(context.getResources().getColor(R.color.p1_darkorange));
                holder.title.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                v.setBackgroundResource(R.color.background_cream);
                holder.title.setTextColor(context.getResources().getColor(R.color.p1_green));
                holder.title.setTypeface(Typeface.DEFAULT);
            }
            holder.date.setText(article.date());
            holder.content.setText(article.content);

            // The row's thumbnail string is stored on the ImageView before the load is asked for,
            // so the view carries the thumbnail of its current article.
            holder.image.setTag(article.thumbnail);
            imageManager.displayImage(article.thumbnail, activity, holder.image);
        }

        return v;
    }

    public static class ViewHolder {
        public TextView title;
        public TextView date;
        public TextView content;
        public ImageView image;
    }
}
