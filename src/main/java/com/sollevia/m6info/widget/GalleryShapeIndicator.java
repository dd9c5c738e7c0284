/*
 * Shows a row of dot indicators for a Gallery: setGallery adds one CheckableView per adapter item
 * and takes over the gallery's item-selected listener, checking the dot at the selected position
 * and unchecking the previous one. Callers that want selection events register through
 * setOnItemSelectedListener here and get them forwarded, since setting a listener on the gallery
 * afterwards would replace the indicator's own.
 */
package com.sollevia.m6info.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryShapeIndicator extends LinearLayout {

	private CheckableView mSelectedView;
	private AdapterView.OnItemSelectedListener mExternalItemSelectedListener;
	private List<CheckableView> mIndicators = new ArrayList<CheckableView>();
	private int indicatorWidth = 10;
	private int indicatorHeight = 10;
	private int indicatorDrawable;
	private int indicatorMarginLeft = 4;
	private int indicatorMarginRight = 4;

	/**
	 * Built in code, the dots keep the default 10 by 10 pixel size and 4 pixel margins, and no
	 * drawable is set.
	 */
	public GalleryShapeIndicator(Context context) {
		super(context);
	}

	public GalleryShapeIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GalleryShapeIndicator);
		// Dimensions are resolved to pixels, with the current field values as defaults.
		indicatorWidth = a.getDimensionPixelSize(R.styleable.GalleryShapeIndicator_indicatorWidth, indicatorWidth);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.GalleryShapeIndicator_indicatorHeight, indicatorHeight);
		indicatorDrawable = a.getResourceId(R.styleable.GalleryShapeIndicator_indicatorDrawable, 0);
		indicatorMarginLeft = a.getDimensionPixelSize(R.styleable.GalleryShapeIndicator_indicatorMarginLeft, indicatorMarginLeft);
		indicatorMarginRight = a.getDimensionPixelSize(R.styleable.GalleryShapeIndicator_indicatorMarginRight, indicatorMarginRight);
		a.recycle();
	}

	/**
	 * The gallery must already have its adapter; an adapter with no items leaves nothing for
	 * mIndicators.get(0), and a second call appends a second set of dots.
	 */
	public void setGallery(Gallery gallery) {
		gallery.setOnItemSelectedListener(mItemSelectedListener);
		Adapter adapter = gallery.getAdapter();

		for (int i = 0; i < adapter.getCount(); i++) {
			CheckableView view = new CheckableView(getContext());
			// Uses this view's own layout params as the base, so this view must already have them.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getLayoutParams());
			params.width = indicatorWidth;
			params.height = indicatorHeight;
			params.leftMargin = indicatorMarginLeft;
			params.rightMargin = indicatorMarginRight;
			view.setLayoutParams(params);
			view.setBackgroundResource(indicatorDrawable);
			mIndicators.add(view);
			addView(view);
		}
		// The first dot starts checked to match the gallery's initial selection at position 0.
		mSelectedView = mIndicators.get(0);
		mSelectedView.setChecked(true);
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener itemSelectedListener) {
		mExternalItemSelectedListener = itemSelectedListener;
	}

	private AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mSelectedView.setChecked(false);
			// position indexes mIndicators, which holds one dot per adapter item as counted in
			// setGallery.
			mSelectedView = mIndicators.get(position);
			mSelectedView.setChecked(true);
			if(mExternalItemSelectedListener != null) {
				mExternalItemSelectedListener.onItemSelected(parent, view, position, id);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			if(mExternalItemSelectedListener != null) {
				mExternalItemSelectedListener.onNothingSelected(parent);
			}
		}
	};

}
