package com.evvilio.androidv3.provider;

import android.net.Uri;

/**
 * Each table class pairs a vnd.android.cursor.dir type for result sets with a
 * vnd.android.cursor.item type for a single row, following the Android cursor mime convention.
 */
public class EvvilioContract {

    /**
     *  The content authority for this app
     */
    public static final String CONTENT_AUTHORITY = "com.evvilio.androidv3";

    /**
     * Every content URI below extends this one, so the authority is the host of all of them.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Two distinct negative markers, so neither equals any non-negative value.
     */
    public static final long UPDATED_NEVER = -2;
    public static final long UPDATED_UNKNOWN = -1;

    /**
     * These strings form the URI paths, so renaming one changes every URI built from it.
     */
    private interface Path {
        /**
         * This is segment 0 of every URI, and every get(n) index in this class counts from it.
         * Adding or removing a segment before an id shifts all of those indices.
         */
        String BASE = "v2";
        String NEWS = "News";
        String ARTICLES = "Articles";
        String PRODUCTS = "Products";
        String CATEGORIES = "Categories";
        String STARRED = "Starred";
        String RECIPES = "Recipes";
        String INGREDIENTS = "RecipeIngredients";
        String RELATED = "Related";
        String SLIDES = "Slides";
        String SUBCATEGORIES = "SubCategories";
        String TOP = "Top";
        String FLIPCHART = "Flipchart";
        String SECTIONS = "Sections";
        /**
         * Item builders put this segment before the id. That keeps v2/News/Id/Starred apart from
         * v2/News/Starred, and the same holds for other fixed names at that depth.
         */
        String ID = "Id";
        String VIDEO = "Video";
    }

    /**
     * Column name shared under this key across tables.
     */
    public interface SyncColumns {
        String UPDATED = "updated";
    }

    /**
     * News
     */
    public static class News implements NewsArticleColumns, BaseColumns {

        /**
         *  The path for news specific item in the database
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.NEWS).build();

        /**
         *  The mime type for an article
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.news";

        /**
         *  The mime type for a specific article type
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.news";

        /**
         *  The default sort order for article type for this channel
         */
        public static final String DEFAULT_SORT = "sorting_timestamp ASC";


        /**
         * These count names differ from Video's ("unread", "total", "starred"), so read a cursor
         * with the constants of the class whose URI was queried.
         */
        public static final String UNREAD_ARTICLE_COUNT = "unread_articles";
        public static final String TOTAL_ARTICLE_COUNT = "total_articles";
        public static final String STARRED_ARTICLE_COUNT = "starred_articles";

        /**
         * appendPath encodes the id, so a value containing "/" stays one segment. getPathSegments
         * returns it decoded.
         */
        public static Uri buildNewsUri(String article_id) {
            return CONTENT_URI.buildUpon().appendPath(Path.ID).appendPath(article_id).build();
        }

        /**
         * The id sits at segment 2, so no getter in this class reads it back.
         */
        public static Uri buildNewsProductUri(String article_id) {
            return CONTENT_URI.buildUpon().appendPath(article_id).appendPath(Path.PRODUCTS).build();
        }

        /**
         * Gives v2/News/Starred, which has only three segments, so getNewsId cannot be used on it.
         */
        public static Uri buildNewsStarredUri() {
            return CONTENT_URI.buildUpon().appendPath(Path.STARRED).build();
        }

        /**
         * Reads segment 3, which holds the id only in URIs from buildNewsUri: v2/News/Id/{id}
         * gives ["v2", "News", "Id", "{id}"]. In v2/News/{id}/Products, segment 3 is "Products"
         * and the id is segment 2. A URI with fewer than four segments makes get(3) throw
         * IndexOutOfBoundsException.
         */
        public static String getNewsId(Uri uri) {
            return uri.getPathSegments().get(3);
        }
    }

    /**
     * News category information
     */
    public static class NewsCategory implements CategoryColumns, BaseColumns {

        /**
         * Path for the category information content
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.NEWS).appendPath(Path.CATEGORIES).build();

        /**
         *  The mime type for a category
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.news_category";

        /**
         *  The mime type for specific category type
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.news_category";

        /**
         *  The default sort order for category type for this channel
         */
        public static final String DEFAULT_SORT = "ordering ASC";

        /**
         * Gives v2/News/Categories/{id}, with no Id segment.
         */
        public static Uri buildNewsCategoryUri(String category_id) {
            return CONTENT_URI.buildUpon().appendPath(category_id).build();
        }

        /**
         * Builds exactly the same URI as buildNewsCategoryUri.
         */
        public static Uri buildNewsCategoryIdUri(String category_id) {
            return CONTENT_URI.buildUpon().appendPath(category_id).build();
        }

        /**
         * Gives v2/News/Categories/{id}/Articles, so the id still sits at segment 3.
         */
        public static Uri buildNewsCategoryIdArticlesUri(String category_id) {
            return CONTENT_URI.buildUpon().appendPath(category_id).appendPath(Path.ARTICLES).build();
        }

        /**
         * Segment 3 of v2/News/Categories/{id}. None of the three builders above adds an Id
         * segment, so this index fits each of them.
         */
        public static String getNewsCategoryId(Uri uri) {
            return uri.getPathSegments().get(3);
        }

    }

    /**
     * Products (Items)
     */
    public static class Product implements ProductColumns, BaseColumns {

        /**
         *  The path for the products in the database
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.PRODUCTS).build();

        /**
         *  The mime type for an product
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.product";

        /**
         *  The mime type for a specific item type
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.product";

        /**
         *  The default sort order for products for this channel
         */
        public static final String DEFAULT_SORT = "insertion_timestamp ASC";

        /**
         * Gives v2/Products/Id/{id}.
         */
        public static Uri buildProductUri(String product_id) {
            return CONTENT_URI.buildUpon().appendPath(Path.ID).appendPath(product_id).build();
        }

        /**
         * Segment 3 of v2/Products/Id/{id} from buildProductUri.
         */
        public static String getProductId(Uri uri) {
            return uri.getPathSegments().get(3);
        }

    }

    /**
     * Product category information
     */
    public static class ProductCategory implements ProductCategoryColumns, BaseColumns {

        /**
         * Path for the category information content
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.PRODUCTS).appendPath(Path.CATEGORIES).build();

        /**
         *  The mime type for a category
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.product_category";

        /**
         *  The mime type for specific category type
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.product_category";

        /**
         *  The default sort order for category type for this channel
         */
        public static final String DEFAULT_SORT = "insertion_timestamp ASC";

        /**
         * Gives v2/Products/Categories/Id/{id}, putting the id at segment 4.
         */
        public static Uri buildCategoryUri(String category_id) {
            return CONTENT_URI.buildUpon().appendPath(Path.ID).appendPath(category_id).build();
        }

        /**
         * Gives v2/Products/Categories/Id/{id}/Products. The id is still at segment 4.
         */
        public static Uri buildCategoryProductsUri(String category_id) {
            return CONTENT_URI.buildUpon().appendPath(Path.ID).appendPath(category_id).appendPath(Path.PRODUCTS).build();
        }

        /**
         * Reads segment 4 of v2/Products/Categories/Id/{id}[/Products], which is the category id
         * passed to buildCategoryUri or buildCategoryProductsUri, not a product id.
         */
        public static String getProductId(Uri uri) {
            return uri.getPathSegments().get(4);
        }

    }

    /**
     * Product sub-category information
     */
    public static class ProductSubCategory implements ProductCategoryColumns, BaseColumns {

        /**
         * Path for the sub-category information content
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.PRODUCTS).appendPath(Path.SUBCATEGORIES).build();

        /**
         *  The mime type for a sub-category
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.product_sub_category";

        /**
         *  The mime type for specific sub-category type
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.product_sub_category";

        /**
         *  The default sort order for sub-category type for this channel
         */
        public static final String DEFAULT_SORT = "insertion_timestamp ASC";

        /**
         * Gives v2/Products/SubCategories/Id/{id}.
         */
        public static Uri buildCategoryUri(String category_id) {
            return CONTENT_URI.buildUpon().appendPath(Path.ID).appendPath(category_id).build();
        }

        /**
         * Gives v2/Products/SubCategories/Id/{id}/Products. The id is still at segment 4.
         */
        public static Uri buildCategoryProductsUri(String category_id) {
            return CONTENT_URI.buildUpon().appendPath(Path.ID).appendPath(category_id).appendPath(Path.PRODUCTS).build();
        }

        /**
         * Reads segment 4 of v2/Products/SubCategories/Id/{id}[/Products], which is the id passed
         * to buildCategoryUri or buildCategoryProductsUri here.
         */
        public static String getProductId(Uri uri) {
            return uri.getPathSegments().get(4);
        }

    }

    /**
     * Implements neither BaseColumns nor a DEFAULT_SORT, and has no builders. Only the collection
     * URI and mime types are defined.
     */
    public static class ProductRel implements ProductObjRelColumns {

        /**
         *  The path for the related products in the database
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.PRODUCTS).appendPath(Path.RELATED).build();

        /**
         *  The mime type for a related product
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.productsrelated";

        /**
         *  The mime type for a specific related product type
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.productsrelated";

    }

    /**
     * Recipes
     */
    public static class Recipes implements RecipeColumns, BaseColumns {

        /**
         *  The path for recipe information
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.RECIPES).build();

        /**
         *  The mime type for recipes
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.recipe";

        /**
         *  The mime type for a specific recipe
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.recipe";

        /**
         *  The default sort order for recipe type for this channel
         */
        public static final String DEFAULT_SORT = "sorting_timestamp ASC";

        /**
         * Same value as Video.STARRED_ARTICLE_COUNT.
         */
        public static final String STARRED_RECIPE_COUNT = "starred";

        /**
         * Gives v2/Recipes/Id/{id}.
         */
        public static Uri buildRecipeUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(Path.ID).appendPath(id).build();
        }

        /**
         * The id sits at segment 2 here, unlike buildRecipeUri.
         */
        public static Uri buildRecipeProductUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(Path.PRODUCTS).build();
        }

        /**
         * Gives v2/Recipes/Starred, which has only three segments, so getRecipeId cannot be used
         * on it.
         */
        public static Uri buildRecipeStarredUri() {
            return CONTENT_URI.buildUpon().appendPath(Path.STARRED).build();
        }

        /**
         * Segment 3 is the id only for v2/Recipes/Id/{id} from buildRecipeUri. In
         * buildRecipeProductUri output, segment 3 is "Products".
         */
        public static String getRecipeId(Uri uri) {
            return uri.getPathSegments().get(3);
        }

    }

    /**
     * Recipe Category
     */
    public static class CategoryRecipe implements CategoryRecipeColumns, BaseColumns {


        /**
         *  The path for recipe category information
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.RECIPES).appendPath(Path.CATEGORIES).build();

        /**
         *  The mime type for recipe categories
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.recipecategory";

        /**
         *  The mime type for a specific recipe category
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.recipecategory";

        /**
         *  The default sort order for recipe categories for this channel
         */
        public static final String DEFAULT_SORT = "parent_uuid ASC";


        /**
         * Gives v2/Recipes/Categories/Id/{id}, putting the id at segment 4.
         */
        public static Uri buildCategoryRecipeUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(Path.ID).appendPath(id).build();
        }

        /**
         * Reads segment 4 of v2/Recipes/Categories/Id/{id}, which is the id passed to
         * buildCategoryRecipeUri.
         */
        public static String getCategoryRecipeId(Uri uri) {
            return uri.getPathSegments().get(4);
        }

    }

    /**
     * Recipe related items
     */
    public static class RecipeRelated implements RecipeRelatedColumns, BaseColumns {

        /**
         *  The path for related recipe information
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.RECIPES).appendPath(Path.RELATED).build();

        /**
         *  The mime type for related recipe items
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.reciperelated";

        /**
         *  The mime type for a specific related recipe item
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.reciperelated";

        /**
         *  The default sort order for related recipe items for this channel
         */
        public static final String DEFAULT_SORT = "sorting_timestamp ASC";


        /**
         * Gives v2/Recipes/Related/{id}.
         */
        public static Uri buildRecipeRelatedUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Segment 3 of v2/Recipes/Related/{id}. This URI has no Id segment, unlike buildRecipeUri.
         */
        public static String getRecipeRelatedId(Uri uri) {
            return uri.getPathSegments().get(3);
        }

    }

    /**
     * Top Products
     */
    public static class Top implements TopColumns, BaseColumns {

        /**
         *  The path for the top products in the database
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.TOP).build();

        /**
         *  The mime type for an top product
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.top";

        /**
         *  The mime type for a specific item type
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.top";

        /**
         *  The default sort order for top products for this channel
         */
        public static final String DEFAULT_SORT = "ordering ASC";

        /**
         * Gives v2/Top/Id/{id}.
         */
        public static Uri buildTopUri(String top_product_id) {
            return CONTENT_URI.buildUpon().appendPath(Path.ID).appendPath(top_product_id).build();
        }

        /**
         * Segment 3 of v2/Top/Id/{id} from buildTopUri.
         */
        public static String getTopId(Uri uri) {
            return uri.getPathSegments().get(3);
        }

    }

    /**
     * Flipchart items
     */
    public static class FlipchartPresentation implements FlipchartPresentationColumns {


        /**
         *  The path for flipchart information
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.FLIPCHART).build();

        /**
         *  The default sort order for flipchart type for this channel
         */
        public static final String DEFAULT_SORT = "sorting_timestamp ASC";

        /**
         *  The mime type for flipchart item
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.flipchart";

        /**
         *  The mime type for a specific flipchart item
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.flipchart";

        /**
         * Gives v2/Flipchart/Id/{id}.
         */
        public static Uri buildFlipchartUri(String flipchart_id) {
            return CONTENT_URI.buildUpon().appendPath(Path.ID).appendPath(flipchart_id).build();
        }

        /**
         * Segment 3 of v2/Flipchart/Id/{id} from buildFlipchartUri.
         */
        public static String getFlipchartId(Uri uri) {
            return uri.getPathSegments().get(3);
        }

    }

    /**
     * Flipchart Sections
     */
    public static class FlipchartSection implements FlipchartSectionColumns, BaseColumns {

        /**
         * The path for flipchart section information
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.FLIPCHART).appendPath(Path.SECTIONS).build();

        /**
         * The mime type for flipchart sections
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.flipchartsections";

        /**
         * The mime type for a specific flipchart section
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.flipchartsections";

        /**
         * The default sort order for flipchart sections for this channel
         */
        public static final String DEFAULT_SORT = "ordering ASC";


        /**
         * Takes a section id, yet the name says slide. Gives v2/Flipchart/Sections/{id}, with no
         * Id segment.
         */
        public static Uri buildFlipchartSlideUri(String section_id) {
            return CONTENT_URI.buildUpon().appendPath(section_id).build();
        }

        /**
         * Segment 3 of v2/Flipchart/Sections/{id}.
         */
        public static String getFlipchartSlideId(Uri uri) {
            return uri.getPathSegments().get(3);
        }

    }

    /**
     * Flipchart Slides information
     */
    public static class FlipchartSlides implements FlipchartSlideColumns, BaseColumns {

        /**
         * The path for flipchart slide information
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.FLIPCHART).appendPath(Path.SLIDES).build();

        /**
         * The mime type for flipchart slides
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.flipchartslides";

        /**
         * The mime type for a specific flipchart slide
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.flipchartslides";

        /**
         * The default sort order for flipchart slides for this channel
         */
        public static final String DEFAULT_SORT = "ordering ASC";


        /**
         * Gives v2/Flipchart/Slides/{id}, with no Id segment.
         */
        public static Uri buildFlipchartSlideUri(String slide_id) {
            return CONTENT_URI.buildUpon().appendPath(slide_id).build();
        }

        /**
         * Segment 3 of v2/Flipchart/Slides/{id}.
         */
        public static String getFlipchartSlideId(Uri uri) {
            return uri.getPathSegments().get(3);
        }

    }

    /**
     * Videos items
     */
    public static class Video implements VideoColumns, BaseColumns {


        /**
         *  The path for the video items in the database
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Path.BASE).appendPath(Path.VIDEO).build();

        /**
         *  The mime type for a video
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.evvilio.video";

        /**
         *  The mime type for a specific video type
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.evvilio.video";

        /**
         *  The default sort order for video type for this channel
         */
        public static final String DEFAULT_SORT = "sorting_timestamp ASC";

        /**
         * The names match News in Java but not in value: "unread" here, "unread_articles" there.
         */
        public static final String UNREAD_ARTICLE_COUNT = "unread";
        public static final String TOTAL_ARTICLE_COUNT = "total";
        public static final String STARRED_ARTICLE_COUNT = "starred";

        /**
         * Gives v2/Video/Id/{id}.
         */
        public static Uri buildVideoUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(Path.ID).appendPath(id).build();
        }

        /**
         * The id sits at segment 2 here, unlike buildVideoUri.
         */
        public static Uri buildVideoProductUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(Path.PRODUCTS).build();
        }

        /**
         * Gives v2/Video/Starred, which has only three segments, so getVideoId cannot be used on
         * it.
         */
        public static Uri buildVideoStarredUri() {
            return CONTENT_URI.buildUpon().appendPath(Path.STARRED).build();
        }

        /**
         * Segment 3 is the id only for v2/Video/Id/{id} from buildVideoUri. In
         * buildVideoProductUri output, segment 3 is "Products".
         */
        public static String getVideoId(Uri uri) {
            return uri.getPathSegments().get(3);
        }

    }

}
