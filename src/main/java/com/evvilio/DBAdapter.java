package com.evvilio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvilio.androidv3.util.RSSRefresh;

import java.util.ArrayList;

/**
 * Wraps the RSSItem table. open() must run before any other call, because db is only assigned
 * there.
 */
public class DBAdapter {

    public static final String TABLE = "RSSItem";

    private RSSNewsArticleDatabase DBHelper;

    private SQLiteDatabase db;

    private final Context context;

    /**
     * Exactly the columns Article(Cursor, true) reads. Dropping one makes getColumnIndex return
     * -1, and that constructor then fails.
     */
    private final String[] PartialFeedArticleColumns = {C_TITLE, C_GUID, C_PUBDATE, C_CONTENT, C_READ, C_THUMBNAIL};

    /**
     * The columns Article.complete() reads.
     */
    private final String[] RemainingFeedArticleColumns = {C_BOOKMARK, C_CHANNEL, C_ORDER, C_CONTENT};

    /**
     * Article table constants
     */

    static final String C_GUID = "guid";

    static final String C_TITLE = "title";

    /**
     * Deletion only sets this flag. Every list query filters on deleted=0.
     */
    static final String C_DELETE = "deleted";

    static final String C_CONTENT = "content";

    static final String C_READ = "read";

    static final String C_BOOKMARK = "bookmark";

    static final String C_CHANNEL = "channel";

    static final String C_ORDER = "ordering";

    static final String C_PUBDATE = "pubDate";

    static final String C_SORTDATE = "sortDate";

    static final String C_THUMBNAIL = "thumbnail";

    // ***************** CONSTRUCTOR ***********************
    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new RSSNewsArticleDatabase(context);
    }

    // open the database
    public DBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    // close the database
    public void close() {
        db.close();
        DBHelper.close();
    }

    // insert an article, return its row id
    public long insertArticle(Article a) {
        ContentValues insertArticle = new ContentValues();
        insertArticle.put(C_TITLE, a.title);
        insertArticle.put(C_CONTENT, a.content);
        insertArticle.put("contentForSearch", a.contentForSearch);
        insertArticle.put(C_GUID, a.guid);
        insertArticle.put(C_PUBDATE, a.pubDate);
        // Sorting uses this numeric value derived from pubDate, not the raw date string.
        insertArticle.put(C_SORTDATE, RSSRefresh.datetolong(a.pubDate));
        // SQLite stores Boolean values as 1 or 0, which is what the read=0 and bookmark=1 filters
        // test.
        insertArticle.put(C_READ, a.read);
        insertArticle.put(C_BOOKMARK, a.bookmark);
        insertArticle.put(C_CHANNEL, a.channel);
        insertArticle.put(C_THUMBNAIL, a.thumbnail);
        insertArticle.put(C_ORDER, a.ordering);
        return db.insert(TABLE, null, insertArticle);
    }

    // return the stored article with the same GUID
    public Article getArticle(Article a) {
        // Returns only the first row with this guid and ignores the deleted flag.
        Cursor mCursor = db.query(TABLE, null, C_GUID + "=?", new String[]{a.guid}, null, null, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            Article stored = new Article(mCursor);
            mCursor.close();
            return stored;
        } else {
            mCursor.close();
            return null;
        }
    }

    /**
     * Always returns a non-null list, empty when the cursor is null or has no rows. The cursor is
     * closed here.
     */
    private ArrayList<Article> getCursorArticlesList(Cursor mCursor, boolean partial) {
        ArrayList<Article> articles;
        if (mCursor != null) {
            articles = new ArrayList<>();
            if (mCursor.moveToFirst()) {
                do {
                    articles.add(new Article(mCursor, partial));
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } else {
            articles = new ArrayList<>();
        }
        return articles;
    }

    // return a list of articles for a specific feed
    public ArrayList<Article> getFeedArticles(String channel) {
        // Returns full rows, oldest first (ascending sortDate), but builds only partial Articles.
        Cursor mCursor = db.query(TABLE, null, C_CHANNEL + "=? AND " + C_DELETE + "=0", new String[]{String.valueOf(channel)}, null, null, "sortDate");
        return getCursorArticlesList(mCursor, true);
    }

    public ArrayList<Article> getPartialTop10Articles() {
        // Top-10 rows follow their stored ordering value, not their date.
        Cursor mCursor = db.query(TABLE, PartialFeedArticleColumns, "channel='top10' AND deleted=0", null, null, null, "ordering ASC");
        return getCursorArticlesList(mCursor, true);
    }

    // return a list of articles for a specific feed
    public ArrayList<Article> getPartialFeedArticles(String channel) {
        Cursor mCursor = db.query(TABLE, PartialFeedArticleColumns, "channel=? AND deleted=0",
                new String[]{String.valueOf(channel)}, null, null, "sortDate DESC");
        return getCursorArticlesList(mCursor, true);
    }

    // return a list of articles whose content or title contains the query
    public ArrayList<Article> getPartialSearchArticles(String query) {
        // The query becomes a LIKE pattern, so % or _ typed by the user act as wildcards. For
        // example, "a_c" also matches "abc".
        String pattern = "%" + query + "%";
        Cursor mCursor = db.query(TABLE, PartialFeedArticleColumns, "deleted=0 AND (content LIKE ? OR title LIKE ?)",
                new String[]{pattern, pattern}, null, null, "sortDate DESC");
        return getCursorArticlesList(mCursor, true);
    }

    // return a list of UNREAD articles for a specific feed
    public ArrayList<Article> getPartialUnreadFeedArticles(String channel) {
        Cursor mCursor = db.query(TABLE, null, "channel=? AND read=0 AND deleted=0",
                new String[]{String.valueOf(channel)}, null, null, "sortDate");
        return getCursorArticlesList(mCursor, true);
    }

    // return a list of bookmarked articles for a specific feed
    public ArrayList<Article> getPartialBookmarkedFeedArticles(String channel) {
        Cursor mCursor = db.query(TABLE, null, "channel=? AND bookmark=1 AND deleted=0",
                new String[]{String.valueOf(channel)}, null, null, "sortDate");
        return getCursorArticlesList(mCursor, true);
    }

    /**
     * Updates a in place and returns it. If several rows share the guid, each is applied in turn
     * and the last one wins.
     */
    public Article getRestOfArticle(Article a) {
        Cursor mCursor = db.query(TABLE, RemainingFeedArticleColumns, "guid=?", new String[]{String.valueOf(a.guid)}, null, null, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                a.complete(mCursor);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return a;
    }

    public int getUnreadFeedArticleCount(String channel) {
        // count(*) always yields exactly one row, so moveToFirst succeeds and the order clause has
        // no effect.
        Cursor mCursor = db.query(TABLE, new String[]{"count(*)"}, "channel=? AND read=0 AND deleted=0",
                new String[]{String.valueOf(channel)}, null, null, "sortDate");
        int count = 0;
        if (mCursor != null) {
            mCursor.moveToFirst();
            count = mCursor.getInt(0);
            mCursor.close();
        }
        return count;

    }

    private Article getPartialArticle(String selection, String descorasc) {
        Article article = null;
        Cursor mCursor = db.query(TABLE, PartialFeedArticleColumns, "(" + selection + ") AND " + C_DELETE + "=0",
                null, null, null, "sortDate " + descorasc, "1");
        mCursor.moveToFirst();
        Log.d("Article DBAdapter", mCursor.toString());
        if (mCursor != null && mCursor.moveToFirst()) {
            article = new Article(mCursor, true);
        } else {
            Log.d("Article DBAdapter", "Invalid selection! " + selection);
        }
        mCursor.close();
        return article;
    }

    // return an article by its GUID
    public Article getPartialGUIDArticle(String uid) {
        Cursor mCursor = db.query(TABLE, null, "guid=?", new String[]{String.valueOf(uid)}, null, null, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            Article partial = new Article(mCursor, true);
            mCursor.close();
            return partial;
        } else {
            mCursor.close();
            return null;
        }
    }

    // mark the article as bookmarked
    public int setFav(Article a) {

        ContentValues updateArticle = new ContentValues();

        updateArticle.put(C_BOOKMARK, true);

        // Returns the number of rows changed: 0 for an unknown guid, and more than 1 if the guid
        // repeats.
        return db.update(TABLE, updateArticle, C_GUID + "=?",
                new String[]{a.guid});

    }

    // remove the article's bookmark
    public int unsetFav(Article a) {

        ContentValues updateArticle = new ContentValues();

        updateArticle.put(C_BOOKMARK, false);

        return db.update(TABLE, updateArticle, C_GUID + "=?",
                new String[]{a.guid});

    }

    // mark the article as read
    public int setRead(Article a) {

        ContentValues updateArticle = new ContentValues();

        updateArticle.put(C_READ, true);

        return db.update(TABLE, updateArticle, C_GUID + "=?",
                new String[]{a.guid});

    }

    // mark the article as unread
    public int unsetRead(Article a) {

        ContentValues updateArticle = new ContentValues();

        updateArticle.put(C_READ, false);

        return db.update(TABLE, updateArticle, C_GUID + "=?",
                new String[]{a.guid});

    }

    // flag the article as deleted
    public int deleteArticle(Article a) {

        ContentValues updateArticle = new ContentValues();

        updateArticle.put(C_DELETE, true);

        // The row stays in the table. List queries hide it, but guid lookups such as getArticle
        // still return it.
        return db.update(TABLE, updateArticle, C_GUID + "=?",
                new String[]{a.guid});

    }
}
