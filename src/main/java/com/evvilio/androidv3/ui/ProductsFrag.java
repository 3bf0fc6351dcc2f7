package com.evvilio.androidv3.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.ImageDiskWorker;
import com.evvilio.androidv3.util.QueryInterfaces;
import com.evvilio.androidv3.util.SharedPrefUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Shows product categories as a row of buttons and each non-empty subcategory of the chosen
 * category as a grid. It replaces the grids with a single product's details when one is picked.
 * Grid loaders use ids 23 + subcategory index and the detail loader uses 240, so there must be
 * fewer than 217 subcategories for the ids to stay distinct.
 */
public class ProductsFrag extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	public interface OnHeadlineSelectedListener {
		public void ProdCatSelected(String position);
	}
	/**
	 * catids/catns and subids/subns are parallel lists: the same index gives an id and its name.
	 * The same index into subids also picks the adapter and loader id 23 + index.
	 */
	private List<String> pids = new ArrayList<String>();
	private List<String> catids = new ArrayList<String>();
	private List<String> catns = new ArrayList<String>();
	private List<String> subids = new ArrayList<String>();
	private List<String> subns = new ArrayList<String>();
	List<Button> buttons = new ArrayList<Button>();
	List<SimpleCursorAdapter> adapters = new ArrayList<SimpleCursorAdapter>();
	ContextWrapper cw;
	boolean begin = false;
	String curBtnID;
	public static ProductsFrag newInstance(String pos) {
		ProductsFrag f = new ProductsFrag();
		Bundle args = new Bundle();
		args.putString("pos", pos);
		f.setArguments(args);
		return f;
	}
	public String getCateg() {
		return getArguments().getString("pos").trim();
	}
	SimpleCursorAdapter adapterS1;
	String cursorFilter;
	String cursorFilter2;
	ImageDiskWorker iw;
	String category;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		begin = true;
		// The instance and its lists survive configuration changes, so onCreate runs once and
		// begin is true only for the first onStart.
		setRetainInstance(true);
		idPop();
		iw = new ImageDiskWorker();
		cw = new ContextWrapper(getActivity());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	/**
	 * Reloads all categories in insertion order. These fill the button row, and the first one is
	 * the fallback category.
	 */
	public void idPop(){
		catids.clear();
		catns.clear();
		Cursor c = getActivity().getContentResolver().query(
				EvvilioContract.ProductCategory.CONTENT_URI,
				QueryInterfaces.ProductCategoryInterface.PROJECTION,
				null,
				null,
				"insertion_timestamp ASC");
		while (c.moveToNext()) {
			catids.add(c.getString(QueryInterfaces.ProductCategoryInterface.ID));
			catns.add(c.getString(QueryInterfaces.ProductCategoryInterface.NAME));
		}
		c.close();
	}

	/**
	 * Rebuilds the subcategories of the current category, keeping only those with at least one
	 * product in that category. This keeps empty grids off the screen, at the cost of one extra
	 * product query per subcategory.
	 */
	public void SubidPop(){
		subids.clear();
		subns.clear();
		
        String q = "category_id = ?";
		Cursor c = getActivity().getContentResolver().query(
				EvvilioContract.ProductSubCategory.CONTENT_URI,
				QueryInterfaces.ProductSubCategoryInterface.PROJECTION,
				q,
				new String[] {category},
				"insertion_timestamp ASC");
		while (c.moveToNext()) {
			// Retrieve the subcategory id and name from the cursor.
			String subid = c.getString(QueryInterfaces.ProductSubCategoryInterface.ID);
			String subn = c.getString(QueryInterfaces.ProductSubCategoryInterface.NAME);

			// Filter empty subcategories
			String q2 = "uuid = ? AND guid = ?";
			Cursor c2 = getActivity().getContentResolver().query(
					EvvilioContract.Product.CONTENT_URI,
					QueryInterfaces.ProductInterface.PROJECTION,
					q2,
					new String[] {category, subid},
					"insertion_timestamp ASC");

			if(c2.getCount()>0){
				subids.add(subid);
				subns.add(subn);
			}
			c2.close();

		}
		c.close();

	}

	private void buttonCheck() {
		for(Button b: buttons){
			if(b.getTag().toString().equals(curBtnID)){
				b.setSelected(true);
			}else{
				b.setSelected(false);
			}
		}
	}

	/**
	 * Formats with a grouping separator and two decimals, e.g. "1234.5" gives "1,234.50" and "0.5"
	 * gives ".50". Null or non-numeric text throws.
	 */
	private String formatNumber(final String number){
		double amount = Double.parseDouble(number);
		DecimalFormat formatter = new DecimalFormat("#,###.00");
		return formatter.format(amount);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rview = inflater.inflate(R.layout.productcontainer, container, false);
		// A saved category wins. Otherwise the first category is used, or "" when there are none,
		// which makes the subcategory and product queries return nothing.
		if(SharedPrefUtils.getSaveS("productcat", getActivity())==null || SharedPrefUtils.getSaveS("productcat", getActivity()).isEmpty()){
			category = catids.isEmpty() ? "" : catids.get(0);
		}else{
			category = SharedPrefUtils.getSaveS("productcat", getActivity());
		}
		SubidPop();


		TableLayout table = (TableLayout) rview.findViewById(R.id.prodtableL);
		TableRow row = new TableRow(getActivity());
		TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);

		table.addView(row);
		View.OnClickListener btnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button button = (Button) v;
				// The button tag holds the category id. It is saved so the same category is shown
				// when the fragment is recreated, and the loaders are restarted because their
				// queries read the new category.
				curBtnID = button.getTag().toString();
				buttonCheck();
				category = curBtnID;
				SharedPrefUtils.putSaveString("productcat",category, getActivity());
				idPop();
				SubidPop();
				initialSet("restart");
			}

		};
		buttons.clear();
		for(int i=0; i<catids.size(); i++){
			Button button = new Button(getActivity());
			button.setText(catns.get(i));
			if(i>0){
				params.setMargins(2, 0, 0, 0);
				button.setLayoutParams(params);
			}else{
				button.setLayoutParams(params);
			}
			button.setTextColor(Color.parseColor("#FFFFFF"));
			button.setTextSize(11);
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.rndbtnsel));
			button.setTag(catids.get(i));
			button.setOnClickListener(btnclick);
			buttons.add(button);
			row.addView(button);
		}

		return rview;

	}

	/**
	 * A saved product id reopens the details view in place of the grids. The first start uses
	 * initLoader and later starts use restartLoader.
	 */
	public void onStart () {
		super.onStart();
		for(Button b: buttons){
			if(b.getTag().toString().equals(category)){
				b.setSelected(true);
			}
		}
		if(SharedPrefUtils.getSaveS("prodid", getActivity())==null || SharedPrefUtils.getSaveS("prodid", getActivity()).isEmpty()){
			if(begin){
				initialSet("begin");
				begin=false;
			} else{
				initialSet("restart");
			}
		}else{
			try {
				indivProd(SharedPrefUtils.getSaveS("prodid", getActivity()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the grid screen from subids. It drops the detail loader first so its results cannot
	 * redraw the details over the grids.
	 */
	public void initialSet(String status) {
		LoaderManager lm=getLoaderManager();
		lm.destroyLoader(240);

		ViewGroup rel = (ViewGroup) getActivity().findViewById(R.id.prodRelM);
		rel.removeAllViews();
		ScrollView scroll = new ScrollView(getActivity());
		scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		LinearLayout LL = new LinearLayout(getActivity());
		LL.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams LLParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// The weight sum equals the number of grid frames, each given weight 1 with height 0, so
		// the grids share the height left after the 50-pixel headers.
		LL.setWeightSum(subns.size());
		LL.setLayoutParams(LLParams);
		adapters.clear();
		scroll.addView(LL);
		rel.addView(scroll);

		for(int j=0; j<subids.size(); j++){

			// Subcategory grids use loader ids starting at 23.
			if(status.equals("begin")){
				lm.initLoader(j+23, null, this);
			}else{
				lm.restartLoader(j+23, null, this);
			}

			// "count" is mapped three times so that the view binder is called for each of the
			// cart, add and remove buttons.
			String[] from = new String[] {"name", "thumbnail",
					"description", "capacity",
					"price", "count", "count", "count"};
			int[] to = new int[] {R.id.titleField, R.id.ImageView1, R.id.summary, R.id.capacity, R.id.price, R.id.buttonCart, R.id.buttonAdd, R.id.buttonRemove};
			adapters.add(new SimpleCursorAdapter(getActivity(), R.layout.product, null, from, to, 0));

			FrameLayout sfl1 = new FrameLayout(getActivity());
			FrameLayout sfl2 = new FrameLayout(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
			sfl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.menuseparatoripad));
			sfl1.setLayoutParams(lp);
			TextView tv= new TextView(getActivity());
			FrameLayout.LayoutParams tvparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tvparams.setMargins(2, 2, 2, 0);
			tv.setLayoutParams(tvparams);
			tv.setText(subns.get(j));
			sfl1.addView(tv);
			sfl2.setLayoutParams(lp2);

			TwoWayGridView imageGrid = (TwoWayGridView) inflateR(R.layout.twowaygrid4, sfl2, true).findViewById(R.id.gridviewA);
			setAdapter(adapters.get(j), imageGrid, subids.get(j));

			LL.addView(sfl1);
			LL.addView(sfl2);
		}



	}

	private void setAdapter(SimpleCursorAdapter adapter, TwoWayGridView imageGrid, final String subid) {
		// logic for preparing image grid view
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(final View view, final Cursor cursor, int columnIndex)
			{
				boolean isSet = false;

				if (view.getId() == R.id.ImageView1) {
					String img_guid = cursor.getString(cursor.getColumnIndex("product_guid"));
					final String thumb = cursor.getString(cursor.getColumnIndex("thumbnail"));
					File directory = cw.getDir("products_"+img_guid, Context.MODE_PRIVATE);
					Bitmap b = iw.getThumbnail(thumb, 160, 80, getActivity(), "products");
					if(b!=null){
						((ImageView) view).setImageBitmap(b);
						// The tag records which thumbnail this view should show. Grid views are
						// reused for other rows, so a late image must match the tag before it is
						// applied.
						view.setTag(thumb);
					}else{
						final ImageView imageview = (ImageView) view;
						imageview.setTag(thumb);
						// On a cache miss, the thumbnail is produced on a background thread and
						// then set on the main looper. Calling shutdown right after submit lets
						// the thread end once its single task finishes.
						ExecutorService executor = Executors.newSingleThreadExecutor();
						FutureTask<?> f = (FutureTask<?>) executor.submit(new Runnable() {
							public void run() {
								Handler myHandler1 = new Handler(getActivity().getMainLooper());
								iw.thumbProc2(thumb, getActivity(), "products", 2);
								myHandler1.post(new Runnable() {
									public void run() {
										if(thumb.equals(imageview.getTag()))
											imageview.setImageBitmap(iw.getThumbnail(thumb, 160, 80, getActivity(), "products"));
									}
								});
							}
						});
						executor.shutdown();
					} 
					isSet = true;
				} else if (view.getId() == R.id.titleField) {
					String TitleN = "name";
					String Title = cursor.getString(cursor.getColumnIndex(TitleN));
					((TextView)view).setText(Title);
					((TextView)view).setTextColor(getResources().getColor(R.color.newaysgreen));
					isSet = true;
				} else if (view.getId() == R.id.price) {
					String PriceN = "price";
					String Price = cursor.getString(cursor.getColumnIndex(PriceN));
					((TextView)view).setText(formatNumber(Price));
					((TextView)view).setTextColor(getResources().getColor(R.color.newaysgreen));
					isSet = true;
				} else if (view.getId() == R.id.buttonCart) {
					// The button shows the cart icon when nothing is in the cart and the count as
					// text otherwise.
					final int count = cursor.getInt(cursor.getColumnIndex("count"));
					if (count==0){
						((Button)view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_icon, 0, 0, 0);
						((Button)view).setText(null);

					} else{
						((Button)view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						((Button)view).setText(Integer.toString(count));
					}
					((Button)view).setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {
							// start product checkout activity
							Intent checkoutIntent = new Intent(getActivity(), ProductCheckout.class);
							Intent mainPageIntent = new Intent(EvvilioApp.con, MainUI.class);
							checkoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							checkoutIntent.putExtra("com.evvilio.extra.FINISH_INTENT", mainPageIntent);
							startActivity(checkoutIntent);
						}
					});
					isSet = true;
				} else if (view.getId() == R.id.buttonAdd) {
					final int count = cursor.getInt(cursor.getColumnIndex("count"));
					final String pid = cursor.getString(cursor.getColumnIndex("product_id"));
					((Button)view).setBackgroundColor(Color.TRANSPARENT);
					((Button)view).setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {
							// The new count comes from the value read when this view was bound. It
							// is not read again from the provider at click time.
							cartUpdate("add", count, pid);
						}
					});
					isSet = true;

				} else if (view.getId() == R.id.buttonRemove) {
					final int count = cursor.getInt(cursor.getColumnIndex("count"));
					final String pid = cursor.getString(cursor.getColumnIndex("product_id"));
					((Button)view).setBackgroundColor(Color.TRANSPARENT);
					((Button)view).setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {
							cartUpdate("remove", count, pid);
						}
					});
					isSet = true;
				}
				return isSet;
			}
		});

		imageGrid.setAdapter(adapter);
		imageGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

			public void onItemClick(
					TwoWayAdapterView p, View v,
					final int position, long id) {
				// Runs the same selection and ordering as this grid's loader, so the clicked
				// position maps to the same product. An out-of-range position throws, and the
				// exception is caught and printed.
				pids.clear();
				String q = "uuid = ? AND guid = ?";
				Cursor c = getActivity().getContentResolver().query(
						EvvilioContract.Product.CONTENT_URI,
						QueryInterfaces.ProductInterface.PROJECTION,
						q,
						new String[] {category, subid},
						"insertion_timestamp ASC");
				while (c.moveToNext()) {
					String pid = c.getString(c.getColumnIndex("product_id"));
					pids.add(pid);
				} 
				c.close();

				try {
					indivProd(pids.get(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public View inflateR(int layout, ViewGroup group, boolean attachToRoot){
		LayoutInflater	inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layout, group, attachToRoot);
	}

	/**
	 * Writes count+1 or count-1 to every row with this product_id. Remove does nothing at zero, so
	 * the count never goes below 0.
	 */
	private void cartUpdate(String action, int count, String pid) {
		ContentValues values = new ContentValues();

		if(action.equals("add")){
			values.put("count", count+1);

			getActivity().getContentResolver().update(EvvilioContract.Product.CONTENT_URI, values,
					"product_id=?",
					new String[] {pid});

		}
		if(action.equals("remove") && (count>0)){
			values.put("count", count-1);

			getActivity().getContentResolver().update(EvvilioContract.Product.CONTENT_URI, values,
					"product_id=?",
					new String[] {pid});

		}
	}


	/**
	 * The product id is stored because the 240 loader and onStart read it from preferences, not
	 * from arguments.
	 */
	public void indivProd(String pid) throws Exception {
		SharedPrefUtils.putSaveString("prodSec","details", getActivity());
		SharedPrefUtils.putSaveString("prodid", pid, getActivity());
		LoaderManager lm=	getLoaderManager();
		lm.restartLoader(240, null, this);

	}

	private String localize(int resource){
		return getActivity().getString(resource);
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Ids from 23 load a subcategory grid, 240 loads the single product view.
		CursorLoader cursorLoader = null;
		String Categ = "uuid";
		String subcat = "guid";
		for(int j=0; j<subids.size(); j++){
			if(id==(j+23)){
				String q = Categ+" = ? AND "+subcat+" = ?";
				cursorLoader = new CursorLoader(getActivity(), EvvilioContract.Product.CONTENT_URI,
						QueryInterfaces.ProductInterface.PROJECTION,
						q,
						new String[] {category, subids.get(j)},
						"insertion_timestamp ASC" );
			}
		} 
		if(id==240){
			String prodid = "product_id";
			String q = prodid+" = ?";
			cursorLoader = new CursorLoader(getActivity(), EvvilioContract.Product.CONTENT_URI,
					QueryInterfaces.ProductInterface.PROJECTION,
					q,
					new String[] {SharedPrefUtils.getSaveS("prodid", getActivity())},
					"insertion_timestamp ASC");
		}


		return cursorLoader;
	}


	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		final String pid = SharedPrefUtils.getSaveS("prodid", getActivity());
		for(int j=0; j<subids.size(); j++){
			if(loader.getId()==(j+23)){
				adapters.get(j).swapCursor(data);
			}
		} 

		if(loader.getId()==240){

			String PriceC = null;
			String RP = null;
			String SUBNAME = null;
			String title= null;
			String howtouse = null;
			String PV = null;
			String cap = null;
			String popup = null;
			String des = null;
			String ingreds = null;
			String notes = null;
			String img_guid= null;
			String thumb= null;
			String catid= null;
			Integer counter=0;

			// If several rows share the product id, the last row's values are kept. With no rows,
			// all fields stay null and the count stays 0.
			while(data.moveToNext()){
				PriceC = data.getString(QueryInterfaces.ProductInterface.PRICE);
				RP = data.getString(QueryInterfaces.ProductInterface.RP);
				SUBNAME = data.getString(QueryInterfaces.ProductInterface.SUBN);
				title= data.getString(QueryInterfaces.ProductInterface.NAME);
				howtouse = data.getString(QueryInterfaces.ProductInterface.HOWTO);
				PV = data.getString(QueryInterfaces.ProductInterface.PV);
				cap = data.getString(QueryInterfaces.ProductInterface.CAPACITY);
				popup = data.getString(QueryInterfaces.ProductInterface.POP);
				des = data.getString(QueryInterfaces.ProductInterface.DES);
				ingreds = data.getString(QueryInterfaces.ProductInterface.INGREDS);
				notes = data.getString(QueryInterfaces.ProductInterface.NOTES);
				counter = data.getInt(QueryInterfaces.ProductInterface.COUNT);
				img_guid = data.getString(QueryInterfaces.ProductInterface.PGUID);
				thumb= data.getString(QueryInterfaces.ProductInterface.MAINIMG);
				catid= data.getString(QueryInterfaces.ProductInterface.UUID);
			}

			final int count = counter;

			ViewGroup parent = (ViewGroup) getActivity().findViewById(R.id.prodRelM);
			parent.removeAllViews();

			View viewAdd = inflateR(R.layout.prod_indiv_details, null, false);
			TextView cats = (TextView) viewAdd.findViewById(R.id.cats);
			TextView price = (TextView) viewAdd.findViewById(R.id.price);
			TextView rprice = (TextView) viewAdd.findViewById(R.id.retprice);
			TextView titlev = (TextView) viewAdd.findViewById(R.id.titleField);
			WebView howtoV = (WebView) viewAdd.findViewById(R.id.howtouse);
			TextView pidV = (TextView) viewAdd.findViewById(R.id.pid);
			TextView pvV = (TextView) viewAdd.findViewById(R.id.pv);
			TextView capV = (TextView) viewAdd.findViewById(R.id.capacity);
			TextView popV = (TextView) viewAdd.findViewById(R.id.popup);
			TextView desV = (TextView) viewAdd.findViewById(R.id.des);
			WebView owebV = (WebView) viewAdd.findViewById(R.id.otherwebV);
			TextView webT = (TextView) viewAdd.findViewById(R.id.webText);
			// The category button whose tag matches the product's category supplies the breadcrumb
			// text. If none matches, the previously saved "MenuS" is shown.
			for(Button b: buttons){
				if(b.getTag().toString().equals(catid)){
					SharedPrefUtils.putSaveString("MenuS", b.getText().toString(), getActivity());
				}
			}
			cats.setText(SharedPrefUtils.getSaveS("MenuS", getActivity())+" > "+SUBNAME);
			titlev.setText(title);
			titlev.setTextColor(getResources().getColor(R.color.newaysgreen));
			howtoV.loadData(howtouse, "text/html; charset=UTF-8", null);
			pidV.setText("ID: "+pid);
			String Price = localize(R.string.yen)+PriceC;
			price.setText("P: "+Price);
			String RPrice = localize(R.string.yen)+RP;
			rprice.setText("RP: "+RPrice);
			pvV.setText("PV: "+PV);
			capV.setText(localize(R.string.prod_size)+ " : "+cap);

			Button cartbtn = (Button) viewAdd.findViewById(R.id.buttonCartIndiv);
			if (count==0){
				cartbtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_icon, 0, 0, 0);
				cartbtn.setText(null);
			} else{
				cartbtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				cartbtn.setText(Integer.toString(count));
			}
			cartbtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					// start product checkout activity
					Intent checkoutIntent = new Intent(getActivity(), ProductCheckout.class);
					Intent mainPageIntent = new Intent(EvvilioApp.con, MainUI.class);
					checkoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					checkoutIntent.putExtra("com.evvilio.extra.FINISH_INTENT", mainPageIntent);
					startActivity(checkoutIntent);
				}
			});
			Button addbtn = (Button) viewAdd.findViewById(R.id.buttonAddIndiv);
			addbtn.setBackgroundColor(Color.TRANSPARENT);
			addbtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					cartUpdate("add", count, pid);
				}
			});
			Button removebtn = (Button) viewAdd.findViewById(R.id.buttonRemoveIndiv);
			removebtn.setBackgroundColor(Color.TRANSPARENT);
			removebtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					cartUpdate("remove", count, pid);
				}
			});

			final ImageView imageview = (ImageView) viewAdd.findViewById(R.id.ImageView1);
			File directory = cw.getDir("products_"+img_guid, Context.MODE_PRIVATE);
			Bitmap b = iw.getThumbnail(thumb, 160, 80, getActivity(), "products");
			if(b!=null){
				imageview.setImageBitmap(b);
			}else{
				imageview.setTag(thumb);
				ExecutorService executor = Executors.newSingleThreadExecutor();
				final String thumbIn = thumb;
				FutureTask<?> f = (FutureTask<?>) executor.submit(new Runnable() {
					public void run() {
						Handler myHandler1 = new Handler(getActivity().getMainLooper());
						iw.thumbProc2(thumbIn, getActivity(), "products", 2);
						myHandler1.post(new Runnable() {
							public void run() {
								if(imageview.getTag().toString().equals(thumbIn)){
								}
								final Bitmap b = iw.getThumbnail(thumbIn, 160, 80, getActivity(), "products");

								imageview.setImageBitmap(b);

							}
						});
					}
				});
				executor.shutdown();
			}

			desV.setText(des);
			popV.setText(popup);
			popV.setTextColor(getResources().getColor(R.color.newaysgreen));
			if(ingreds!=null){
				owebV.loadData(ingreds, "text/html; charset=UTF-8", null);
				webT.setText("Ingredients");
				webT.setTextColor(getResources().getColor(R.color.newaysgreen));
			}
			// Notes load into the same WebView after ingredients, so notes replace ingredients
			// when both exist. "<ul></ul>" counts as having no notes.
			if(notes!=null && !notes.equals("<ul></ul>")){
				owebV.loadData(notes, "text/html; charset=UTF-8", null);
				webT.setText("Notes");
				webT.setTextColor(getResources().getColor(R.color.newaysgreen));
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			parent.addView(viewAdd, params);
		}

	}   


	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		for(int j=0; j<subids.size(); j++){
			if(loader.getId()==(j+23)){
				adapters.get(j).swapCursor(null);
			}
		} 
	}

}
