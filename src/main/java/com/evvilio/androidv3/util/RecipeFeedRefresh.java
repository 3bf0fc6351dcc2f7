/*
 * Downloads a recipe XML feed in a background service and turns it into batched content-provider
 * inserts. It applies those inserts, then stops itself. onCreate starts a worker thread that calls
 * get_recipe_xml, which walks category, subcategory and recipe elements. Each level stores its
 * attributes in instance fields before descending, so the nested parse methods read the enclosing
 * values from those fields rather than from parameters. Inserts are gathered into four lists and
 * applied only after parsing ends.
 */
package com.evvilio.androidv3.util;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.evvilio.androidv3.provider.EvvilioContract;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RecipeFeedRefresh extends Service {
	
	private final String TAG = "Recipe DL Service";
    
    private static final String recipe_url = "http://recipes.example/api/recipe/";
    
    /**
     * Tag names looked up in the feed; KEY_ITEM1 through KEY_ITEM5 drive the nested walk from
     * category down to ingredient and step.
     */
    String KEY_ITEM0 = "root";
    String KEY_ITEM1 = "category";
    String KEY_ITEM2 = "subcategory";
    String KEY_ITEM3 = "recipe";
    String KEY_ITEM4 = "ingredient";
    String KEY_ITEM5 = "step";
    
    public static final String RECIPES_SERVER_START = "com.evvilio.sync.RECIPES_SERVER_START";
    public static final String RECIPES_SERVER_SKIP = "com.evvilio.sync.RECIPES_SERVER_SKIP";
    public static final String RECIPES_SERVER_COMMUNICATE = "com.evvilio.sync.RECIPES_SERVER_COMMUNICATE";
    public static final String RECIPES_SERVER_COMMUNICATION_COMPLETE = "com.evvilio.sync.RECIPES_SERVER_COMMUNICATION_COMPLETE";
    public static final String RECIPES_DB_INSERT = "com.evvilio.sync.RECIPES_DB_INSERT";
    public static final String RECIPES_DB_COMPLETE = "com.evvilio.sync.RECIPES_DB_COMPLETE";
    
    //Variable categories for parsing
    String CAT_ORDER;
    String CAT_NAME;
    /**
     * Set by subParse for each subcategory before its recipes are parsed, and copied into every
     * recipe row; they are not cleared between subcategories.
     */
    String SUB_ORDER;
    String SUB_ID;
    String SUB_NAME;
    String ING_ORDER;
    String ING_DES;
    String ING_AMT;
    String ING_TRANSDES;
    String STEP_ORDER;
    String STEP_DES;
    String STEP_PHOTO;
    String STEP_TRANSDES;
    //Recipe variables
    String RECIPE_ID;
    /**
     * RECIPE_ID must be set before the ingredient and step parsers run, because their rows use it
     * as recipe_uuid to link back to this recipe.
     */
    String RECIPE_ORDER;
    String RECIPE_LM;
    String RECIPE_TITLE;
    String RECIPE_TRANSLITERATION;
    String RECIPE_CC; //catchCopy
    String SSIZE; //servingSize
    String TIME;
    String LOC;
    String CREATOR_NAME;
    String CALORIES;
    String CALTITLE;
    String COMMENT;
    String CREATOR_IMG;
    String TOPIMG;
    String BGIMG;
    String POINT;
    
    //Insert operations built from the XML data
    ArrayList<ContentProviderOperation> recipeBatch = Lists.newArrayList();
    ArrayList<ContentProviderOperation> categoryBatch = Lists.newArrayList();
    ArrayList<ContentProviderOperation> ingredientBatch = Lists.newArrayList();
    ArrayList<ContentProviderOperation> stepBatch = Lists.newArrayList();

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind and the service only runs when started.
        return null;
    }
        
    /**
     * Network and database work run on a new thread because onCreate runs on the main thread;
     * stopSelf is reached whether or not a step threw, so the service ends after one pass.
     */
    @Override
    public void onCreate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    get_recipe_xml();
                    ContentResolver cr = getApplicationContext().getContentResolver();
                    try {
                        // Recipes, categories, ingredients and steps are applied by separate calls
                        // in this order; if one call throws, the later batches are skipped while
                        // the earlier ones have already been applied.
                        cr.applyBatch("com.evvilio.androidv3", recipeBatch);
                        cr.applyBatch("com.evvilio.androidv3", categoryBatch);
                        cr.applyBatch("com.evvilio.androidv3", ingredientBatch);
                        cr.applyBatch("com.evvilio.androidv3", stepBatch);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch(Exception e) {
                	// Any other exception is logged here, so the thread still reaches stopSelf.
                	Log.d(TAG,"Unexpected error");
                	e.printStackTrace();
                }
                stopSelf();
            }
        }).start();
    }

    
    /**
     * Fetches the feed from recipe_url and parses it into a DOM. It then stores each category's
     * order and name and hands that category to subParse.
     */
    public void get_recipe_xml() throws ClientProtocolException, IOException{
        // Parsing XML Data
        XMLParser parser = new XMLParser();
        String xml = parser.getXmlFromUrl(recipe_url); // getting XML
        Document doc = parser.getDomElement(xml);
        // getElementsByTagName matches category elements at any depth, in document order.
        NodeList nl = doc.getElementsByTagName(KEY_ITEM1); 
        for (int i = 0; i < nl.getLength(); i++){
            Element category = (Element) nl.item(i);
            CAT_ORDER = category.getAttribute("order");
            CAT_NAME = category.getAttribute("name");
            subParse(category);
        }
    }
    
    // Parse Sub Category Data
    void subParse(Element category){
        // Each subcategory's recipes are parsed before its category row is queued; a subcategory
        // without any recipe element adds neither recipe nor category rows. For example, two
        // subcategories where only the second holds recipes yield one category insert.
        NodeList nl2 = category.getElementsByTagName(KEY_ITEM2);
            for(int j = 0; j < nl2.getLength(); j++){
                Element subcategory = (Element) nl2.item(j);
                SUB_ORDER = subcategory.getAttribute("order");
                SUB_ID = subcategory.getAttribute("id");
                SUB_NAME = subcategory.getAttribute("name");
                NodeList nl3 = subcategory.getElementsByTagName(KEY_ITEM3);
                    if(nl3.getLength()>0){
                            recipeParse(subcategory);
                            // The subcategory id becomes the row's uuid, paired with the enclosing
                            // category's name and order.
                            categoryBatch.add(ContentProviderOperation.newInsert(EvvilioContract.CategoryRecipe.CONTENT_URI)
                                    .withValue("uuid", SUB_ID)
                                    .withValue("name", SUB_NAME)
                                    .withValue("foreign_name", CAT_NAME)
                                    .withValue("parent_uuid", CAT_ORDER)
                                    .build());
                    }
            }
    }
    
    // Parse Recipe Data
    void recipeParse(Element subcategory){
        // For each recipe, stores its attributes, queues its ingredient and step rows, then queues
        // the recipe row with the current category and subcategory values copied in. getAttribute
        // returns an empty string for a missing attribute, so absent values are stored as empty
        // strings, not null.
        NodeList nlR = subcategory.getElementsByTagName(KEY_ITEM3);
            for(int k = 0; k < nlR.getLength(); k++){
                Element recipe = (Element) nlR.item(k);
                RECIPE_ORDER = recipe.getAttribute("order");
                RECIPE_ID = recipe.getAttribute("id");
                RECIPE_LM = recipe.getAttribute("last_modified");
                RECIPE_TITLE = recipe.getAttribute("title");
                RECIPE_TRANSLITERATION = recipe.getAttribute("titleTransliteration");
                RECIPE_CC = recipe.getAttribute("catchCopy");
                SSIZE = recipe.getAttribute("servingsize");
                TIME = recipe.getAttribute("time");
                LOC = recipe.getAttribute("location");
                CREATOR_NAME = recipe.getAttribute("creatorName");
                COMMENT = recipe.getAttribute("comment");
                CALORIES = recipe.getAttribute("calories");
                CALTITLE = recipe.getAttribute("calorieTitle");
                CREATOR_IMG = recipe.getAttribute("creatorImg");
                TOPIMG = recipe.getAttribute("topImg");
                BGIMG = recipe.getAttribute("bgImg");
                POINT = recipe.getAttribute("point");
                // Child rows are queued before the recipe row but after RECIPE_ID is set, so every
                // ingredient and step carries this recipe's id.
                recipeIngredParse(recipe);
                recipeStepParse(recipe);
                recipeBatch.add(ContentProviderOperation.newInsert(EvvilioContract.Recipes.CONTENT_URI)
                	.withValue("cat_order", CAT_ORDER)
                	.withValue("cat_name", CAT_NAME)
                	.withValue("sub_order", SUB_ORDER)
                	.withValue("sub_id", SUB_ID)
                	.withValue("sub_name", SUB_NAME)
                	.withValue("uuid", RECIPE_ID)
                	.withValue("rec_order", RECIPE_ORDER)
                	.withValue("published_timestamp", RECIPE_LM)
                	.withValue("title", RECIPE_TITLE)
                	.withValue("title_transliteration", RECIPE_TRANSLITERATION)
                	.withValue("catch_copy", RECIPE_CC)
                	.withValue("serving_size", SSIZE)
                	.withValue("time", TIME)
                	.withValue("creator_name", CREATOR_NAME)
                	.withValue("creator_comment", COMMENT)
                	.withValue("calories_amount", CALORIES)
                	.withValue("calories_description", CALTITLE)
                	.withValue("creator_picture_file", CREATOR_IMG)
                	.withValue("image_top", TOPIMG)
                	.withValue("image_bg", BGIMG)
                	.withValue("point", POINT)
                	.build());
            }
    }
    
    // Parse Step Data
    private void recipeStepParse(Element recipe){
        // Queues one RecipeRelated row per step element, tagged with column_type "steps" and
        // ordered by the step's order attribute; the photo attribute goes into thumbnail.
        NodeList nlSt = recipe.getElementsByTagName(KEY_ITEM5);
        Log.d("SL",Integer.toString(nlSt.getLength()));
        for(int m = 0; m < nlSt.getLength(); m++){
            Element step = (Element) nlSt.item(m);
            STEP_ORDER = step.getAttribute("order");
            STEP_DES = step.getAttribute("description");
            STEP_PHOTO = step.getAttribute("photo");
            STEP_TRANSDES = step.getAttribute("descriptionTransliteration");
            
            stepBatch.add(ContentProviderOperation.newInsert(EvvilioContract.RecipeRelated.CONTENT_URI)
            	    .withValue("column_type", "steps")
            	    .withValue("recipe_uuid", RECIPE_ID)
            	    .withValue("ordering", STEP_ORDER)
            	    .withValue("description", STEP_DES)
            	    .withValue("thumbnail", STEP_PHOTO)
            	    .build());
        }
    }
    
    // Parse Ingredient Data
    private void recipeIngredParse(Element recipe){
        // Ingredients share the RecipeRelated table with steps and are told apart by column_type
        // "ingredient"; each row keeps the amount and description attributes.
        NodeList nlIng = recipe.getElementsByTagName(KEY_ITEM4);
        Log.d("RecipeListCheck",Integer.toString(nlIng.getLength()));
        for(int l = 0; l < nlIng.getLength(); l++){
            Element ingredient = (Element) nlIng.item(l);
            ING_ORDER = ingredient.getAttribute("order");
            ING_DES = ingredient.getAttribute("description");
            Log.d("ing des",ING_DES);
            ING_AMT = ingredient.getAttribute("amount");
            ING_TRANSDES = ingredient.getAttribute("descriptionTransliteration");

            ingredientBatch.add(ContentProviderOperation.newInsert(EvvilioContract.RecipeRelated.CONTENT_URI)
            	    .withValue("column_type", "ingredient")
            	    .withValue("recipe_uuid", RECIPE_ID)
            	    .withValue("ordering", ING_ORDER)
            	    .withValue("amount", ING_AMT)
            	    .withValue("description", ING_DES)
            	    .build());
        }
    }
}
