/*
 * Shows recipes as a row of category buttons above a horizontally scrolling set of columns, one
 * per subcategory that has recipes, or as a detail view for a single recipe. The chosen category
 * is saved under "reccat" and the open recipe under "recipid", so onStart can rebuild either view.
 * The lists subids, subcats and adapters run in parallel by index j, and each column's list is fed
 * by a CursorLoader with id j+34. SubidPop must therefore fill subids before initialSet starts the
 * loaders, or ids and adapters fall out of step. The detail view fills its fields from the recipe
 * row, lists ingredients in a table and steps in a grid, and asks the host activity to fetch
 * pictures when the main image file is missing.
 */
package com.evvilio.androidv3.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jess.ui.TwoWayGridView;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.ImageDiskWorker;
import com.evvilio.androidv3.util.QueryInterfaces;
import com.evvilio.androidv3.util.SharedPrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the loader callbacks itself, so one onCreateLoader, onLoadFinished and onLoaderReset
 * set serves every column loader, and each call tells them apart by loader id.
 */
public class RecipesFrag extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Category labels in button order; each is also the button's tag, the value saved under
	 * "reccat", and the foreign_name and cat_name filter, and index 0 is the default category.
	 */
	List<String> catns = new ArrayList<String>();
	/**
	 * Subcategory ids kept by SubidPop; index j matches subcats, adapters and loader id j+34.
	 */
	List<String> subids = new ArrayList<String>();
	List<String> subcats = new ArrayList<String>();
	/**
	 * Filled only from loader 350 results, appending column 1 of each row without clearing.
	 */
	List<String> recipe_ids = new ArrayList<String>();
	/**
	 * Every category button made in onCreateView, walked to set or clear the selected state.
	 */
	List<Button> buttons = new ArrayList<Button>();
	/**
	 * One adapter per subcategory column, rebuilt by each initialSet so index j lines up with
	 * subids.
	 */
	List<SimpleCursorAdapter> adapters = new ArrayList<SimpleCursorAdapter>();
	
	
	
	/**
	 * Tag of the last clicked category button, which is the category label itself.
	 */
	String curBtnID;
	String category;
	int cnt;
	String[] from;
	int[] to;

	String subnow;
	
	/**
	 * Set true in onCreate so the first onStart uses initLoader; later starts use restartLoader.
	 */
	boolean begin = false;
	/**
	 * Host activity, cast in onAttach and called when recipe pictures must be downloaded.
	 */
	OnRecipeSelectedListener mCallback;

	
	/**
	 * Builds the address of the zip of a recipe's pictures from its id.
	 */
	private String makeDLPath(String the_id)
	{
		return "http://media.example/api/recipe/pictures/"+the_id+".zip";
	}
	

	/**
	 * Creates the fragment with pos stored under the "pos" argument key.
	 */
	public static RecipesFrag newInstance(String pos){
	    RecipesFrag f = new RecipesFrag();

	    Bundle args = new Bundle();
	    args.putString("pos", pos);
	    f.setArguments(args);

	    return f;
	}
	
	/**
	 * Returns the saved category trimmed; callers check it is non-empty first.
	 */
	public String getCateg() {
		return SharedPrefUtils.getSaveS("reccat",getActivity()).trim();
	}
	
	public interface OnHeadlineSelectedListener {
	  public void onArticleSelectedDetails(int position, String name, String category, int id);
	}
	
		/**
		 * The host must implement this; it receives a download address and the private directory
		 * name "recipes_<id>".
		 */
		public interface OnRecipeSelectedListener {
			public void onRecipePass(String url, String dirName);
		}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);

	    // This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception
	    try {
	    	// A host that does not implement the listener fails here at attach time, with a
	    	// message naming the activity.
	    	mCallback = (OnRecipeSelectedListener) activity;
	    } catch (ClassCastException e) {
	      throw new ClassCastException(activity.toString()
	          + " must implement OnRecipeSelectedListener");
	    }
	}
	
	/**
	 * Fills the five localized category labels; their order fixes the button order and the default
	 * category.
	 */
	public void idPop(){
		catns.clear();
		catns.add(localize(R.string.rmenu1));
		catns.add(localize(R.string.rmenu2));
		catns.add(localize(R.string.rmenu3));
		catns.add(localize(R.string.rmenu4));
		catns.add(localize(R.string.rmenu5));
	}
	
	/**
	 * For each subcategory row of the current category (sorted by parent_uuid), counts its recipes
	 * with cat_name and sub_id, and keeps only subcategories whose count is above zero. For
	 * example, if three subcategories exist and the middle one has no recipes, subids ends with
	 * two entries, so initialSet builds two columns, with loaders 34 and 35.
	 */
	public void SubidPop(){
		subids.clear();
		subcats.clear();
		String q = "foreign_name = ?";
		
		Cursor c = getActivity().getContentResolver().query(EvvilioContract.CategoryRecipe.CONTENT_URI, QueryInterfaces.CatRecipeInterface.PROJECTION, q, new String[]{category}, "parent_uuid ASC");
		
		while(c.moveToNext()){
			String subid= c.getString(QueryInterfaces.CatRecipeInterface.ID);
			String subcat = c.getString(QueryInterfaces.CatRecipeInterface.SUB_NAME);
			String q2 = "cat_name = ? AND sub_id = ?";
			
			Cursor c2 =  getActivity().getContentResolver().query(EvvilioContract.Recipes.CONTENT_URI, QueryInterfaces.RecipeInterface.PROJECTION, q2, new String[]{category,subid}, "sorting_timestamp ASC");
			
			  // only keep subcategories that contain recipes
			  if(c2.getCount()>0)
			  {
			      subids.add(subid);
			      subcats.add(subcat);
			  }
		}
		
	}
	
	/**
	 * Selects only the button whose tag equals curBtnID and clears every other one.
	 */
	private void buttonCheck(){
		for(Button b : buttons){
			if(b.getTag().toString().equals(curBtnID)){
				b.setSelected(true);
			}else{
				b.setSelected(false);
			}
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the lists and category across configuration changes.
        setRetainInstance(true);
        begin=true;
        idPop();
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	 View rview;
    	 rview = inflater.inflate(R.layout.recipes_main, container, false);
    	 
    	 // Uses the saved category when one is stored and non-empty; otherwise falls back to the
    	 // first label.
    	 if(SharedPrefUtils.getSaveS("reccat",getActivity())!=null && !SharedPrefUtils.getSaveS("reccat",getActivity()).isEmpty()){
    		 category=getCateg();
    	 }else{
    		 category=catns.get(0);
    	 }
    	 RelativeLayout layout = (RelativeLayout) rview.findViewById(R.id.recipeRelM);

    	 // Fills subids now so they are ready when onStart calls initialSet.
    	 SubidPop();
    	 
    	 TableLayout table = (TableLayout) rview.findViewById(R.id.recipetableL);
 		 TableRow row = new TableRow(getActivity());
         // Zero width with weight 1 makes the buttons share the row width equally.
         TableRow.LayoutParams params = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
         table.addView(row);
         // The tag holds the category label, so a click makes it the current category, saves it,
         // recomputes the subcategories, and rebuilds the columns with restarted loaders for the
         // new filter.
         OnClickListener btnclick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Button button = (Button) v;
			curBtnID = button.getTag().toString();
			buttonCheck();
	         category = curBtnID;
	         SharedPrefUtils.putSaveString("reccat", category, getActivity());
	         SubidPop();
	         
	                             initialSet("restart");
				
			}
        	};
         
	      for(int i=0; i < catns.size(); i++) {
             Button button = new Button(getActivity());
             button.setText(catns.get(i));
             if(i>0){params.setMargins(2, 0, 0, 0);}
             button.setLayoutParams(params);
             button.setTextColor(Color.parseColor("#FFFFFF"));
             button.setTextSize(11);
             button.setBackgroundDrawable(getResources().getDrawable(R.drawable.rndbtnsel));
             button.setTag(catns.get(i));
             button.setOnClickListener(btnclick);
             buttons.add(button);
	         row.addView(button);
	      }
 	 return rview;
    }
    
    

    /**
     * Marks the current category's button as selected, then reopens the saved recipe's detail view
     * if one is stored; otherwise builds the columns.
     */
    @Override
    public void onStart() {
    	super.onStart();
    	
    	for(Button b : buttons){
			if(b.getTag().toString().equals(category)){
				b.setSelected(true);
			}
		}
        
   	 if(SharedPrefUtils.getSaveS("recipid",getActivity())!=null && !SharedPrefUtils.getSaveS("recipid",getActivity()).isEmpty())
   	{
   		try {
   			// Exceptions while rebuilding the detail view are printed and the fragment stays
   			// without content.
   			indivProd(SharedPrefUtils.getSaveS("recipid",getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
   	}
   	 else
   	 {
   		 // The first start after creation uses initLoader, and later starts use restartLoader to
   		 // run the queries again.
   		 if(begin){
   			initialSet("begin");
   			begin=false;
   		 }else{
   			initialSet("restart");
   		 }
   		 
   	 }
    }
	  
	  /**
	   * Clears the recipeRelM container and builds one 500-pixel-wide vertical column per
	   * subcategory: a 60-pixel green header with its name above a ListView bound to a new adapter
	   * whose cursor starts null and arrives in onLoadFinished. With status "begin" an existing
	   * loader with the same id is reused; any other status forces a new query.
	   */
	  public void initialSet(String status){
		  ViewGroup parent = (ViewGroup) getActivity().findViewById(R.id.recipeRelM);
	      parent.removeAllViews();
	      // Maps the title and image_top columns to the title and image views; the view binder
	      // handles both itself.
	      from = new String[] {
					"title",
					"image_top"
					};
			   // An int array of view IDs that map to respective column
			   // proper order
			   to = new int[] {
					R.id.titleField,
					R.id.checkoutImg
					};
	       
		  HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
    	  LinearLayout LL = new LinearLayout(getActivity()); 
    	  LL.setOrientation(LinearLayout.HORIZONTAL);
    	  ViewGroup.LayoutParams LLParams = new ViewGroup.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    	  LL.setLayoutParams(LLParams);
          // Cleared so that adapters.get(j) is the adapter created in this pass for subids.get(j).
          adapters.clear();
          
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					     LayoutParams.MATCH_PARENT,
					     LayoutParams.MATCH_PARENT);
          scroll.setLayoutParams(params);
          scroll.addView(LL);
          parent.addView(scroll);
  	  for(int j=0;j<subids.size();j++){
  		  // Loader id is j+34; for example the third subcategory (j=2) gets id 36, and
  		  // onLoadFinished maps 36 back to adapters.get(2).
  		  if(status.equals("begin")) getLoaderManager().initLoader(j+34, null, this);
  		  else getLoaderManager().restartLoader(j+34, null, this);

	      LinearLayout LLV = new LinearLayout(getActivity());
	      
	      LinearLayout.LayoutParams LLVParams = new LinearLayout.LayoutParams( 500, LayoutParams.MATCH_PARENT, 1.0f);
	      LLV.setPadding(0, 2, 2, 2);
	      LLV.setLayoutParams(LLVParams);
	      LLV.setOrientation(LinearLayout.VERTICAL);
	      
	      
				FrameLayout sfl = new FrameLayout(getActivity());
		        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 60);
		        sfl.setBackgroundColor(getResources().getColor(R.color.newaysgreen));
		        sfl.setLayoutParams(lp);
				
		        FrameLayout.LayoutParams tvparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		    	
		    	TextView tv = new TextView(getActivity());
	 	      
		        tv.setTextSize(20);
		        tv.setTextColor(getResources().getColor(R.color.purewhite));
		    	tv.setGravity(Gravity.CENTER);
		 	    tv.setTypeface(null, Typeface.BOLD);
	      
		 	   tv.setText(subcats.get(j));
		 	   tv.setLayoutParams(tvparams);

		       sfl.addView(tv);
		       
	      LLV.addView(sfl);
	      
		       
		    FrameLayout sfl2 = new FrameLayout(getActivity());
		 		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 		sfl2.setLayoutParams(lp2);
	
	         ListView lv1 = new ListView(getActivity());
	 		lv1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	 		
		      sfl2.addView(lv1);
	         
	         
	         // Added before the get call on the next line, so index j exists when setView receives
	         // it.
	         adapters.add(new SimpleCursorAdapter(getActivity(), R.layout.recipe_item, null, from, to, 0));
			 setView(lv1,adapters.get(j),subids.get(j));
			LLV.addView(sfl2);
			
			LL.addView(LLV);
  	  	}
	  }
	  
	  /**
	   * Installs the binder and the item click handler for one column; subid is captured for the
	   * click query.
	   */
	  public void setView(ListView lv, SimpleCursorAdapter adapterS, final String subid){
		  adapterS.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

              @Override
              public boolean setViewValue(final View view, Cursor cursor,
                      int columnIndex) {

                  // Reads the title by the fixed projection index rather than columnIndex.
                  if (view.getId() == R.id.titleField) {
						
							
                      String title = cursor.getString(QueryInterfaces.RecipeInterface.TITLE);


                      ((TextView) view).setText(title);
                      return true;

                  } else if (view.getId() == R.id.checkoutImg) {
                	  
                	  // Builds the thumbnail address from the row's recipe id; it is captured
                	  // before the runnable because the cursor moves on after binding.
                	  final String thumbN = MakeThumbURL(cursor.getString(QueryInterfaces.RecipeInterface.ID));
		    			 
							getActivity().runOnUiThread(new Runnable(){
								public void run(){
								    ImageDiskWorker iw = new ImageDiskWorker();
								// Tries a 160 by 80 thumbnail from the "recipes" folder first;
								// when that returns null, thumbProc runs and the thumbnail is read
								// again.
								Bitmap b = iw.getThumbnail(thumbN,160,80,getActivity(),"recipes");
								if(b!=null){
									  ((ImageView) view)
			                          .setImageBitmap(b);
								}else{
									iw.thumbProc(thumbN, getActivity(), "recipes", 4);
									  ((ImageView) view)
			                          .setImageBitmap(iw.getThumbnail(thumbN,160,80,getActivity(),"recipes"));
								}
								}});
						  return true;

                  } else {

                      return false;
                  }
              }
          });
	        lv.setAdapter(adapterS);
	        lv.setClickable(true);
	        // Re-queries the recipes of the current category and this subid, sorted by
	        // sorting_timestamp, and uses the clicked list position to pick the recipe id.
	        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()  
	        {       
	             
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	            {
	            	final List<String> recids = new ArrayList<String>();
		    		String q2 = "cat_name = ? AND sub_id = ?";
		    		
		    		Cursor c2 =  getActivity().getContentResolver().query(EvvilioContract.Recipes.CONTENT_URI, QueryInterfaces.RecipeInterface.PROJECTION, q2, new String[]{category, subid}, "sorting_timestamp ASC");
		    		
		    		while(c2.moveToNext()){
		    			recids.add(c2.getString(QueryInterfaces.RecipeInterface.ID));
		    		}

	            	ContextWrapper cw = new ContextWrapper(getActivity());
					// getDir creates the private directory recipes_<id> if it does not exist yet.
					File directory = cw.getDir("recipes_"+recids.get(position), Context.MODE_PRIVATE);
					String [] files = directory.list();
					  if( files.length==-1 ) {
		    			  mCallback.onRecipePass(makeDLPath(recipe_ids.get(position)), "recipes_"+recipe_ids.get(position));
					  }
					  else {
						  indivProd(recids.get(position));
					  }
	            	
	            }
	        });
	  }
	  
	  /**
	   * Starts loader 350, whose rows are appended to recipe_ids in onLoadFinished.
	   */
	  protected void setId() {
		  getLoaderManager().initLoader(350, null, this);
	  }
	 
	  /**
	   * Replaces the container's content with the detail layout for one recipe. It saves recipSec
	   * as "details" and recipid as this id first, so a later onStart reopens this recipe.
	   */
	  public void indivProd(final String recipe_id){
		  
		  
		  ContextWrapper cw = new ContextWrapper(getActivity());
		  // Downloaded pictures for this recipe are looked up in this private directory.
		  File directory = cw.getDir("recipes_"+recipe_id, Context.MODE_PRIVATE);
		  
		  SharedPrefUtils.putSaveString("recipSec", "details", getActivity());
		  SharedPrefUtils.putSaveString("recipid", recipe_id, getActivity());
		  ViewGroup parent = (ViewGroup) getActivity().findViewById(R.id.recipeRelM);
	      parent.removeAllViews();
	      
	      View inflatedView1 = inflateR(R.layout.recipe_indiv, null, false);
	        
	  	
		  TextView rTitleV =  (TextView) inflatedView1.findViewById(R.id.Title);
			
			TextView cCopyV =  (TextView) inflatedView1.findViewById(R.id.catchCopy);
			TextView sSizeV =  (TextView) inflatedView1.findViewById(R.id.ssizeT);
			TextView timeV =  (TextView) inflatedView1.findViewById(R.id.timeT);
			TextView calV =  (TextView) inflatedView1.findViewById(R.id.caloriesT);
			ImageView thumbV =  (ImageView) inflatedView1.findViewById(R.id.mainImage);
			ImageView createV =  (ImageView) inflatedView1.findViewById(R.id.creatorImg);
			TextView pointV =  (TextView) inflatedView1.findViewById(R.id.point);
			TextView commentV =  (TextView) inflatedView1.findViewById(R.id.comment);
			TextView commentNV =  (TextView) inflatedView1.findViewById(R.id.commentorName);
			
			 	String recid = "uuid";
	    		String q = recid+" = ?";
	    		
	    		Cursor c =  getActivity().getContentResolver().query(EvvilioContract.Recipes.CONTENT_URI, QueryInterfaces.RecipeInterface.PROJECTION, q, new String[]{recipe_id}, "sorting_timestamp ASC");
	    		
	    		  // Every row with a matching uuid is written into the same views, so the last row
	    		  // wins.
	    		  while(c.moveToNext())
	    		  {
					      ImageDiskWorker iw = new ImageDiskWorker();
					      
			  			  // The main image is the IMG column's file name inside the recipe
			  			  // directory.
			  			  String Imgfilepath = directory+"/"+c.getString(QueryInterfaces.RecipeInterface.IMG);
			  			  File imgFile = new  File(Imgfilepath);
			  			
			  			  // request the recipe pictures when the main image is not stored yet
			  			  if(!imgFile.exists()){
			  				mCallback.onRecipePass(makeDLPath(recipe_id), "recipes_"+recipe_id);
		    			  }
					      thumbV.setImageBitmap(iw.getThumbnail(c.getString(QueryInterfaces.RecipeInterface.IMG), 160,80,getActivity(),"recipes_"+recipe_id));
					      rTitleV.setText(c.getString(QueryInterfaces.RecipeInterface.TITLE));
					      cCopyV.setText(c.getString(QueryInterfaces.RecipeInterface.CATCH_COPY));
					      // Each value is prefixed with its localized label and two spaces, as in
					      // "<label>  4".
					      sSizeV.setText(localize(R.string.rssize)+ "  "+ c.getString(QueryInterfaces.RecipeInterface.SSIZE));
					      timeV.setText(localize(R.string.rtime)+ "  "+ c.getString(QueryInterfaces.RecipeInterface.TIME));
					      calV.setText(localize(R.string.rcalorietitle)+ "  "+ c.getString(QueryInterfaces.RecipeInterface.CALORIES));
					      createV.setImageBitmap(iw.getThumbnail(c.getString(QueryInterfaces.RecipeInterface.CREATOR_PICTURE_FILE),160,80,getActivity(),"recipes_"+recipe_id));
					      pointV.setText(c.getString(QueryInterfaces.RecipeInterface.POINT));
					      commentV.setText(c.getString(QueryInterfaces.RecipeInterface.CREATOR_COMMENT));
					      commentNV.setText(c.getString(QueryInterfaces.RecipeInterface.CREATOR_NAME));
					     
	    		  }
				 
				  ////setting the ingredients table
				  
				  
				  TableLayout tl = (TableLayout) inflatedView1.findViewById(R.id.ingredsTable);
				  tl.setStretchAllColumns(true);
				  tl.setPadding(15, 15, 15, 15);
	  		    
				  List<String> thumb = new ArrayList<String>();
				  List<String> desc  =  new ArrayList<String>();
				  List<String> seqno  =  new ArrayList<String>();
				  String recidRel = "recipe_uuid";
		    	  String ctype = "column_type";
		    		// The same selection serves both ingredients and steps; only the column_type
		    		// argument differs, "ingredient" or "steps".
		    		q = recidRel+" = ? AND "+ ctype+" = ?";
		    		
		    		Cursor c2 =  getActivity().getContentResolver().query(EvvilioContract.RecipeRelated.CONTENT_URI, QueryInterfaces.RecipeRelInterface.PROJECTION, q, new String[]{recipe_id, "ingredient"}, "sorting_timestamp ASC");
		    		
		    		while(c2.moveToNext()){
			    		// Each ingredient becomes one row with its description and amount in two
			    		// stretched columns.
			    		TableRow tr1 = new TableRow(getActivity());
			    		tr1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, 1.0f));
			    		TextView textview = new TextView(getActivity());
			    		
			    		TextView textview2 = new TextView(getActivity());
			    		
			    		textview.setText(c2.getString(QueryInterfaces.RecipeRelInterface.DES));
			    		textview2.setText(c2.getString(QueryInterfaces.RecipeRelInterface.AMOUNT));
			    		
			    		tr1.addView(textview);
			    		tr1.addView(textview2);
						tl.addView(tr1);
				  }
				  

				  	// The steps cursor is bound directly, not through a loader, mapping the
				  	// thumbnail, description and ordering columns.
				  	String fromS[]={"thumbnail", "description", "ordering"};
				  	int toS[]={R.id.stepThumbV, R.id.StepDesV, R.id.StepSeqV};

				  	Cursor c3 =  getActivity().getContentResolver().query(EvvilioContract.RecipeRelated.CONTENT_URI, QueryInterfaces.RecipeRelInterface.PROJECTION, q, new String[]{recipe_id, "steps"}, "sorting_timestamp ASC");
				  	SimpleCursorAdapter stepAdapter = new SimpleCursorAdapter(getActivity(), R.layout.recipe_step_item, c3, fromS, toS, 0); 
					 TwoWayGridView mImageGrid = (TwoWayGridView)inflatedView1.findViewById(R.id.StepGridView);
					 // consume move events so the grid does not scroll
					 mImageGrid.setOnTouchListener(new OnTouchListener(){
							@Override
							public boolean onTouch(final View v, final MotionEvent event) {
								// Only move events are consumed; taps and other events still reach
								// the grid.
								return event.getAction() ==  MotionEvent.ACTION_MOVE;
							}
					 });
					 stepAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

		                 @Override
		                 public boolean setViewValue(View view, Cursor cursor,
		                         int columnIndex) {

		                     if (view.getId() == R.id.stepThumbV) {
		                   	 
		                   	  final String imgC = "thumbnail";
		                         // Columns are looked up by name here, not by the fixed projection
		                         // indexes.
		                         String thumb = cursor.getString(cursor.getColumnIndex(imgC));
		                         ImageDiskWorker iw = new ImageDiskWorker();
		                         ((ImageView) view)
		   		                          .setImageBitmap(iw.getThumbnail(thumb, 160,80,getActivity(),"recipes_"+recipe_id));
		   						  return true;

		                     } else if (view.getId() == R.id.StepDesV) {

		                         final String desN = "description";
		                         String des = cursor.getString(cursor.getColumnIndex(desN));


		                         ((TextView) view).setText(des);
		                         ((TextView) view).setTextColor(getResources().getColor(R.color.newaysgreen));
		                         return true;

		                     } else {

		                    	 if (view.getId() == R.id.StepSeqV) {
		                    		 final String orderC = "ordering";
		                    		 String order = cursor.getString(cursor.getColumnIndex(orderC));
		                    		 // The ordering value picks the drawable named "step" plus the
		                    		 // order in the app package, so ordering 3 gives step3.
		                    		 int resID = getActivity().getResources().getIdentifier("step"+order , "drawable", "com.evvilio.androidv3");
		                    		 Log.d("Drawable is: ", Integer.toString(resID));
		                    		 ((ImageView) view).setImageDrawable(getActivity().getResources().getDrawable(resID));
		                    		 return true;
		                    	 }
		                         return false;
		                     }
		                 }
		             });
					 mImageGrid.setAdapter(stepAdapter);

		  // The detail view fills the whole container that the column view occupied.
		  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		  parent.addView(inflatedView1, params);
	  }
	  
	  /**
	   * Builds a recipe's thumbnail image address from its id.
	   */
	  private String MakeThumbURL(String recipeId)
	  {
		  return "http://media.example/api/recipe/pictures/"+recipeId+".png";
	  }
	  private String localize(int resource){
		  return getActivity().getString(resource);
	  }
	  
	  /**
	   * Inflates through the activity's layout inflater service.
	   */
	  public View inflateR(int layout, ViewGroup viewGroup, boolean attachToRoot) {
			LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return vi.inflate(layout, viewGroup, attachToRoot);
	}	
	  
	  
		/**
		 * Ids from 34 to 33 plus the number of subcategories query recipes filtered only by that
		 * subcategory's sub_id; id 350 filters by category and subnow. Any other id returns null.
		 */
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			
			CursorLoader cursorLoader = null;
			for(int j=0;j<subids.size();j++){
				if(id==j+34){
					String subid = "sub_id";
		    		String q = subid+" = ?";
		    		cursorLoader =  new CursorLoader(getActivity(), EvvilioContract.Recipes.CONTENT_URI, QueryInterfaces.RecipeInterface.PROJECTION, q, new String[]{subids.get(j)}, "sorting_timestamp ASC");
		    		
				}
				
			}
			if(id==350){
				String q = "cat_name = ? AND sub_id = ?";
				Log.d("subnow", subnow);
	    		cursorLoader =  new CursorLoader(getActivity(), EvvilioContract.Recipes.CONTENT_URI, QueryInterfaces.RecipeInterface.PROJECTION, q, new String[]{category, subnow}, "sorting_timestamp ASC");				
			}
			
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			for(int j=0;j<subids.size();j++){
				if(loader.getId()==j+34){
					adapters.get(j).changeCursor(data);
				}
			}
			if(loader.getId()==350){
				// For loader 350, column 1 of each row is appended to recipe_ids.
				while(data.moveToNext()){
					recipe_ids.add(data.getString(1));
				}
				
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

			for(int j=0;j<subids.size();j++){
				if(loader.getId()==j+34){
					adapters.get(j).changeCursor(null);
				}
			}
			}
}
