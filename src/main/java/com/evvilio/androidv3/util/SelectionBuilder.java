/*
 * Collects a table, AND-ed WHERE fragments with their positional arguments, and
 * column-to-expression mappings, then runs them as one query, update or delete. Each where call
 * wraps its fragment in parentheses, so an OR inside it cannot bind across the AND. Each call also
 * appends its arguments in call order, so they line up with the ? marks. Nothing ever resets the
 * builder, so each operation needs a new instance.
 */
package com.evvilio.androidv3.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the table, selection and projection of a query, update or delete
 * against EvvilioProvider's database. Selections are AND-ed together.
 */
public class SelectionBuilder {
	private String mTable;
	private final Map<String, String> mProjectionMap = new HashMap<String, String>();
	private final StringBuilder mSelection = new StringBuilder();
	private final ArrayList<String> mSelectionArgs = new ArrayList<String>();

	public SelectionBuilder table(String table) {
		mTable = table;
		return this;
	}

	public SelectionBuilder where(String selection, String... selectionArgs) {
		if (TextUtils.isEmpty(selection)) {
			// An empty or null selection adds neither SQL nor arguments, even if arguments were
			// passed.
			return this;
		}
		if (mSelection.length() > 0) {
			mSelection.append(" AND ");
		}
		// E.g. where("a=?", "1") then where("b=? OR c=?", "2", "3") gives "(a=?) AND (b=? OR c=?)"
		// with args [1, 2, 3].
		mSelection.append("(").append(selection).append(")");
		if (selectionArgs != null) {
			for (String arg : selectionArgs) {
				mSelectionArgs.add(arg);
			}
		}
		return this;
	}

	/** Computes the projection column {@code column} as {@code expression}. */
	public SelectionBuilder map(String column, String expression) {
		// E.g. map("n", "COUNT(*)") makes a request for column n select "COUNT(*) AS n"; a later
		// map for the same column replaces the earlier one.
		mProjectionMap.put(column, expression + " AS " + column);
		return this;
	}

	private String[] mapColumns(String[] columns) {
		if (columns == null) {
			return null;
		}
		String[] mapped = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			String target = mProjectionMap.get(columns[i]);
			// Names with no mapping pass through unchanged; a null column list stays null, which
			// SQLite reads as all columns.
			mapped[i] = target != null ? target : columns[i];
		}
		return mapped;
	}

	private String[] getSelectionArgs() {
		return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
	}

	public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
		// With no where calls the selection is the empty string, so every row of the table is
		// read, and likewise updated or deleted below.
		return db.query(mTable, mapColumns(columns), mSelection.toString(), getSelectionArgs(),
				null, null, orderBy);
	}

	public int update(SQLiteDatabase db, ContentValues values) {
		return db.update(mTable, values, mSelection.toString(), getSelectionArgs());
	}

	public int delete(SQLiteDatabase db) {
		return db.delete(mTable, mSelection.toString(), getSelectionArgs());
	}
}
