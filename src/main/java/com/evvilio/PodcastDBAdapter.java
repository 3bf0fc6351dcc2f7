/*
 * Stores podcast entries in one SQLite table keyed by a unique url, and reads them back as Podcast
 * lists, newest first. Rows come in through either save overload; each derives a numeric sortDate
 * from the pubDate text with datetolong and skips urls already present. The read, bookmark,
 * download_please and deleted flags are changed one at a time through update, which matches rows
 * by url. Deleting only sets the deleted flag, and every query filters on deleted=0. The
 * constructor opens the writable database and keeps it in db, which all queries and updates share.
 */
package com.evvilio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.mcsoxford.rss.MediaEnclosure;
import org.mcsoxford.rss.RSSItem;

/**
 * PodcastDBAdapter
 * This is the data access layer for podcasts. This class
 * will do the work of instantiating, updating, querying, and getting/setting
 * data on each podcast.
 * This class also creates and populates the SQLite database on the device.  The data
 * will persist throughout app invocations.
 * Note that this class requires use of a SQLiteOpenHelper, based off of a SQLite
 * database class.
 */
public class PodcastDBAdapter extends SQLiteOpenHelper {

    /** The name of the table. */
    public static final String TABLE = "PodcastItem";
    /**
     * Handed to SQLiteOpenHelper: onCreate runs only when the database file is first created, and
     * a number higher than the stored one makes the helper call onUpgrade instead.
     */
    public static final int DATABASE_VERSION = 2;
    /*ToDo:  be sure and change the database if a new attribute is deployed with a new app!*/
    public static final String DATABASE_NAME = "Podcasts.db";
    /**
     * Names the same table as TABLE; the create statement uses this constant, while queries and
     * updates use TABLE.
     */
    public static final String DICTIONARY_TABLE_NAME = "PodcastItem";
    public static final String C_TITLE = "title";
    public static final String C_DESCRIPTION = "description";
    public static final String C_URL = "url";
    public static final String C_TYPE = "type";
    public static final String C_LENGTH = "length";
    public static final String C_PUBDATE = "pubDate";
    public static final String C_SORTDATE = "sortDate";
    public static final String C_DURATION = "duration";
    public static final String C_KEYWORDS = "keywords";
    /** INTEGER flag, 0 or 1. */
    public static final String C_READ = "read";
    public static final String C_BOOKMARK = "bookmark";
    public static final String C_DOWNLOADPLZ = "download_please";
    public static final String C_DELETE = "deleted";
    /**
     * The UNIQUE url constraint is what lets save skip duplicates through CONFLICT_IGNORE; SQLite
     * fills inserted with the insert time, and deleted is the only flag column allowed to hold
     * NULL.
     */
    public static final String DICTIONARY_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + DICTIONARY_TABLE_NAME + " ("
                    +C_TITLE+" TEXT NOT NULL, "
                    +C_DESCRIPTION+" TEXT NOT NULL, "
                    +C_URL+" TEXT NOT NULL, "
                    +C_TYPE+" TEXT, "
                    +C_LENGTH+" INTEGER, "
                    +C_PUBDATE+" TEXT, "
                    +C_SORTDATE+" INTEGER, "
                    +C_DURATION+" TEXT, "
                    +C_KEYWORDS+" TEXT, "
                    +C_READ+" INTEGER NOT NULL DEFAULT 0, "
                    +C_BOOKMARK+" INTEGER NOT NULL DEFAULT 0, "
                    +C_DOWNLOADPLZ+" INTEGER NOT NULL DEFAULT 0, "
                    +C_DELETE+" INTEGER DEFAULT 0, "
                    + "inserted DATETIME default current_timestamp, "
                    + "UNIQUE("+C_URL+")"
                    +" );";
    private SQLiteDatabase db;
    private Context context;
    private final String TAG="Podcast DB SQLiteOpenHelper Class";

    /**
     * Opens the writable database.
     *
     * @param context      Context in which to do things.
     */
    public PodcastDBAdapter(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs onCreate on first use and keeps one connection, which every query and
        // update below uses.
        this.db = this.getWritableDatabase();
    }

    //have to seed this with a year so it does not overflow into the negative
    public long datetolong(String date)
    {

         // Expects at least four space-separated fields, day, month, year and HH:MM, as in "05 Mar
         // 2013 14:30"; seconds after the minutes are ignored, and a shorter or non-numeric string
         // throws from the array indexing or parseInt.
         String[] datearray  = date.split(" ");
        Log.d(TAG,"0:" +datearray[0]+" 1:" + datearray[1]+ " 2:" +datearray[2]);
        int day = Integer.parseInt(datearray[0]);
          int month = monthtoint(datearray[1]);
         int year  = Integer.parseInt(datearray[2])-2010;
        String[] timearray = datearray[3].split(":");
        int hour = Integer.parseInt(timearray[0]);
        int minute = Integer.parseInt(timearray[1]);

        // Counts minutes from 2010 on a calendar of 30-day months and 365-day years, using int
        // arithmetic. For "05 Mar 2013 14:30", year 3, month 3 and day 5 give (1095+90+5)*1440 +
        // 14*60 + 30 = 1714470. In this class the value is only stored as sortDate for ordering.
        long value = ((((year*365)+(month*30)+(day))*24*60)+hour*60+minute);

        Log.d(TAG,date);

        Log.d(TAG,"year"+year+" month"+ month+" day"+day);
        Log.d(TAG,Long.toString(value));
        return value;

    }
    private int monthtoint(String month)
    {
        // Matches three-letter English abbreviations in any case, so "Mar" and "MAR" both give 3;
        // any other text, including full names such as "March", falls through to 0.
        String s = month.toLowerCase();
        int m = 0;

        if      (s.equals("jan")) {m=1;}
        else if (s.equals("feb")) {m=2;}
        else if (s.equals("mar")) {m=3;}
        else if (s.equals("apr")) {m=4;}
        else if (s.equals("may")) {m=5;}
        else if (s.equals("jun")) {m=6;}
        else if (s.equals("jul")) {m=7;}
        else if (s.equals("aug")) {m=8;}
        else if (s.equals("sep")) {m=9;}
        else if (s.equals("oct")) {m=10;}
        else if (s.equals("nov")) {m=11;}
        else if (s.equals("dec")) {m=12;}

        return m;
    }

        /**
         * Opens the database for writing
         * @return podcast database for further operations
         * @throws android.database.SQLException
         */
    public PodcastDBAdapter open() throws SQLException {
        Log.d(TAG,"Loading Writable DB");
        // Reassigns the shared handle, so calling open after close gives the methods below a
        // usable database again.
        db = this.getWritableDatabase();
        return this;
    }

    /**
     * Create the database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG,"DB does not exist.  Creating DB");
        // IF NOT EXISTS leaves an existing table untouched.
        db.execSQL(DICTIONARY_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Close the database
     */
    @Override
    public void close() {
        Log.d(TAG,"Closing DB");
        db.close();
    }

    /**
     * Updates the row with the podcast's url
     */
    private int update(Podcast p, ContentValues updatePodcast) {
        // Matches rows by url, passed as a bound argument, and changes only the columns in the
        // given values; returns the number of rows changed, which is 0 when no row has that url.
        return db.update(TABLE, updatePodcast, C_URL + "=?", new String[]{p.url});
    }

    /**
     * Method to delete (hide) podcast
     * @param p podcast to delete
     * @return number of rows updated
     */
    public int delete(Podcast p) {
        ContentValues updatePodcast = new ContentValues();
        // Boolean true is stored as 1, so the deleted=0 filter in every query excludes the row,
        // while the row itself stays in the table.
        updatePodcast.put(C_DELETE, true);
        return this.update(p, updatePodcast);
    }

    public int setFav(Podcast p) {
        ContentValues updatePodcast = new ContentValues();
        // A bookmark of 1 is what getBookmarkedPodcasts selects on; unsetFav writes 0.
        updatePodcast.put(C_BOOKMARK, true);
        return this.update(p, updatePodcast);
    }

    public int unsetFav(Podcast p) {
        ContentValues updatePodcast = new ContentValues();
        updatePodcast.put(C_BOOKMARK, false);
        return this.update(p, updatePodcast);
    }

    public int setRead(Podcast p) {
        ContentValues updatePodcast = new ContentValues();
        updatePodcast.put(C_READ, true);
        return this.update(p, updatePodcast);
    }

    public int unsetRead(Podcast p) {
        ContentValues updatePodcast = new ContentValues();
        updatePodcast.put(C_READ, false);
        return this.update(p, updatePodcast);
    }
    public int setDownloadPlease(Podcast p) {
        ContentValues updatePodcast = new ContentValues();
        updatePodcast.put(C_DOWNLOADPLZ, true);
        return this.update(p, updatePodcast);
    }

    public int unsetDownloadPlease(Podcast p) {
        ContentValues updatePodcast = new ContentValues();
        updatePodcast.put(C_DOWNLOADPLZ, false);
        return this.update(p, updatePodcast);
    }

    /**
     * Builds one Podcast per row at the cursor's current position, then closes the cursor; a null
     * or empty cursor gives an empty list, never null.
     */
    private ArrayList<Podcast> getArrayList(Cursor mCursor) {
        ArrayList<Podcast> list;
        if (mCursor != null) {
            list = new ArrayList<Podcast>();
            if (mCursor.moveToFirst()) {
                do {
                    list.add(new Podcast(mCursor));
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        else {
            list = new ArrayList<Podcast>();
        }
        return list;
    }

    public ArrayList<Podcast> getUnwatchedPodcasts() {
        return getUnreadPodcasts();
    }

    public ArrayList<Podcast> getUnreadPodcasts() {
        Cursor mCursor = db.query(TABLE, null, C_READ+"=0 AND "+C_DELETE+"=0", null, null, null, C_SORTDATE+" DESC");
        return getArrayList(mCursor);
    }

    public ArrayList<Podcast> getBookmarkedPodcasts() {
        Cursor mCursor = db.query(TABLE, null, C_BOOKMARK+"=1 AND "+C_DELETE+"=0", null, null, null, C_SORTDATE+" DESC");
        return getArrayList(mCursor);
    }

    public ArrayList<Podcast> getToDownloadPodcasts() {
        Cursor mCursor = db.query(TABLE, null, C_DOWNLOADPLZ+"=1 AND "+C_DELETE+"=0", null, null, null, C_SORTDATE+" DESC");
        return getArrayList(mCursor);
    }

    public ArrayList<Podcast> getPodcasts() {
        Cursor mCursor = db.query(TABLE, null, C_DELETE + "=0", null, null, null, C_SORTDATE + " DESC", null);
        return getArrayList(mCursor);
    }

    /**
     * Returns the open cursor itself, so the caller owns it and must close it.
     */
    public Cursor getPodcastCursor() {
        return db.query(TABLE, null, C_DELETE + "=0", null, null, null, C_SORTDATE + " DESC", null);
    }

    public ArrayList<Podcast> getPodcasts10() {
        Cursor mCursor = db.query(TABLE, null, C_DELETE + "=0", null, null, null, C_SORTDATE + " DESC", "10");
        return getArrayList(mCursor);
    }

    public ArrayList<Podcast> getPodcasts(int Page) {
        // Pages are 1-based with 20 rows each, passed as "offset, count": page 1 gives "0, 20" and
        // page 3 gives "40, 20".
        Cursor mCursor = db.query(TABLE, null, C_DELETE + "=0", null, null, null, C_SORTDATE + " DESC", Integer.toString((Page - 1) * 20) + ", 20");
        return getArrayList(mCursor);
    }

    public Podcast getPodcast(Cursor mCursor) {
        // Reads only the first row and leaves closing the cursor to the caller; returns null when
        // the cursor is null or empty.
        if ((mCursor != null) && (mCursor.moveToFirst())) {
            return new Podcast(mCursor);
        }
        else {
            return null;
        }
    }

    public Podcast get(String selection, String descorasc) {
        // The caller's selection is wrapped in parentheses so that an OR inside it stays bound to
        // its own terms ahead of the deleted=0 test. Only the listed columns are fetched, and the
        // limit of 1 with descorasc set to DESC or ASC returns the newest or oldest match.
        Cursor mCursor = db.query(TABLE, new String[]{C_TITLE, C_DESCRIPTION, C_URL, C_TYPE, C_LENGTH, C_PUBDATE, C_DURATION, C_KEYWORDS, C_READ, C_BOOKMARK}, "(" + selection + ") AND " + C_DELETE + "=0", null, null, null, C_SORTDATE + " " + descorasc, "1");
        Podcast p = getPodcast(mCursor);
        mCursor.close();
        return p;
    }

    /**
     * Inserts the podcast; rows with an existing url are ignored.
     */

    public long save(Podcast p) throws IOException {
        ContentValues insertValues = new ContentValues();
        insertValues.put(C_TITLE, p.title);
        insertValues.put(C_DESCRIPTION, p.description);
        insertValues.put(C_URL, p.url);
        insertValues.put(C_TYPE,p.type);
        insertValues.put(C_LENGTH,p.length);
        insertValues.put(C_PUBDATE,p.pubDate);
        // datetolong runs before the try below, so a pubDate it cannot parse ends the call with
        // its exception instead of a -1 result.
        insertValues.put(C_SORTDATE,datetolong(p.pubDate));
        insertValues.put(C_DURATION, p.duration);
        insertValues.put(C_KEYWORDS,p.keywords);
        insertValues.put(C_READ,false);
        insertValues.put(C_BOOKMARK,false);
        insertValues.put(C_DELETE,false);
        insertValues.put(C_DOWNLOADPLZ,false);
        // Stays -1 if the insert throws; the stack trace is printed and the exception is not
        // rethrown.
        long rowId = -1;
        try {
        rowId =db.insertWithOnConflict(TABLE, null, insertValues, SQLiteDatabase.CONFLICT_IGNORE);
        }
        catch (Exception e) {e.printStackTrace();}
        return rowId;
    }

    public long save(RSSItem p) {
        ContentValues insertValues = new ContentValues();
        // The enclosure may be absent, in which case type and length are not put and stay NULL.
        MediaEnclosure me = p.getMediaEnclosure();
        insertValues.put(C_TITLE, p.getTitle());
        insertValues.put(C_DESCRIPTION, p.getDescription());
        // The item's GUID fills the url column, so uniqueness and all later flag updates key on
        // it.
        insertValues.put(C_URL, p.getGUID());
        if (me != null) {
            insertValues.put(C_TYPE,me.getFiletype());
            insertValues.put(C_LENGTH,me.getFilesize());
        }
        // Duration and keywords are never set on this path, so they stay NULL.
        insertValues.put(C_PUBDATE,p.getPubDate());
        insertValues.put(C_SORTDATE,datetolong(p.getPubDate()));
        insertValues.put(C_READ,false);
        insertValues.put(C_BOOKMARK,false);
        insertValues.put(C_DELETE,false);
        insertValues.put(C_DOWNLOADPLZ,false);
        long rowId = -1;
        try {
            rowId =db.insertWithOnConflict(TABLE, null, insertValues, SQLiteDatabase.CONFLICT_IGNORE);
        }
        catch (Exception e) {}
        return rowId;
    }



}
