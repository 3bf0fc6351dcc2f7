package com.evvilio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * RSSNewsArticleDatabase
 * This class creates the SQLite database on the device that holds rss items (news).
 * Note that this class requires use of a SQLiteOpenHelper, based off of a SQLite
 * database class.
 */
public class RSSNewsArticleDatabase extends SQLiteOpenHelper {

    /**
     * TABLE and DICTIONARY_TABLE_NAME name the same table and must stay equal.
     */
    public static final String TABLE = "RSSItem";
	/**
	 * The column is "ordering" because ORDER is an SQL keyword.
	 */
	public static final String C_ORDER = "ordering"; 

    public static final int DATABASE_VERSION = 2;
    /*ToDo:  be sure and change the database if a new attribute is deployed with a new app!*/
    public static final String DATABASE_NAME = "events.db";
    public static final String DICTIONARY_TABLE_NAME = "RSSItem";

	public static final String C_GUID = "guid";
	public static final String C_THUMBNAIL = "thumbnail";
	public static final String C_TITLE = "title";
	public static final String C_CONTENT = "content";
    public static final String C_PUBDATE = "pubDate";
	
    public static final String C_SORTDATE = "sortDate";
			
	public static final String C_CHANNEL = "channel";
    public static final String C_READ = "read";
    
    public static final String C_BOOKMARK = "bookmark";
    
    public static final String C_DELETE = "deleted";

    /**
     * guid is UNIQUE. read defaults to 0, but bookmark has no default and may be null.
     * contentForSearch has no name constant.
     */
    public static final String DICTIONARY_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + DICTIONARY_TABLE_NAME + " ("
            +C_TITLE+" TEXT NOT NULL, "
            +C_CONTENT+" TEXT NOT NULL, "
            +"contentForSearch TEXT, "
			+C_GUID+" TEXT NOT NULL, "
            +C_PUBDATE+" TEXT, "
            +C_SORTDATE+" INTEGER, "
            +C_READ+" INTEGER NOT NULL DEFAULT 0, "
            +C_BOOKMARK+" INTEGER, "
            +C_CHANNEL+" TEXT, "
			+C_THUMBNAIL+" TEXT,"
			+C_ORDER+" INTEGER,"
			+C_DELETE+" INTEGER DEFAULT 0,"
			+ "inserted DATETIME default current_timestamp, "
			+ "UNIQUE("+C_GUID+")"

			+" );";
	// index on the channel column
	public static final String[] DICTIONARY_TABLE_CREATE_INDEXES = {
		"CREATE INDEX category_index ON " + DICTIONARY_TABLE_NAME + " (" + C_CHANNEL + ")"};


    /**
     * @param context      Context in which to do things.
     */
    public RSSNewsArticleDatabase (Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Create the database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database file. The index statement has no IF NOT EXISTS, so it must
        // not run twice. Only index [0] is executed, so any entries added to the array need their
        // own execSQL here.
        db.execSQL(DICTIONARY_TABLE_CREATE);
        db.execSQL(DICTIONARY_TABLE_CREATE_INDEXES[0]);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    
	
    
}
