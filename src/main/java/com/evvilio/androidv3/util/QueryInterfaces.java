package com.evvilio.androidv3.util;

public class QueryInterfaces {
    public interface RecipeInterface{
        int _ID = 0;
        int ID = 1;
        int TITLE = 2;
        int IMG = 3;
        int TSTAMP = 4;
        int CAT_NAME = 5;
        int CAT_ORDER = 6;
        int SUB_ID = 7;
        int SUB_NAME = 8;
        int SUB_ORDER = 9;
        int CATCH_COPY = 10;
        int SSIZE = 11;
        int TIME = 12;
        int CALORIES = 13;
        int CREATOR_COMMENT = 14;
        int CREATOR_NAME = 15;
        int CREATOR_PICTURE_FILE = 16;
        int POINT = 17;

        String[] PROJECTION = new String[]{
                "_id",
                "uuid",
                "title",
                "image_top",
                "published_timestamp",
                "cat_name",
                "cat_order",
                "sub_id",
                "sub_name",
                "sub_order",
                "catch_copy",
                "serving_size",
                "time",
                "calories_amount",
                "creator_comment",
                "creator_name",
                "creator_picture_file",
                "point"
        };
    }

    public interface ProductInterface{
        int _ID = 0;
        int PID = 1;
        int TITLE = 2;
        int IMG = 3;
        int NAME = 4;
        int DES = 5;
        int POP = 6;
        int SUBID = 7;
        int SUBN = 8;
        int UUID = 9;
        int CAPACITY = 10;
        int PRICE = 11;
        int RP = 12;
        int HOWTO = 13;
        int PV = 14;
        int INGREDS = 15;
        int NOTES = 16;
        int COUNT = 17;
        int PGUID = 18;
        int ZIPLINK = 19;
        int MAINIMG = 20;


        String[] PROJECTION = new String[]{
                "_id",
                "product_id",
                "name",
                "thumbnail",
                "name",
                "description",
                "popup",
                "guid",
                "subname",
                "uuid",
                "capacity",
                "price",
                "retail_price",
                "howtouse",
                "pv",
                "ingredients",
                "notes",
                "count",
                "product_guid",
                "ziplink",
                "mainimage"
        };
    }

    public interface TopInterface{

        int _ID = 0;
        int TITLE = 1;
        int IMG = 2;
        int NEWS_PUBLISHED_ON = 3;
        int PID = 4;

        String[] PROJECTION = new String[]{
                "_id",
                "name",
                "thumbnail",
                "published_on",
                "products"
        };
    }

    public interface CatRecipeInterface{

        int _ID = 0;
        int ID = 1;
        int SUB_NAME = 2;
        int CAT_NAME = 3;
        int PARENT = 4;

        String[] PROJECTION = new String[]{
                "_id",
                "uuid",
                "name",
                "foreign_name",
                "parent_uuid"
        };




    }

    public interface RecipeRelInterface{

        int _ID = 0;
        int ID = 1;
        int ORDER = 2;
        int AMOUNT = 3;
        int DES = 4;
        int THUMB = 5;
        int CTYPE = 6;
        String[] PROJECTION = new String[]{
                "_id",
                "recipe_uuid",
                "ordering",
                "amount",
                "description",
                "thumbnail",
                "column_type"
        };



    }

    public interface FlipSlidInterface{
        int _ID = 0;
        int SFILE = 1;
        int SLID = 2;
        int ORDER = 3;
        int DURATION = 4;
        int IMG_FILE = 5;
        int PRES_TITLE = 6;
        int LAST_MODIF = 7;

        String[] PROJECTION = new String[]{
                "_id",
                "sound_file",
                "uuid",
                "ordering",
                "duration",
                "image_file",
                "pres_title",
                "last_modified"
        };

    }

    public interface ProductCategoryInterface{
        int _ID = 0;
        int ID = 1;
        int NAME = 2;

        String[] PROJECTION = new String[]{
                "_id",
                "uuid",
                "name"
        };

    }

    public interface ProductSubCategoryInterface{
        int _ID = 0;
        int ID = 1;
        int NAME = 2;
        int FNAME = 3;
        int FID = 4;

        String[] PROJECTION = new String[]{
                "_id",
                "uuid",
                "name",
                "foreign_name",
                "category_id"

        };

    }
}
