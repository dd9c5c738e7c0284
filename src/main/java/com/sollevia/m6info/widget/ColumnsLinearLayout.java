/*
 * Lays items out in a grid of columns: a horizontal LinearLayout inside this FrameLayout holds one
 * vertical LinearLayout per column, and added items are dealt round-robin across columns, so item
 * n lands in column n % columns and row n / columns. setRowsAndColumnCount must run before addView
 * or getChildView, since no column layouts exist until then and the column count starts at zero.
 */
package com.sollevia.m6info.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ColumnsLinearLayout extends FrameLayout {

	private LinearLayout mLinearLayout;
	private int mCurrentItemColumn = 0;
	private int mColumnsCount;
	private int mRowsCount;

	public ColumnsLinearLayout(Context context) {
		super(context);
		init();
	}

	public ColumnsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mLinearLayout = new LinearLayout(getContext());
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Goes through super.addView because this class's own addView(View) routes children into
		// the columns instead.
		super.addView(mLinearLayout);
	}

	@Override
	public void addView(View child) {
		LinearLayout verticalLinearLayout = (LinearLayout) mLinearLayout.getChildAt(mCurrentItemColumn);
		verticalLinearLayout.addView(child);

		// Wraps back to column 0 after the last one; with 3 columns the target column runs 0, 1,
		// 2, 0, 1, and so on.
		mCurrentItemColumn = mCurrentItemColumn == mColumnsCount - 1 ? 0 : mCurrentItemColumn + 1;
	}

	/**
	 * Reverses the round-robin placement; with 3 columns, position 7 is column 7 % 3 = 1 and row 7
	 * / 3 = 2.
	 */
	public View getChildView(int position) {
		int rowItemIndex = position / mColumnsCount;
		int columnItemIndex = position % mColumnsCount;

		LinearLayout verticalLinearLayout = (LinearLayout) mLinearLayout.getChildAt(columnItemIndex);
		return verticalLinearLayout.getChildAt(rowItemIndex);
	}

	@Override
	public void removeAllViews() {
		// Clears the items but keeps the column layouts, so addView still works. The next item goes
		// to the first column again, as getChildView expects.
		for (int i = 0; i < mColumnsCount; i++) {
			LinearLayout verticalLinearLayout = (LinearLayout) mLinearLayout.getChildAt(i);
			verticalLinearLayout.removeAllViews();
		}
		mCurrentItemColumn = 0;
	}

	public int getColumnsCount() {
		return mColumnsCount;
	}

	public int getRowsCount() {
		return mRowsCount;
	}

	public void setRowsAndColumnCount(int rows, int columns) {
		this.mRowsCount = rows;
		this.mColumnsCount = columns;

		prepareInnerLayouts();
	}

	/**
	 * Each column's weight sum equals the row count, and the row's weight sum equals the column
	 * count.
	 */
	private void prepareInnerLayouts() {
		mLinearLayout.setWeightSum(mColumnsCount);

		for (int i = 0; i < mColumnsCount; i++) {
			LinearLayout verticalLinearLayout = new LinearLayout(getContext());
			verticalLinearLayout.setOrientation(LinearLayout.VERTICAL);
			verticalLinearLayout.setWeightSum(mRowsCount);
			mLinearLayout.addView(verticalLinearLayout);
		}
	}
}
