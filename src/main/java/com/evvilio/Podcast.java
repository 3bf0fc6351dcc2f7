/*
 * Holds one podcast episode's fields and moves them between a database cursor, a Parcel and list
 * views. Cursor rows are read by literal column names, either fully or, with partial set, only
 * title, description, url, pubDate and read. writeToParcel and Podcast(Parcel) must keep the same
 * field order, with booleans carried as ints. The episode's local video file lives in the app's
 * private "video" directory under a name taken from the url, which downloaded() checks.
 */
package com.evvilio;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.androidv3.EvvilioApp;

import java.io.File;

public class Podcast implements Parcelable {

	public String title;
	
	public String description;

	public String url;
	
	public String type;
	
	public long length;
	
	public String pubDate;
	
	public String duration;
	
	public String keywords;
	
	/**
	 * Name of the private directory that getDir opens, creating it if it does not yet exist.
	 */
	private final String VIDEOPATH = "video";
	
	public Boolean read;
	
	public Boolean bookmark;

	// for parcelable interface
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(description);
		out.writeString(url);
		out.writeString(type);
		out.writeLong(length);
		out.writeString(pubDate);
		out.writeString(duration);
		out.writeString(keywords);
		// store booleans as ints
		out.writeInt(read ? 1 : 0);
		
		// A null bookmark makes the unboxing throw, so 0 is written and the podcast reads back
		// with bookmark false.
		try {
			out.writeInt(bookmark ? 1 : 0);
		} catch (Exception e) {
			out.writeInt(0);
		}
		
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Podcast createFromParcel(Parcel in) {
			return new Podcast(in);
		}

		public Podcast[] newArray(int size) {
			return new Podcast[size];
		}
	};

	public Podcast() {

	}

	/**
	 * Reads fields in the exact order writeToParcel wrote them.
	 */
	public Podcast(Parcel in) {
		title = in.readString();
		description = in.readString();
		url = in.readString();
		type = in.readString();
		length = in.readLong();
		pubDate = in.readString();
		duration = in.readString();
		keywords = in.readString();
		read = in.readInt() != 0;
		bookmark = in.readInt() != 0;
	}

	// constructor for partial stuff
	public Podcast(Cursor c, boolean partial) {
		// With partial false every field stays null, and length stays 0.
		if (partial) {
			this.title = c.getString(c.getColumnIndex("title"));
			this.description = c.getString(c.getColumnIndex("description"));
			this.url = c.getString(c.getColumnIndex("url"));
			this.pubDate = c.getString(c.getColumnIndex("pubDate"));
			this.read = (c.getInt(c.getColumnIndex("read")) > 0);
		}
	}

	public Podcast(Cursor c) {
		this.title = c.getString(c.getColumnIndex("title"));
		this.description = c.getString(c.getColumnIndex("description"));
		this.url = c.getString(c.getColumnIndex("url"));
		
		this.type = c.getString(c.getColumnIndex("type"));
		this.length = c.getInt(c.getColumnIndex("length"));
		this.pubDate = c.getString(c.getColumnIndex("pubDate"));
		this.duration = c.getString(c.getColumnIndex("duration"));
		this.keywords = c.getString(c.getColumnIndex("keywords"));
		
		
		this.read = (c.getInt(c.getColumnIndex("read")) > 0);
		this.bookmark = (c.getInt(c.getColumnIndex("bookmark")) > 0);
	}

	/**
	 * This is what is shown when items are listed. Note - not possible to
	 * leave this out with a standard ArrayAdapter
	 */
	public String toString() {
		return title;
	}

	// return the publication date as stored
	public String date() {
		return this.pubDate;
	}
	
	/**
	 * True only when a file already exists at video_path(), so any file of that name counts as
	 * downloaded.
	 */
	public Boolean downloaded() {
		File f = new File(video_path());
		return f.exists();
	}
	
	/**
	 * The file name is the url text after its last '/': "feeds/ep1.mp4" gives "ep1.mp4". A url
	 * with no '/' gives -1 + 1 = 0, so the whole url becomes the name; a null url throws.
	 */
	public String video_path() {
		File f = new ContextWrapper(EvvilioApp.con).getDir(VIDEOPATH, Context.MODE_PRIVATE);
		String fname = url.substring(url.lastIndexOf('/')+1,url.length());
		return f + "/" + fname;
	}

}
