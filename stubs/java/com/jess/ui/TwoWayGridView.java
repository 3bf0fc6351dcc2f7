// Stand-in for two-way-gridview (com.jess.ui), which no reachable registry serves:
// a plain GridView (layouts set its columns and scrolling) taking the library's click listener.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Vertical only; the library's grid can also scroll horizontally.
 */
public class TwoWayGridView extends GridView implements TwoWayAdapterView {

	public TwoWayGridView(Context context) {
		super(context);
	}

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final TwoWayAdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				listener.onItemClick(TwoWayGridView.this, v, position, id);
			}
		});
	}
}
