// Stand-in for two-way-gridview (com.jess.ui), which no reachable registry serves:
// the type of the grid passed to item-click listeners; TwoWayGridView implements it.
package com.jess.ui;

import android.view.View;

/**
 * An interface here; the library's is a generic abstract view class.
 */
public interface TwoWayAdapterView {
	public interface OnItemClickListener {
		void onItemClick(TwoWayAdapterView parent, View v, int position, long id);
	}
}
