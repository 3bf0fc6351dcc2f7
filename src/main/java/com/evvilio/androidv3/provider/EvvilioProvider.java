/*
 * Exposes the app's local SQLite tables for news, products, flipcharts, recipes, videos and top
 * products to content resolvers under the com.evvilio.androidv3 authority. getType and each CRUD
 * call first turn the URI into an integer code through one static UriMatcher, and that code picks
 * the table and any key filter. Reads go through buildExpandedSelection, which can add computed
 * count columns. Update and delete use the narrower buildSimpleSelection, and insert picks its
 * table in its own switch. All of them share the one EvvilioDatabase helper created in onCreate.
 * Insert and update call notifyChange on the request URI, so cursors registered by query can
 * refresh.
 */
package com.evvilio.androidv3.provider;

import static com.evvilio.androidv3.util.LogUtils.LOGD;
import static com.evvilio.androidv3.util.LogUtils.LOGV;
import static com.evvilio.androidv3.util.LogUtils.makeLogTag;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.evvilio.androidv3.util.SelectionBuilder;

import java.util.Arrays;

public class EvvilioProvider extends ContentProvider {
    private static final String TAG = makeLogTag(EvvilioProvider.class);
    /**
     * Holds the database handle for every read and write. It is created in onCreate and replaced
     * with a fresh instance by deleteDatabase, so each CRUD method reads the field at call time
     * rather than keeping its own copy.
     */
    private EvvilioDatabase mOpenHelper;

    /**
     * Built once when the class loads and only read after that. Every URI-to-code lookup uses this
     * instance, so a path added in buildUriMatcher also needs a case in each switch that should
     * serve it.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Correlated SQL subqueries used as computed columns for news categories. Each counts the
     * news_details rows whose category equals the outer news_category row's abbreviation,
     * optionally limited to read='0' or starred='1'. They refer to news_category by name, so they
     * only work in a query on that table. For example, a category with five articles, two of them
     * unread and one starred, yields 5, 2 and 1.
     */
    private interface Subquery {
        public static final String NEWS_IN_CATEGORY_COUNT = "(SELECT COUNT(news_details.uuid) FROM news_details WHERE news_details.category=news_category.abbreviation)";
        public static final String UNREAD_IN_CATEGORY_COUNT = "(SELECT COUNT(news_details.uuid) FROM news_details WHERE news_details.category=news_category.abbreviation AND news_details.read='0')";
        public static final String STARRED_IN_CATEGORY_COUNT = "(SELECT COUNT(news_details.uuid) FROM news_details WHERE news_details.category=news_category.abbreviation AND news_details.starred='1')";
    }

    /**
     * Column names prefixed with their table, for statements where two tables share a column name
     * such as uuid.
     */
    private interface Qualified {
        public static final String NEWS_NEWS_ID = "news_details.uuid";
        public static final String NEWS_CATEGORY = "news_details.category";
        public static final String NEWS_STARRED = "news_details.starred";
        public static final String NEWS_READ = "news_details.read";
        public static final String NEWS_CATEGORY_ID = "news_category.abbreviation";

        public static final String RECIPE_RECIPE_ID = "recipes.uuid";

        public static final String RECIPE_CATEGORY_ID = "recipe_category.uuid";
    }


    /**
     * Build and return a {@link UriMatcher} that catches all {@link Uri}
     * variations supported by this {@link ContentProvider}.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        /** News/Categories */
        matcher.addURI("com.evvilio.androidv3", "v2/News/Categories", URI_CODE.NEWS_CATEGORIES);
        /** News/Categories/* */
        matcher.addURI("com.evvilio.androidv3", "v2/News/Categories/*", URI_CODE.NEWS_CATEGORIES_ID);
        /** News/Categories/*&#47;Articles */
        matcher.addURI("com.evvilio.androidv3", "v2/News/Categories/*/Articles",
                URI_CODE.NEWS_CATEGORIES_ID_ARTICLES);


        /** Top */
        matcher.addURI("com.evvilio.androidv3", "v2/Top",
                URI_CODE.TOP_PRODUCTS);
        /** Top/Id/* */
        matcher.addURI("com.evvilio.androidv3", "v2/Top/Id/*", URI_CODE.TOP_PRODUCTS_ID);

        /** News */
        matcher.addURI("com.evvilio.androidv3", "v2/News",
                URI_CODE.NEWS_ARTICLES);
        /** News/Id/* */
        matcher.addURI("com.evvilio.androidv3", "v2/News/Id/*", URI_CODE.NEWS_ARTICLES_ID);
        /** News/Id/*&#47;Products */
        matcher.addURI("com.evvilio.androidv3", "v2/News/Id/*/Products",
                URI_CODE.NEWS_ARTICLES_ID_PRODUCTS);

        /** News/Starred */
        matcher.addURI("com.evvilio.androidv3", "v2/News/Starred", URI_CODE.NEWS_ARTICLES_STARRED);
        /** News/Unread */
        matcher.addURI("com.evvilio.androidv3", "v2/News/Unread", URI_CODE.NEWS_ARTICLES_UNREAD);

        /** Products */
        matcher.addURI("com.evvilio.androidv3", "v2/Products", URI_CODE.PRODUCTS);
        /** Products/Starred */
        matcher.addURI("com.evvilio.androidv3", "v2/Products/Starred", URI_CODE.PRODUCTS_STARRED);
        /** Products/Id/* */
        matcher.addURI("com.evvilio.androidv3", "v2/Products/Id/*", URI_CODE.PRODUCTS_ID);

        /** Products/Categories */
        matcher.addURI("com.evvilio.androidv3", "v2/Products/Categories", URI_CODE.PRODUCT_CATEGORIES);
        /** Products/Categories/Id/* */
        matcher.addURI("com.evvilio.androidv3", "v2/Products/Categories/Id/*",
                URI_CODE.PRODUCT_CATEGORIES_ID);
        /** Products/Categories/Id/*&#47;Products */
        matcher.addURI("com.evvilio.androidv3", "v2/Products/Categories/Id/*/Products",
                URI_CODE.PRODUCT_CATEGORIES_ID_PRODUCTS);

        /** ProductList */
        matcher.addURI("com.evvilio.androidv3", "v2/ProductList",
                URI_CODE.PRODUCT_LIST);
        // The list id is any single segment: v2/ProductList alone yields PRODUCT_LIST (400), and
        // v2/ProductList/Id/x yields PRODUCT_LIST_ID (401).
        matcher.addURI("com.evvilio.androidv3", "v2/ProductList/Id/*", URI_CODE.PRODUCT_LIST_ID);

        /** Products/SubCategories */
        matcher.addURI("com.evvilio.androidv3", "v2/Products/SubCategories",
                URI_CODE.PRODUCT_SUB_CATEGORIES);
        /** Flipchart */
        matcher.addURI("com.evvilio.androidv3", "v2/Flipchart",
                URI_CODE.FLIPCHART);

        /**
         * Get Flipchart details.
         * Structure: v2/Flipchart/Id/[flipchart_id]
         */
        matcher.addURI("com.evvilio.androidv3", "v2/Flipchart/Id/*", URI_CODE.FLIPCHART_ID);

        /**
         * Get Flipchart's slides.
         * Structure: v2/Flipchart/Id/[flipchart_id]/Slides
         */
        matcher.addURI("com.evvilio.androidv3", "v2/Flipchart/Id/*/Slides",
                URI_CODE.FLIPCHART_ID_SLIDE);


        /**
         * Get flipchart slides
         * Structure: v2/Flipchart/Slides
         */
        matcher.addURI("com.evvilio.androidv3", "v2/Flipchart/Slides",
                URI_CODE.FLIPCHART_SLIDE);

        /**
         * Get Flipchart's sections.
         * Structure: v2/Flipchart/Id/[flipchart_id]/Sections
         */
        matcher.addURI("com.evvilio.androidv3", "v2/Flipchart/Id/*/Sections",
                URI_CODE.FLIPCHART_ID_SECTIONS);


        /**
         * Get flipchart sections
         * Structure: v2/Flipchart/Sections
         */
        matcher.addURI("com.evvilio.androidv3", "v2/Flipchart/Sections",
                URI_CODE.FLIPCHART_SECTIONS);




        /** Recipes */
        matcher.addURI("com.evvilio.androidv3", "v2/Recipes",
                URI_CODE.RECIPE);

        //Related recipes data
        matcher.addURI("com.evvilio.androidv3", "v2/Recipes/Related/",
                URI_CODE.RECIPE_RELATED_DATA);



        /**
         * Get Recipe Details.
         * Structure: v2/Recipes/Id/[recipe_id]
         */
        matcher.addURI("com.evvilio.androidv3", "v2/Recipes/Id/*", URI_CODE.RECIPE_ID);


        /** Recipe/Categories */
        matcher.addURI("com.evvilio.androidv3", "v2/Recipes/Categories", URI_CODE.RECIPE_CATEGORIES);

        /** Recipe/Categories/Id/* */
        matcher.addURI("com.evvilio.androidv3", "v2/Recipes/Categories/Id/*", URI_CODE.RECIPE_CATEGORIES_ID);

        /** Recipe/Categories/Id/*&#47;Recipes */
        matcher.addURI("com.evvilio.androidv3", "v2/Recipes/Categories/Id/*/Recipes", URI_CODE.RECIPE_CATEGORIES_ID_RECIPES);


        // Videos use the 1000 range: v2/Video yields VIDEOS, and v2/Video/Id/[video_id] yields
        // VIDEOS_ID, which query filters on uuid.
        matcher.addURI("com.evvilio.androidv3", "v2/Video", URI_CODE.VIDEOS);

        matcher.addURI("com.evvilio.androidv3", "v2/Video/Id/*", URI_CODE.VIDEOS_ID);


        // Registered at the root path, without the v2 prefix that every other pattern here shares.
        matcher.addURI("com.evvilio.androidv3", "search_suggest",
                URI_CODE.SEARCH_SUGGEST);

        return matcher;
    }

    /**
     * No database call is made here, so the first getWritableDatabase in a CRUD method is the
     * first use of the helper. Returning true reports that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new EvvilioDatabase(getContext());
        return true;
    }

    /**
     * Closes the current helper before deleting the database so that no open connection still
     * refers to it, then installs a new helper. Later calls go through that new helper via
     * mOpenHelper.
     */
    private void deleteDatabase() {
        mOpenHelper.close();
        EvvilioDatabase.deleteDatabase(getContext());
        mOpenHelper = new EvvilioDatabase(getContext());
    }

    /**
     * Maps each URI code to a MIME type. The vnd.android.cursor.dir prefix marks a result of zero
     * or more rows and vnd.android.cursor.item marks a single row, followed by a subtype naming
     * the kind of record.
     */
    @Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case URI_CODE.NEWS_ARTICLES:
                return "vnd.android.cursor.dir/vnd.evvilio.news";
            case URI_CODE.NEWS_ARTICLES_ID:
                return "vnd.android.cursor.item/vnd.evvilio.news";
            case URI_CODE.NEWS_ARTICLES_ID_PRODUCTS:
                return "vnd.android.cursor.dir/vnd.evvilio.product";
            case URI_CODE.NEWS_ARTICLES_STARRED:
                return "vnd.android.cursor.dir/vnd.evvilio.news";
            case URI_CODE.NEWS_CATEGORIES:
                return "vnd.android.cursor.dir/vnd.evvilio.news_category";
            case URI_CODE.NEWS_CATEGORIES_ID:
                return "vnd.android.cursor.item/vnd.evvilio.news_category";
            case URI_CODE.NEWS_CATEGORIES_ID_ARTICLES:
                return "vnd.android.cursor.dir/vnd.evvilio.news";


            case URI_CODE.PRODUCTS:
                return "vnd.android.cursor.dir/vnd.evvilio.product";
            case URI_CODE.PRODUCTS_ID:
                return "vnd.android.cursor.dir/vnd.evvilio.product";
            case URI_CODE.PRODUCTS_STARRED:
                return "vnd.android.cursor.dir/vnd.evvilio.product";


            case URI_CODE.VIDEOS:
                return "vnd.android.cursor.dir/vnd.evvilio.video";
            case URI_CODE.VIDEOS_ID:
                return "vnd.android.cursor.item/vnd.evvilio.video";


            case URI_CODE.PRODUCT_CATEGORIES:
                return "vnd.android.cursor.dir/vnd.evvilio.product_category";
            case URI_CODE.PRODUCT_CATEGORIES_ID:
                return "vnd.android.cursor.item/vnd.evvilio.product_category";
            case URI_CODE.PRODUCT_CATEGORIES_ID_PRODUCTS:
                return "vnd.android.cursor.dir/vnd.evvilio.product";
            case URI_CODE.PRODUCT_SUB_CATEGORIES:
                return "vnd.android.cursor.dir/vnd.evvilio.product_sub_category";


            case URI_CODE.RECIPE:
                return "vnd.android.cursor.dir/vnd.evvilio.recipe";
            case URI_CODE.RECIPE_ID:
                return "vnd.android.cursor.item/vnd.evvilio.recipe";
            case URI_CODE.RECIPE_CATEGORIES:
                return "vnd.android.cursor.dir/vnd.evvilio.recipecategory";
            case URI_CODE.RECIPE_CATEGORIES_ID:
                return "vnd.android.cursor.item/vnd.evvilio.recipecategory";
            case URI_CODE.RECIPE_CATEGORIES_ID_RECIPES:
                return "vnd.android.cursor.item/vnd.evvilio.recipe";


            case URI_CODE.FLIPCHART:
                return "vnd.android.cursor.dir/vnd.evvilio.flipchart";
            case URI_CODE.FLIPCHART_ID:
                return "vnd.android.cursor.item/vnd.evvilio.flipchart";
            case URI_CODE.FLIPCHART_ID_SLIDE:
                return "vnd.android.cursor.dir/vnd.evvilio.flipchartslides";
            case URI_CODE.FLIPCHART_SLIDE:
                return "vnd.android.cursor.dir/vnd.evvilio.flipchartslides";
            case URI_CODE.FLIPCHART_ID_SECTIONS:
                return "vnd.android.cursor.dir/vnd.evvilio.flipchartsections";
            case URI_CODE.FLIPCHART_SECTIONS:
                return "vnd.android.cursor.dir/vnd.evvilio.flipchartsections";


            case URI_CODE.TOP_PRODUCTS:
                return "vnd.android.cursor.dir/vnd.evvilio.top";
            case URI_CODE.TOP_PRODUCTS_ID:
                return "vnd.android.cursor.item/vnd.evvilio.top";



            // Any code without a case here, including -1 for an unregistered path, throws
            // UnsupportedOperationException instead of returning null.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Resolves the URI to a table and filter, adds the caller's selection and arguments, and runs
     * the query with the caller's projection and sort order. The cursor is returned open, and the
     * caller is responsible for closing it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        LOGV(TAG, "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        // An unsupported or unmatched code throws UnsupportedOperationException here, before any
        // SQL runs.
        final SelectionBuilder builder = buildExpandedSelection(uri, match);
        // The caller's selection and arguments go into the same builder, which already holds the
        // table and key filter derived from the URI.
        Cursor c = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
        // Registers the cursor on the request URI, so a later notifyChange on that URI, such as
        // the ones insert and update send, reaches the cursor's observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Picks the target table from the URI code, writes the row, notifies observers of the request
     * URI and returns a content URI built from the row's key in values. Only the collection paths
     * plus FLIPCHART_ID_SLIDE and FLIPCHART_ID_SECTIONS have cases; any other code throws before
     * writing anything.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // values.toString() is evaluated before any database work, so values must not be null.
        LOGV(TAG, "insert(uri=" + uri + ", values=" + values.toString() + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri retVal;
        switch (match) {
            case URI_CODE.NEWS_ARTICLES: {
                // insertOrThrow raises SQLException when the row breaks a constraint, such as a
                // duplicate key. In that case the rest of the branch is skipped and no
                // notification goes out.
                db.insertOrThrow("news_details", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned URI is built from the row's uuid (DETAILS_ID). The row id that the
                // insert call returns is not used.
                retVal = EvvilioContract.News.buildNewsUri(values.getAsString(NewsArticleColumns.DETAILS_ID));
                break;
            }
            case URI_CODE.NEWS_CATEGORIES: {
                db.insertOrThrow("news_category", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.NewsCategory.buildNewsCategoryIdUri(values.getAsString("uuid"));
                break;
            }
            case URI_CODE.PRODUCTS: {
                // With CONFLICT_IGNORE, a row that clashes on a unique key leaves the stored row
                // as it was. The call returns -1 instead of throwing, yet the notification is
                // still sent and the URI is still built from the incoming product_id. For example,
                // inserting a product whose key already exists changes nothing but still reports a
                // URI for it.
                db.insertWithOnConflict("project", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.Product.buildProductUri(values.getAsString(ProductColumns.PRODUCT_ID));
                break;
            }
            case URI_CODE.PRODUCT_CATEGORIES: {
                db.insertOrThrow("product_category", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.ProductCategory.buildCategoryUri(values.getAsString("uuid"));
                break;
            }
            case URI_CODE.PRODUCT_SUB_CATEGORIES: {
                db.insertOrThrow("product_sub_category", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.ProductSubCategory.buildCategoryUri(values.getAsString("uuid"));
                break;
            }
            case URI_CODE.FLIPCHART: {
                db.insertOrThrow("flipchart_presentation", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.FlipchartPresentation.buildFlipchartUri(values.getAsString("uuid"));
                break;
            }
            // The flipchart id in the URI path is not read here. The slide's presentation_uuid
            // value alone ties it to a presentation, and the returned URI is built from that
            // value. The FLIPCHART_SLIDE case below does the same.
            case URI_CODE.FLIPCHART_ID_SLIDE: {
                db.insertOrThrow("flipchart_slide", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.FlipchartSlides.buildFlipchartSlideUri(values.getAsString("presentation_uuid"));
                break;
            }

            case URI_CODE.FLIPCHART_SLIDE: {
                db.insertOrThrow("flipchart_slide", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.FlipchartSlides.buildFlipchartSlideUri(values.getAsString("presentation_uuid"));
                break;
            }

            // Same handling as the slide cases, for the flipchart_section table.
            case URI_CODE.FLIPCHART_ID_SECTIONS: {
                db.insertOrThrow("flipchart_section", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.FlipchartSection.buildFlipchartSlideUri(values.getAsString("presentation_uuid"));
                break;
            }
            case URI_CODE.FLIPCHART_SECTIONS: {
                db.insertOrThrow("flipchart_section", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.FlipchartSection.buildFlipchartSlideUri(values.getAsString("presentation_uuid"));
                break;
            }


            // Recipes, related recipe rows and recipe categories use CONFLICT_IGNORE, so inserting
            // a key that already exists leaves the stored row unchanged and raises no exception.
            case URI_CODE.RECIPE: {
                db.insertWithOnConflict("recipes", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.Recipes.buildRecipeUri(values.getAsString("uuid"));
                break;
            }
            case URI_CODE.RECIPE_RELATED_DATA: {
                db.insertWithOnConflict("recipes_related", null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned URI is keyed by recipe_uuid, the recipe that the related row
                // belongs to.
                retVal = EvvilioContract.RecipeRelated
                        .buildRecipeRelatedUri(values.getAsString("recipe_uuid"));
                break;
            }

            case URI_CODE.RECIPE_CATEGORIES: {
                db.insertWithOnConflict("recipe_category", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.CategoryRecipe.buildCategoryRecipeUri(values.getAsString("uuid"));
                break;
            }

            case URI_CODE.VIDEOS: {
                db.insertOrThrow("videos", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.Video.buildVideoUri(values.getAsString("uuid"));
                break;
            }
            case URI_CODE.TOP_PRODUCTS: {
                db.insertOrThrow("top_products", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                retVal = EvvilioContract.Top.buildTopUri(values.getAsString("uuid"));
                break;
            }
            // Other codes, such as NEWS_ARTICLES_ID or -1 for an unregistered path, throw before
            // the database is touched.
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return retVal;
    }

    /**
     * Resolves the URI through buildSimpleSelection, so only the news list, a single article, the
     * product list and the news category list can be updated; any other code throws before
     * writing. The builder's update result is returned as the count.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LOGV(TAG, "update(uri=" + uri + ", values=" + values.toString() + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);
        int retVal = builder.where(selection, selectionArgs).update(db, values);
        // The notification is sent even when no row matched, so observers may requery after an
        // update that changed zero rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    /**
     * Narrower URI-to-table mapping shared by update and delete. It returns either a plain table
     * or the article table filtered by the uuid from the URI, and it attaches no mapped count
     * columns.
     */
    private SelectionBuilder buildSimpleSelection(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case URI_CODE.NEWS_ARTICLES: {
                return builder.table("news_details");
            }

            case URI_CODE.NEWS_ARTICLES_ID: {
                final String articleId = EvvilioContract.News.getNewsId(uri);
                LOGD(TAG, "Article ID: " + articleId);
                // For v2/News/Id/abc, the write is limited to the row whose uuid is abc, because
                // DETAILS_ID names the uuid column.
                return builder.table("news_details").where(NewsArticleColumns.DETAILS_ID + "=?", articleId);
            }

            case URI_CODE.PRODUCTS: {
                return builder.table("project");
            }
            case URI_CODE.NEWS_CATEGORIES: {
                return builder.table("news_category");
            }
            // Codes not listed, including PRODUCTS_ID and -1, throw UnsupportedOperationException,
            // so a write through them changes no row.
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * Read-side mapping from URI code to table, filter and computed columns, used only by query,
     * which passes in the already computed match. For keyed paths, the id is taken from the URI by
     * the matching contract class's helper and bound as a ? argument instead of being written into
     * the SQL text.
     */
    private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        String uriString = uri.toString();
        Log.d("URI is", uriString);
        switch (match) {
            case URI_CODE.NEWS_ARTICLES: {
                return builder.table("news_details");
            }
            case URI_CODE.NEWS_ARTICLES_ID: {
                final String article_id = EvvilioContract.News.getNewsId(uri);
                return builder.table("news_details")
                        .where("uuid=?", article_id);

            }
            // The three map calls attach the Subquery expressions under those names, so a
            // projection can request them as if they were stored columns.
            case URI_CODE.NEWS_CATEGORIES: {
                // Category list with calculated columns (total_articles, unread_articles
                // and starred_articles). This is the main category list.
                return builder.table("news_category")
                        .map("total_articles", Subquery.NEWS_IN_CATEGORY_COUNT)
                        .map("unread_articles", Subquery.UNREAD_IN_CATEGORY_COUNT)
                        .map("starred_articles", Subquery.STARRED_IN_CATEGORY_COUNT);
            }
            // Filters on abbreviation, the same column the count subqueries correlate on, so the
            // id segment must be the category's abbreviation.
            case URI_CODE.NEWS_CATEGORIES_ID: {
                // Category with calculated columns
                final String category_id = EvvilioContract.NewsCategory.getNewsCategoryId(uri);
                return builder.table("news_category")
                        .map("total_articles", Subquery.NEWS_IN_CATEGORY_COUNT)
                        .map("unread_articles", Subquery.UNREAD_IN_CATEGORY_COUNT)
                        .map("starred_articles", Subquery.STARRED_IN_CATEGORY_COUNT)
                        .where("abbreviation=?", category_id);

            }
            // Articles point to their category through the category column, which holds the
            // abbreviation. For example, v2/News/Categories/xy/Articles returns the news_details
            // rows with category='xy'.
            case URI_CODE.NEWS_CATEGORIES_ID_ARTICLES: {

                // List of articles for a given category.
                final String category_id = EvvilioContract.NewsCategory.getNewsCategoryId(uri);
                return builder.table("news_details")
                        .where(NewsArticleColumns.CATEGORY + "=?", category_id);
            }
            // The starred and unread filters bind the strings '1' and '0', the same values the
            // category count subqueries compare against.
            case URI_CODE.NEWS_ARTICLES_STARRED: {

                return builder.table("news_details")
                        .where("starred=?", "1");
            }
            case URI_CODE.NEWS_ARTICLES_UNREAD: {
                return builder.table("news_details")
                        .where("read=?", "0");
            }
            case URI_CODE.TOP_PRODUCTS: {
                return builder.table("top_products");
            }
            case URI_CODE.TOP_PRODUCTS_ID: {
                return builder.table("top_products")
                        .where("uuid=?", EvvilioContract.Top.getTopId(uri));
            }
            case URI_CODE.PRODUCTS: {
                Log.d("Prod sel URI is", uriString);
                return builder.table("project");
            }
            // Single products are keyed by product_id here, not by the uuid column that the
            // product rows also carry.
            case URI_CODE.PRODUCTS_ID: {
                return builder.table("project")
                        .where(ProductColumns.PRODUCT_ID + "=?", EvvilioContract.Product.getProductId(uri));
            }
            case URI_CODE.PRODUCT_CATEGORIES: {
                Log.d("Prod sel URI is", uriString);
                return builder.table("product_category");
            }
            case URI_CODE.PRODUCT_CATEGORIES_ID: {
                return builder.table("product_category")
                        .where("uuid=?", EvvilioContract.ProductCategory.getProductId(uri));
            }
            case URI_CODE.PRODUCT_SUB_CATEGORIES: {
                Log.d("Prod subcat sel URI is", uriString);
                return builder.table("product_sub_category");
            }

            case URI_CODE.FLIPCHART: {
                return builder.table("flipchart_presentation");

            }
            case URI_CODE.FLIPCHART_ID: {
                return builder.table("flipchart_presentation")
                        .where("uuid=?", EvvilioContract.FlipchartPresentation.getFlipchartId(uri));
            }
            // The slides and sections of one presentation are selected by presentation_uuid, using
            // the id read from the URI by the presentation contract's helper. The unscoped Slides
            // and Sections paths below return every row.
            case URI_CODE.FLIPCHART_ID_SLIDE: {
                return builder.table("flipchart_slide")
                        .where("presentation_uuid=?", EvvilioContract.FlipchartPresentation.getFlipchartId(uri));
            }
            case URI_CODE.FLIPCHART_ID_SECTIONS: {
                return builder.table("flipchart_section")
                        .where("presentation_uuid=?", EvvilioContract.FlipchartPresentation.getFlipchartId(uri));
            }

            case URI_CODE.FLIPCHART_SLIDE: {
                return builder.table("flipchart_slide");
            }

            case URI_CODE.FLIPCHART_SECTIONS: {
                return builder.table("flipchart_section");
            }
            case URI_CODE.RECIPE_CATEGORIES: {
                return builder.table("recipe_category");
            }
            case URI_CODE.RECIPE_CATEGORIES_ID: {
                return builder.table("recipe_category")
                        .where("uuid=?", EvvilioContract.CategoryRecipe.getCategoryRecipeId(uri));
            }
            case URI_CODE.RECIPE: {
                return builder.table("recipes");
            }
            case URI_CODE.RECIPE_ID: {
                return builder.table("recipes")
                        .where("uuid=?", EvvilioContract.Recipes.getRecipeId(uri));
            }

            case URI_CODE.RECIPE_RELATED_DATA: {
                return builder.table("recipes_related");
            }
            // Recipes in a category are found through the recipe_category_rel link table. The IN
            // subquery gathers the recipe uuids linked to the category, so a recipe linked more
            // than once still appears once, and a category with no links gives an empty cursor.
            case URI_CODE.RECIPE_CATEGORIES_ID_RECIPES: {

                final String category_id =EvvilioContract.CategoryRecipe.getCategoryRecipeId(uri);
                return builder.table("recipes")
                        .where("uuid IN (SELECT recipe_uuid FROM recipe_category_rel WHERE category_uuid=?)", category_id);
            }
            case URI_CODE.VIDEOS: {
                return builder.table("videos");
            }
            case URI_CODE.VIDEOS_ID: {
                return builder.table("videos")
                        .where("uuid=?", EvvilioContract.Video.getVideoId(uri));
            }

            // Codes the matcher returns but that have no case here, and -1, throw
            // UnsupportedOperationException, which query passes on to its caller.
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * Deletes through the same narrow mapping as update and returns the builder's delete result as
     * the count of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LOGV(TAG, "delete(uri=" + uri + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);
        return builder.where(selection, selectionArgs).delete(db);
    }

    /**
     * Integer codes the matcher returns, one per URI shape, mostly grouped in hundreds per content
     * area, such as 100s for news categories, 200s for news and 300s for product categories. The
     * values must stay distinct because they serve as case labels in the same switch statements,
     * and Java rejects duplicate labels at compile time.
     */
    public interface URI_CODE {
        /**
         * Structure: v2/News/Categories
         */
        public static final int NEWS_CATEGORIES = 100;

        /**
         * Structure: v2/News/Categories/[category_id]
         */
        public static final int NEWS_CATEGORIES_ID = 101;

        /**
         * Structure: v2/News/Categories/[category_id]/Articles
         */
        public static final int NEWS_CATEGORIES_ID_ARTICLES = 102;

        /**
         * Structure: v2/News
         */
        public static final int NEWS_ARTICLES = 200;

        public static final int NEWS_ARTICLES_FROM = 202;

        public static final int NEWS_ARTICLES_FROM_UNTIL = 203;

        /**
         * Structure: v2/News/Id/[article_id]
         */
        public static final int NEWS_ARTICLES_ID = 201;

        /**
         * Structure: v2/News/Id/[article_id]/Products
         */
        public static final int NEWS_ARTICLES_ID_PRODUCTS = 204;

        /**
         * Structure: v2/News/Starred
         */
        public static final int NEWS_ARTICLES_STARRED = 205;

        /**
         * Structure: v2/News/Unread
         */
        public static final int NEWS_ARTICLES_UNREAD = 206;

        /**
         * Structure: v2/Top
         */
        public static final int TOP_PRODUCTS = 250;

        /**
         * Structure: v2/Top/Id/[top_product_id]
         */
        public static final int TOP_PRODUCTS_ID = 251;


        /**
         * Structure: v2/Products
         */
        public static final int PRODUCTS = 500;

        /**
         * Structure: v2/Products/Id/[product_id]
         */
        public static final int PRODUCTS_ID = 501;

        /**
         * Structure: v2/Products/Starred
         */
        public static final int PRODUCTS_STARRED = 507;

        public static final int PRODUCTS_ID_ARTICLES = 502;

        public static final int PRODUCTS_ID_VIDEOS = 503;

        public static final int PRODUCTS_ID_SLIDESHOW = 504;

        public static final int PRODUCTS_ID_RECIPE = 505;

        public static final int PRODUCTS_ID_CHECKOUT = 506;

        public static final int PRODUCTS_CODE = 510;
        public static final int PRODUCTS_SKU = 511;

        /**
         * Structure: v2/Products/Categories
         */
        public static final int PRODUCT_CATEGORIES = 300;

        /**
         * Structure: v2/Products/Categories/Id/[category_id]
         */
        public static final int PRODUCT_CATEGORIES_ID = 301;

        /**
         * Structure: v2/Products/Categories/Id/[category_id]/Products
         */
        public static final int PRODUCT_CATEGORIES_ID_PRODUCTS = 302;

        /**
         * Structure: v2/Products/SubCategories
         */
        public static final int PRODUCT_SUB_CATEGORIES = 303;


        /**
         * Structure: v2/ProductList
         */
        public static final int PRODUCT_LIST = 400;

        /**
         * Structure: v2/ProductList/Id/[list_id]
         */
        public static final int PRODUCT_LIST_ID = 401;

        public static final int PRODUCT_LIST_ID_PRODUCTS = 402;

        /**
         * Structure: v2/Flipchart
         */
        public static final int FLIPCHART = 600;

        /**
         * Structure: v2/Flipchart/Id/[flipchart_id]
         */
        public static final int FLIPCHART_ID = 601;

        public static final int FLIPCHART_ID_PRODUCTS = 602;

        /**
         * Structure: v2/Flipchart/Id/[flipchart_id]/Slides
         */
        public static final int FLIPCHART_ID_SLIDE = 603;

        /**
         * Structure: v2/Flipchart/Slides
         */
        public static final int FLIPCHART_SLIDE = 605;

        /**
         * Structure: v2/Flipchart/Id/[flipchart_id]/Sections
         */
        public static final int FLIPCHART_ID_SECTIONS = 604;

        /**
         * Structure: v2/Flipchart/Sections
         */
        public static final int FLIPCHART_SECTIONS = 606;


        /**
         * Structure: v2/Recipes
         */
        public static final int RECIPE = 800;

        /**
         * Structure: v2/Recipes/Id/[recipe_id]
         */
        public static final int RECIPE_ID = 801;


        public static final int RECIPE_ID_PRODUCTS = 802;

        /**
         * Structure: v2/Recipes/Related/
         */
        public static final int RECIPE_RELATED_DATA = 803;


        /**
         * Structure: v2/Recipes/Categories
         */
        public static final int RECIPE_CATEGORIES = 700;

        /**
         * Structure: v2/Recipes/Categories/Id/[category_id]
         */
        public static final int RECIPE_CATEGORIES_ID = 701;

        /**
         * Structure: v2/Recipes/Categories/Id/[category_id]/Recipes
         */
        public static final int RECIPE_CATEGORIES_ID_RECIPES = 702;



        /**
         * Structure: v2/Video
         */
        public static final int VIDEOS = 1000;

        /**
         * Structure: v2/Video/Id/[video_id]
         */
        public static final int VIDEOS_ID = 1001;

        public static final int SEARCH = 2000;

        /**
         * Structure: /search_suggest
         */
        public static final int SEARCH_SUGGEST = 2001;

        public static final int ORDERS = 900;

        public static final int ORDERS_ID = 901;

        public static final int REGISTRATION = 3000;

        public static final int REGISTRATION_ID = 3001;


    }
}
