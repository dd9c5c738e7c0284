/*
 * A bare View whose checked flag is turned into the state_checked drawable state, so a state-list
 * background can show it.
 */
package com.sollevia.m6info.widget;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

/**
 * Plain view with a checked state, so a state-list background can show it.
 */
public class CheckableView extends View implements Checkable {

	/**
	 * Merged into the drawable state while checked.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked;

	public CheckableView(Context context) {
		super(context);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Refreshes only on a real change, so setting the same value again costs nothing.
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot because mergeDrawableStates needs room in the array for
		// state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
