/*
 * Defines and versions the SQLite schema behind news.db, which stores news, videos, recipes,
 * products, flipchart presentations and top-product entries. Android's SQLiteOpenHelper calls
 * onCreate the first time the file is opened and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. onUpgrade drops the content tables and then calls onCreate, whose IF NOT
 * EXISTS statements rebuild only the tables that are missing. Table names, a join query and the
 * CREATE statements are string constants in nested interfaces that the whole package can see.
 */
package com.evvilio.androidv3.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvilio.androidv3.util.LogUtils;

public class EvvilioDatabase extends SQLiteOpenHelper {

  private static final String TAG = LogUtils.makeLogTag(EvvilioDatabase.class);

  /**
   * deleteDatabase uses this same name. Changing it makes the app open a new empty file and leaves
   * the old one on disk.
   */
  private static final String DATABASE_NAME = "news.db";

  private static final int VER_LAUNCH = 2;

  /**
   * Raising this number makes the next open run onUpgrade. Lowering it makes opening an existing
   * newer file fail, because SQLiteOpenHelper's default onDowngrade throws.
   */
  private static final int DATABASE_VERSION = 25;

  /**
   * These names must match the literal table names written inside the Create and Related strings.
   * Editing a value here renames nothing in the SQL; it only changes what onUpgrade drops and what
   * callers query.
   */
  interface Tables {

    String CATEGORY = "news_category";
    String DETAILS = "news_details";
    String PRODUCT = "project";
    String CATEGORY_RECIPES = "recipe_category";
    String RECIPES = "recipes";
    String CATEGORY_RECIPE_REL = "recipe_category_rel";
    String RECIPES_RELATED = "recipes_related";
    String VIDEO = "videos";
    String PRODUCT_BLOCK = "product_block";
    String PRODUCT_CATEGORY = "product_category";
    String PRODUCT_HOW_TO_USE = "product_how_to_use";
    String PRODUCT_IMAGE = "product_image";
    String PRODUCT_INGREDIENT = "product_ingredient";
    String PRODUCT_STORY = "product_story";
    String PRODUCT_OBJECT_REL = "product_object_rel";
    String FLIPCHART_PRESENTATION = "flipchart_presentation";
    String FLIPCHART_SLIDE = "flipchart_slide";
    String FLIPCHART_SECTION = "flipchart_section";
    String PRODUCT_SUB_CATEGORY = "product_sub_category";
    String SEARCH_SUGGEST = "search_suggest";
    String TOP = "top_products";
  }

  interface Related {
    /**
     * A format template. The first %s takes the object_table value and the second takes the
     * content_id, and both are inserted as-is, so any SQL quoting must already be part of the
     * arguments.
     */
    String PRODUCTS = "SELECT product_id FROM product_object_rel WHERE object_table = %s AND content_id = %s";
  }

  interface Create {

    /**
     * ON CONFLICT REPLACE deletes the old row and inserts the new one. For example, inserting uuid
     * A with abbreviation X a second time leaves one row for (A, X) with a fresh _id, while (A, Y)
     * would be stored as a second row.
     */
    String CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS news_category (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL, name TEXT NOT NULL, foreign_name TEXT NOT NULL, abbreviation TEXT NOT NULL, thumbnail TEXT NOT NULL, resource_link TEXT NOT NULL, updated DATETIME default updated_timestamp, insertion_timestamp DATETIME default current_timestamp, ordering INTEGER DEFAULT 0, UNIQUE(uuid, abbreviation) ON CONFLICT REPLACE );";

    /**
     * Inserting a uuid that already exists replaces the whole row. Unless starred, read and
     * deleted are supplied again, they fall back to 0, and _id changes because AUTOINCREMENT never
     * reuses values.
     */
    String DETAILS_TABLE = "CREATE TABLE IF NOT EXISTS news_details (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL, name TEXT NOT NULL, content TEXT NOT NULL, excerpt TEXT NOT NULL, search_contents TEXT, search_contents_available INTEGER DEFAULT 0, published_on TEXT, category TEXT REFERENCES news_category(abbreviation), thumbnail TEXT, starred INTEGER DEFAULT 0, read INTEGER DEFAULT 0, ordering INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, sorting_timestamp INTEGER DEFAULT 0, updated DATETIME default updated_timestamp, insertion_timestamp DATETIME default current_timestamp, UNIQUE(uuid) ON CONFLICT REPLACE );";

    /**
     * Keyed on product_id rather than uuid. onUpgrade does not drop this table, so columns added
     * here never reach installs that are upgrading.
     */
    String PRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS project (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL, name TEXT NOT NULL, img_last_modified TEXT NOT NULL, product_guid TEXT NOT NULL, product_id TEXT NOT NULL, guid TEXT NOT NULL, subname TEXT NOT NULL, url TEXT, description TEXT, catchphrase TEXT, howtouse TEXT, ingredients TEXT, popup TEXT, popup_title TEXT, notes TEXT, language TEXT, capacity TEXT, currency TEXT, price REAL, retail_price REAL, thumbnail TEXT, mainimage TEXT, ziplink TEXT, pv REAL, count INTEGER DEFAULT 0, search_contents TEXT, search_contents_available INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, insertion_timestamp DATETIME default current_timestamp, UNIQUE(product_id) ON CONFLICT REPLACE );";

    /**
     * SQLite treats NULLs as distinct in UNIQUE constraints. Two rows with the same uuid and a
     * NULL parent_uuid are both kept instead of replacing each other.
     */
    String CATEGORY_RECIPE_TABLE = "CREATE TABLE IF NOT EXISTS recipe_category (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL, parent_uuid TEXT, updated TEXT, name TEXT NOT NULL, foreign_name TEXT NOT NULL, abbreviation TEXT, thumbnail TEXT, resource_link TEXT, insertion_timestamp DATETIME default current_timestamp, ordering INTEGER DEFAULT 0, UNIQUE(uuid, parent_uuid) ON CONFLICT REPLACE );";

    String RECIPE_TABLE = "CREATE TABLE IF NOT EXISTS recipes (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL, cat_order TEXT, cat_name TEXT, sub_order TEXT, sub_id TEXT, sub_name TEXT, rec_order TEXT, title TEXT, title_transliteration TEXT, catch_copy TEXT, point TEXT, serving_size TEXT, time TEXT, image_top TEXT, image_bg TEXT, calories_amount TEXT, calories_description TEXT, creator_name TEXT, creator_location TEXT, creator_comment TEXT, creator_picture TEXT, creator_picture_file TEXT, search_contents TEXT, search_contents_available INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, read INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, sorting_timestamp INTEGER DEFAULT 0, published_timestamp TEXT, updated DATETIME default updated_timestamp, insertion_timestamp DATETIME default current_timestamp, UNIQUE(uuid) ON CONFLICT REPLACE );";

    /**
     * Has no primary key or UNIQUE constraint, so inserting the same recipe and category pair
     * twice stores two rows.
     */
    String CATEGORY_TO_RECIPE_TABLE = "CREATE TABLE IF NOT EXISTS recipe_category_rel (recipe_uuid TEXT NOT NULL REFERENCES recipes(uuid) , category_uuid TEXT NOT NULL REFERENCES recipe_category(uuid));";

    /**
     * description is nullable. Rows with the same recipe_uuid and column_type but a NULL
     * description do not conflict, so they pile up instead of being replaced.
     */
    String RECIPE_RELATED_TABLE = "CREATE TABLE IF NOT EXISTS recipes_related (_id INTEGER PRIMARY KEY AUTOINCREMENT,recipe_uuid TEXT NOT NULL REFERENCES recipes(uuid), column_type TEXT NOT NULL, amount TEXT, description TEXT, title_transliteration TEXT, ordering TEXT, thumbnail TEXT, search_contents TEXT, search_contents_available INTEGER DEFAULT 0, sorting_timestamp INTEGER DEFAULT 0, UNIQUE(recipe_uuid, description, column_type) ON CONFLICT REPLACE );";

    /**
     * Speeds up lookups of related rows by recipe. It must run after the recipes_related table
     * exists, and SQLite drops it together with that table.
     */
    String RECIPE_RELATED_TABLE_INDEXES = "CREATE INDEX IF NOT EXISTS related_products ON recipes_related(recipe_uuid)";

    String VIDEO_TABLE = "CREATE TABLE IF NOT EXISTS videos (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL, title TEXT NOT NULL, content TEXT NOT NULL, excerpt TEXT NOT NULL, search_contents TEXT, search_contents_available INTEGER DEFAULT 0, published_timestamp TEXT, category TEXT REFERENCES news_category(abbreviation), thumbnail TEXT, image TEXT, video_url TEXT, starred INTEGER DEFAULT 0, read INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, sorting_timestamp INTEGER DEFAULT 0, updated DATETIME default updated_timestamp, insertion_timestamp DATETIME default current_timestamp, UNIQUE(uuid) ON CONFLICT REPLACE );";

    /**
     * A product keeps one block per block_no. Re-sending block 1 for the same product_id replaces
     * the earlier block 1.
     */
    String PRODUCT_BLOCK_TABLE = "CREATE TABLE IF NOT EXISTS product_block (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT, description TEXT NOT NULL, block_no TEXT NOT NULL, image_filename TEXT NOT NULL, image_url TEXT NOT NULL, product_id TEXT NOT NULL REFERENCES project(product_id), UNIQUE(product_id, block_no) ON CONFLICT REPLACE );";

    String PRODUCT_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS product_category (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL, name TEXT NOT NULL, updated DATETIME default updated_timestamp, insertion_timestamp DATETIME default current_timestamp, UNIQUE(uuid) ON CONFLICT REPLACE );";

    /**
     * This table and the image, ingredient and story tables below have no UNIQUE constraint. Each
     * insert adds a row, so re-importing a product duplicates its rows unless the old ones are
     * deleted first.
     */
    String PRODUCT_HOW_TO_USE_TABLE = "CREATE TABLE IF NOT EXISTS product_how_to_use (_id INTEGER PRIMARY KEY AUTOINCREMENT,how_to_use TEXT, dosage TEXT, product_id TEXT NOT NULL REFERENCES project(product_id));";

    String PRODUCT_IMAGE_TABLE = "CREATE TABLE IF NOT EXISTS product_image (_id INTEGER PRIMARY KEY AUTOINCREMENT,image_filename TEXT NOT NULL, image_category TEXT NOT NULL, product_id TEXT NOT NULL REFERENCES project(product_id));";

    String PRODUCT_INGREDIENT_TABLE = "CREATE TABLE IF NOT EXISTS product_ingredient (_id INTEGER PRIMARY KEY AUTOINCREMENT,ingredients TEXT, nutrition_info TEXT, nutrition_facts TEXT, product_id TEXT NOT NULL REFERENCES project(product_id));";

    String PRODUCT_STORY_TABLE = "CREATE TABLE IF NOT EXISTS product_story (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT, description TEXT NOT NULL, image_filename TEXT NOT NULL, image_url TEXT NOT NULL, product_id TEXT NOT NULL REFERENCES project(product_id));";

    /**
     * Links a product to a row in any content table by name and id, with no uniqueness. The
     * related query filters on both columns, and the index below covers only content_id.
     */
    String PRODUCT_RELATION_TABLE = "CREATE TABLE IF NOT EXISTS product_object_rel (product_id TEXT NOT NULL REFERENCES project(product_id) , object_table TEXT NOT NULL, content_id TEXT NOT NULL);";

    String PRODUCT_RELATION_TABLE_INDEXES = "CREATE INDEX IF NOT EXISTS content_products ON product_object_rel(content_id)";

    String FLIPCHART_PRESENTATION_TABLE = "CREATE TABLE IF NOT EXISTS flipchart_presentation (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT, uuid TEXT NOT NULL, category TEXT NOT NULL, archive_url TEXT NOT NULL, thumbnail_url TEXT NOT NULL, sorting_timestamp INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, read INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, updated DATETIME default updated_timestamp, insertion_timestamp DATETIME default current_timestamp, UNIQUE(uuid) ON CONFLICT REPLACE );";

    /**
     * Slides are unique by their own uuid and point to their presentation through
     * presentation_uuid.
     */
    String FLIPCHART_SLIDE_TABLE = "CREATE TABLE IF NOT EXISTS flipchart_slide (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT, pres_title TEXT, sec_order TEXT, duration TEXT, presentation_uuid TEXT NOT NULL REFERENCES flipchart_presentation(uuid), ordering INTEGER NOT NULL, last_modified TEXT, image_file TEXT NOT NULL, sound_file TEXT NOT NULL, UNIQUE(uuid) ON CONFLICT REPLACE );";

    /**
     * The uuid column holds the parent slide's uuid, so one slide can have many sections, one per
     * ordering value. Sending (slide S, ordering 2) again replaces that section.
     */
    String FLIPCHART_SECTION_TABLE = "CREATE TABLE IF NOT EXISTS flipchart_section (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL REFERENCES flipchart_slide(uuid), presentation_uuid TEXT NOT NULL REFERENCES flipchart_presentation(uuid), ordering INTEGER NOT NULL, duration INTEGER NOT NULL, image_url TEXT NOT NULL, image_file TEXT NOT NULL, UNIQUE(uuid, ordering) ON CONFLICT REPLACE );";

    String PRODUCT_SUB_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS product_sub_category (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL, name TEXT NOT NULL, foreign_name TEXT NOT NULL, category_id TEXT NOT NULL, updated DATETIME default updated_timestamp, insertion_timestamp DATETIME default current_timestamp, UNIQUE(uuid) ON CONFLICT REPLACE );";

    String TOP_TABLE = "CREATE TABLE IF NOT EXISTS top_products (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL, name TEXT NOT NULL, content TEXT NOT NULL, products TEXT, excerpt TEXT NOT NULL, search_contents TEXT, search_contents_available INTEGER DEFAULT 0, published_on TEXT, category TEXT REFERENCES news_category(abbreviation), thumbnail TEXT, image TEXT, features TEXT, starred INTEGER DEFAULT 0, read INTEGER DEFAULT 0, ordering INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, sorting_timestamp INTEGER DEFAULT 0, updated DATETIME default updated_timestamp, insertion_timestamp DATETIME default current_timestamp, UNIQUE(uuid) ON CONFLICT REPLACE );";
  }

  /**
   * These are copies of clauses that are already written literally into the Create statements.
   * Changing one here does not change the schema.
   */
  interface References {

    String CATEGORY_ABBR = "REFERENCES news_category(abbreviation)";

    String CATEGORY_ID = "REFERENCES news_category(uuid)";

    String DETAILS_ID = "REFERENCES news_details(uuid)";

    String PRODUCT_ID = "REFERENCES project(product_id)";

    String CATEGORY_RECIPE_ID = "REFERENCES recipe_category(uuid)";

    String RECIPE_ID = "REFERENCES recipes(uuid)";

    String VIDEO_ID = "REFERENCES videos(uuid)";

    String FLIPCHART_PRESENTATION_ID = "REFERENCES flipchart_presentation(uuid)";

    String FLIPCHART_SLIDE_ID = "REFERENCES flipchart_slide(uuid)";

    String TOP_ID = "REFERENCES top_products(uuid)";

  }

  interface Triggers {
  }

  /**
   * Passing null for the CursorFactory uses default cursors. Nothing is created or opened until a
   * caller first asks the helper for a readable or writable database.
   */
  public EvvilioDatabase(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    LogUtils.LOGD(TAG, "onCreate() for News Database");

    // SQLite accepts REFERENCES to tables that do not exist yet, so the order of the tables does
    // not matter. Each CREATE INDEX, however, must follow the CREATE TABLE it indexes, or it
    // fails.
    db.execSQL(Create.CATEGORY_TABLE);
    db.execSQL(Create.DETAILS_TABLE);
    db.execSQL(Create.PRODUCT_TABLE);
    db.execSQL(Create.VIDEO_TABLE);
    db.execSQL(Create.CATEGORY_RECIPE_TABLE);
    db.execSQL(Create.RECIPE_TABLE);
    db.execSQL(Create.RECIPE_RELATED_TABLE);
    db.execSQL(Create.CATEGORY_TO_RECIPE_TABLE);
    db.execSQL(Create.PRODUCT_BLOCK_TABLE);
    db.execSQL(Create.PRODUCT_CATEGORY_TABLE);
    db.execSQL(Create.PRODUCT_HOW_TO_USE_TABLE);
    db.execSQL(Create.PRODUCT_IMAGE_TABLE);
    db.execSQL(Create.PRODUCT_INGREDIENT_TABLE);
    db.execSQL(Create.PRODUCT_STORY_TABLE);
    db.execSQL(Create.PRODUCT_RELATION_TABLE);
    db.execSQL(Create.PRODUCT_RELATION_TABLE_INDEXES);
    db.execSQL(Create.PRODUCT_SUB_CATEGORY_TABLE);
    db.execSQL(Create.RECIPE_RELATED_TABLE_INDEXES);
    db.execSQL(Create.FLIPCHART_PRESENTATION_TABLE);
    db.execSQL(Create.FLIPCHART_SLIDE_TABLE);
    db.execSQL(Create.FLIPCHART_SECTION_TABLE);
    db.execSQL(Create.TOP_TABLE);

  }

  /**
   * SQLiteOpenHelper runs this inside a transaction. If any statement throws, every drop is rolled
   * back and the stored version stays unchanged, so the next open tries the upgrade again.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    LogUtils.LOGD(TAG, "onUpgrade() from " + oldVersion + " to " + newVersion);

    // Content tables are dropped and rebuilt by onCreate; the rest are kept
    if (oldVersion < newVersion) {
      // The helper calls onUpgrade only when the stored version is lower than the requested one,
      // so this branch runs on every upgrade. A jump from 3 to 25 is handled exactly like one from
      // 24 to 25. The project, product_block, product_category, product_how_to_use, product_image,
      // product_ingredient, product_story, product_object_rel and product_sub_category tables are
      // not dropped and keep their data.
      db.execSQL("DROP TABLE IF EXISTS "+Tables.DETAILS);
      db.execSQL("DROP TABLE IF EXISTS "+Tables.CATEGORY);
      db.execSQL("DROP TABLE IF EXISTS "+Tables.CATEGORY_RECIPES);
      db.execSQL("DROP TABLE IF EXISTS "+Tables.VIDEO);
      db.execSQL("DROP TABLE IF EXISTS "+Tables.RECIPES);
      db.execSQL("DROP TABLE IF EXISTS "+Tables.RECIPES_RELATED);
      db.execSQL("DROP TABLE IF EXISTS "+Tables.FLIPCHART_PRESENTATION);
      db.execSQL("DROP TABLE IF EXISTS "+Tables.FLIPCHART_SLIDE);
      db.execSQL("DROP TABLE IF EXISTS "+Tables.FLIPCHART_SECTION);
      db.execSQL("DROP TABLE IF EXISTS "+Tables.TOP);
    }

    // Rebuilds the dropped tables and indexes. The IF NOT EXISTS clauses turn every statement for
    // a surviving table into a no-op.
    onCreate(db);
  }

  /**
   * Removes the news.db file from the app's database directory. The boolean result is ignored, so
   * a missing file passes silently, and the next helper to open the database runs onCreate again.
   */
  public static void deleteDatabase(Context context) {
    context.deleteDatabase(DATABASE_NAME);
  }
}
