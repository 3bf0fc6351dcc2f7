/*
 * Parses a product catalogue JSON with org.json into insert operations for categories,
 * subcategories and products. parse resets the batch field and then walks the categories. For each
 * one it stores the info guid and name in fields, lets subParse append subcategory rows that read
 * those fields, and only then adds the category row. After that, each product adds one product
 * row. A JSONException aborts the whole parse as an IOException.
 */
package com.evvilio.androidv3.io;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.sync.JSONHandler;
import com.evvilio.androidv3.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductHandler extends JSONHandler {

	/**
	 * Shared by parse and subParse. It is replaced at the start of every parse, so it only holds
	 * the most recent batch.
	 */
	ArrayList<ContentProviderOperation> batch;
	Context mContext;
	/**
	 * info_guid and info_name hold the category being parsed. subParse reads them, so they must be
	 * set before it is called for that category's subcategories.
	 */
	String info_guid;
	String info_name;
	
	public ProductHandler(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(String json)
			throws IOException {
		batch = Lists.newArrayList();
		try {
			final JSONObject obj = new JSONObject(json);

			JSONArray categories = obj.getJSONArray("categories");
			for (int j = 0; j < categories.length(); j++) {
				JSONObject c = categories.getJSONObject(j);

				JSONObject info = c.getJSONObject("info");

				info_guid = info.getString("guid");

				info_name = info.getString("name");
			
				

				
				// getString fails when the key is missing. An empty string skips subcategory
				// parsing, and any other value is then read as an array, which throws a
				// JSONException if it is not one.
				String test = c.getString("subcategories");
				if(!test.equals("")||!test.isEmpty()) {
					JSONArray subcats = c.getJSONArray("subcategories");
					//do subcat parse and put in subcat table
					subParse(subcats);
				}
				
				// The category row is queued after its subcategory rows.
				batch.add(ContentProviderOperation
						.newInsert(
								EvvilioContract.ProductCategory.CONTENT_URI)
						.withValue("uuid",
								info_guid)
						.withValue("name",
								info_name).build());

			}

			JSONArray products = obj.getJSONArray("products");
			for (int i = 0; i < products.length(); i++) {
				JSONObject c = products.getJSONObject(i);
				String pid = c.getString("product_id");
				String price = c.getString("price");
				String pguid = c.getString("guid");
				String rp = c.getString("retail_price");
				String pv = c.getString("pv");

				String popup = c.getString("popup");

				String notes = c.getString("notes");
				String ingredients = c.getString("ingredients");
				String howtouse = c.getString("howtouse");
				String description = c.getString("description");
				
				String capacity = c.getString("capacity");
				// These stay null when the product's subcategories value is an empty string, so
				// the matching columns are inserted as null.
				String subcatid = null;
				String categoryGuid  = null;
				String subtitle = null;
				
				String test = c.getString("subcategories");
				if(!test.equals("")||!test.isEmpty()){
					JSONArray subcats = c.getJSONArray("subcategories");
					// Only the first subcategory of a product is used: its category_guid goes into
					// the uuid column, its guid into guid and its name into subname.
					JSONObject catO = subcats.getJSONObject(0);
					subcatid = catO.getString("guid");
					categoryGuid = catO.getString("category_guid");
					subtitle = catO.getString("name");
				}
				
				JSONObject images = c.getJSONObject("images");
				String zip = images.getString("zip");
				
				JSONArray thumb = images.getJSONArray("thumbnail");
				JSONArray main = images.getJSONArray("main");

				// Only the first thumbnail and the first main image are kept. An empty array makes
				// getString(0) throw, and that aborts the whole parse.
				String thumbnail = thumb.getString(0);
				String mainImage = main.getString(0);
				String img_lm = images.getString("last_modified");

				String prod_Title = c.getString("name");

				// The uuid column holds the subcategory's category guid, not the product's guid,
				// which is stored separately in product_guid.
				batch.add(ContentProviderOperation
						.newInsert(EvvilioContract.Product.CONTENT_URI)
						.withValue("uuid",
								categoryGuid)
						.withValue("name",
								prod_Title)
						.withValue("img_last_modified",
								img_lm)
						.withValue("product_id", pid)
						.withValue("product_guid", pguid)
						.withValue("popup", popup)
						.withValue("description", description)
						.withValue("guid", subcatid)
						.withValue("subname", subtitle)
						.withValue("thumbnail", thumbnail)
						.withValue("mainimage", mainImage)
						.withValue("ziplink", zip)
						.withValue("capacity", capacity)
						.withValue("price", price)
						.withValue("retail_price", rp)
						.withValue("pv", pv)
						.withValue("notes", notes)
						.withValue("ingredients",
								ingredients)
						.withValue("howtouse", howtouse)
						.build());

			}

		} catch (JSONException e) {
			// Any JSON structure error reaches the caller as an IOException, so no partial batch
			// is returned on this path.
			throw new IOException(e);
		} catch (Exception e) {
			// Any other exception is only printed, and the batch is returned holding whatever rows
			// were added before the failure.
			e.printStackTrace();
		}
		return batch;

	}

	/**
	 * Adds one subcategory row per array element, linked to the current category through info_guid
	 * in category_id and info_name in foreign_name.
	 */
	private void subParse(JSONArray subcats) throws JSONException{
		for (int i = 0; i < subcats.length(); i++) {
			JSONObject subcats_info = subcats.getJSONObject(i);

			String subcats_info_guid = subcats_info.getString("guid");

			String subcats_info_name = subcats_info.getString("name");
			
			batch.add(ContentProviderOperation
					.newInsert(
							EvvilioContract.ProductSubCategory.CONTENT_URI)
					.withValue("name",
							subcats_info_name)
					.withValue("uuid",
							subcats_info_guid)
					.withValue("foreign_name",
							info_name)
					.withValue("category_id",
							info_guid).build());

		}

	}
}
