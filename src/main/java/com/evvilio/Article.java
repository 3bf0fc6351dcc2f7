/*
 * Holds one article's fields and moves them between a database cursor, a Parcel and list views. A
 * cursor row becomes an Article either in full through Article(Cursor) or as a short preview
 * through Article(Cursor, true), which complete() can later fill with channel, ordering, content
 * and bookmark from a cursor row. writeToParcel and Article(Parcel) work as a pair and must write
 * and read the same fields in the same order, with booleans carried as ints. Column names come
 * from DBAdapter constants, except the literal "inserted" column.
 */
package com.evvilio;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class Article implements Parcelable {

	public String title;

	public String content;
    public String contentForSearch;

	public String guid;

	public String pubDate;

	public String channel;

	public String thumbnail;

	public Boolean read;

	public Boolean bookmark;

	public Integer ordering;

	public String inserted;

	// for parcelable interface
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order written here must match the read order in Article(Parcel); inserting a field
	 * in one place only shifts every later value.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(content);
        out.writeString(contentForSearch);
		out.writeString(guid);
		out.writeString(pubDate);

		out.writeString(channel);
		out.writeString(thumbnail);

		out.writeString(inserted);

		// store booleans as ints
		out.writeInt(read ? 1 : 0);

		// A null bookmark makes the unboxing throw, so 0 is written instead and the article reads
		// back with bookmark false.
		try {
			out.writeInt(bookmark ? 1 : 0);
		} catch (Exception e) {
			out.writeInt(0);
		}

		// A null ordering is likewise written as 0 and comes back as 0, not null.
		try {
			out.writeInt(ordering);
		} catch (Exception e) {
			out.writeInt(0);
		}
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Article createFromParcel(Parcel in) {
			return new Article(in);
		}

		public Article[] newArray(int size) {
			return new Article[size];
		}
	};

	public Article() {

	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them.
	 */
	public Article(Parcel in) {
		title = in.readString();
		content = in.readString();
        contentForSearch = in.readString();
		guid = in.readString();
		pubDate = in.readString();
		channel = in.readString();
		thumbnail = in.readString();
		inserted = in.readString();
		read = in.readInt() != 0;
		bookmark = in.readInt() != 0;
		ordering = in.readInt();
	}

	// constructor for partial stuff
	public Article(Cursor c, boolean partial) {
		// With partial false nothing is set and every field stays null.
		if (partial) {

			this.title = c.getString(c.getColumnIndex(DBAdapter.C_TITLE))
					.trim();
			// Tags are stripped first, then the text is cut to 80 characters. When the stripped
			// text is shorter, say 50 characters, substring(0, 80) throws and the catch keeps all
			// 50 characters, so the preview is never longer than 80.
			try {
				this.content = c
						.getString(c.getColumnIndex(DBAdapter.C_CONTENT))
						.replaceAll("<(.|\n)*?>", "").substring(0, 80)
						.trim();
			} catch (StringIndexOutOfBoundsException e) {
				this.content = c
						.getString(c.getColumnIndex(DBAdapter.C_CONTENT))
						.replaceAll("<(.|\n)*?>", "").trim();
			}
			this.guid = c.getString(c.getColumnIndex(DBAdapter.C_GUID));
			this.pubDate = c.getString(c.getColumnIndex(DBAdapter.C_PUBDATE))
					.trim();
			this.read = (c.getInt(c.getColumnIndex(DBAdapter.C_READ)) > 0);
			this.thumbnail = c.getString(c.getColumnIndex(DBAdapter.C_THUMBNAIL))
					.trim();
		}
	}

	/**
	 * Loads every column except the search text, which stays null.
	 */
	public Article(Cursor c) {
		this.title = c.getString(c.getColumnIndex(DBAdapter.C_TITLE));
		this.content = c.getString(c.getColumnIndex(DBAdapter.C_CONTENT));
		this.guid = c.getString(c.getColumnIndex(DBAdapter.C_GUID));
		this.pubDate = c.getString(c.getColumnIndex(DBAdapter.C_PUBDATE));
		this.read = (c.getInt(c.getColumnIndex(DBAdapter.C_READ)) > 0);
		this.bookmark = (c.getInt(c.getColumnIndex(DBAdapter.C_BOOKMARK)) > 0);
		this.channel = c.getString(c.getColumnIndex(DBAdapter.C_CHANNEL));
		this.thumbnail = c.getString(c.getColumnIndex(DBAdapter.C_THUMBNAIL));
		this.ordering = c.getInt(c.getColumnIndex(DBAdapter.C_ORDER));
		this.inserted = c.getString(c.getColumnIndex("inserted"));

	}

	public Article(String title, String content, String contentForSearch, String guid,
			String pubDate, String channel, String thumbnail, Boolean read,
			Boolean bookmark, Integer ordering) {
		super();
		this.title = title;
		this.content = content;
        this.contentForSearch = contentForSearch;
		this.guid = guid;
		this.pubDate = pubDate;
		this.channel = channel;
		this.read = read;
		this.thumbnail = thumbnail;
		this.bookmark = bookmark;
		this.ordering = ordering;
	}

	/**
	 * This is what is shown when items are listed. Note - not possible to leave
	 * this out with a standard ArrayAdapter
	 */
	public String toString() {
		return title;
	}

	// complete the article
	public void complete(Cursor c) {
		this.channel = c.getString(c.getColumnIndex(DBAdapter.C_CHANNEL));
		this.ordering = c.getInt(c.getColumnIndex(DBAdapter.C_ORDER));
		this.content = c.getString(c.getColumnIndex(DBAdapter.C_CONTENT));
		this.bookmark = (c.getInt(c.getColumnIndex(DBAdapter.C_BOOKMARK)) > 0);
	}

	// return the publication date as stored
	public String date() {
		String str = null;

		try {
			str = this.pubDate;
		} catch (Exception e) {
			Log.d("ARTICLE", "Error while returning PubDate " + e.getMessage());
			e.printStackTrace();
		}

		return str;

	}

}
