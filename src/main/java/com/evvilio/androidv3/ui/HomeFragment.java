/*
 * Builds the home screen from five summary fragments, each placed into its own container of the
 * homefrag layout under a fixed tag. The retained instance keeps mStackLevel across configuration
 * changes, and the value is also saved under "level".
 */
package com.evvilio.androidv3.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.evvilio.androidv3.R;

public class HomeFragment extends SherlockFragment {

	int mStackLevel = 1;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("level", mStackLevel);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);

		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(
				R.layout.homefrag, container, false);
		
		Fragment HeroFragment = new TopHero();
		Fragment newsFragment = new NewsSummaryFragment();
		Fragment recipeFragment = new RecipeSummaryFragment();
		Fragment topFragment = new Top10SummaryFragment();
		Fragment vidFragment = new VideoSummaryFragment();
		
		TagNCheck("hero", HeroFragment, R.id.frag0);
		TagNCheck("news", newsFragment, R.id.frag1);
		TagNCheck("top", topFragment, R.id.frag2);
		TagNCheck("vid", vidFragment, R.id.frag3);
		TagNCheck("recipe", recipeFragment, R.id.frag4);
        
		return view;
	}
	
	 /**
	  * If no fragment carries the tag, the new one is added; otherwise it replaces the existing
	  * one, so a repeated onCreateView does not stack duplicates in the container. Each call
	  * commits its own transaction, and the commit runs asynchronously.
	  */
	 void TagNCheck(String tag, Fragment frag, int containerId){
		 FragmentManager fragmentManager = getFragmentManager();
		 FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		 if (fragmentManager.findFragmentByTag(tag) == null) {
			 fragmentTransaction.add(containerId, frag,tag);
			 fragmentTransaction.commit();
		 }
		 else {
			 fragmentTransaction.replace(containerId, frag,tag);
			 fragmentTransaction.commit();
		 }
		 
	 }

}
