/*
 * Lays out children left to right in rows, wrapping to a new row when a child would pass the
 * content width. Rows are separated by verticalSpacing and children by horizontalSpacing.
 * onMeasure measures every visible child and totals the rows to size the view. onLayout then
 * repeats the same wrapping over the measured sizes to place each child. Both passes skip GONE
 * children and read the two spacing fields, so a spacing change needs a new layout pass.
 */
package com.sollevia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sollevia.common.R;

public class FlowLayout extends ViewGroup {

	private int				horizontalSpacing	= 0;
	private int				verticalSpacing		= 0;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyleParameters(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readStyleParameters(context, attrs);
	}

	private void readStyleParameters(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0);

		try {
			horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
			verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		} finally {
			typedArray.recycle();
		}

	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		if (horizontalSpacing != this.horizontalSpacing) {
			this.horizontalSpacing = horizontalSpacing;
			requestLayoutIfNecessary();
		}

	}

	public void setVerticalSpacing(int verticalSpacing) {
		if (verticalSpacing != this.verticalSpacing) {
			this.verticalSpacing = verticalSpacing;
			requestLayoutIfNecessary();
		}

	}

	/**
	 * With no children the view's size is padding only and spacing cannot change it, so no pass is
	 * requested.
	 */
	private void requestLayoutIfNecessary() {
		if (getChildCount() > 0) {
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingWidth = getPaddingLeft() + getPaddingRight();
		int paddingHeight = getPaddingTop() + getPaddingBottom();

		int width = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
		int height = MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int maxHeight = 0;
		int currX = 0;
		int currY = 0;
		int maxWidth = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int widthSpec;
			switch (lp.width) {
				case LayoutParams.WRAP_CONTENT: {
					// A wrap-content child may use up to the full content width. An EXACTLY parent
					// spec is relaxed to AT_MOST, and other modes pass through.
					widthSpec = MeasureSpec.makeMeasureSpec(width, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode);
					break;
				}
				case LayoutParams.MATCH_PARENT: {
					// A match-parent child fills the content width. An AT_MOST spec is made
					// EXACTLY.
					widthSpec = MeasureSpec.makeMeasureSpec(width, widthMode == MeasureSpec.AT_MOST ? MeasureSpec.EXACTLY : widthMode);
					break;
				}
				default: {
					// A fixed width is clamped to the content width unless the parent width is
					// unbounded.
					widthSpec = MeasureSpec.makeMeasureSpec(widthMode == MeasureSpec.UNSPECIFIED ? lp.width : Math.min(lp.width, width), MeasureSpec.EXACTLY);
					break;
				}
			}

			int heightSpec;
			switch (lp.height) {
				case LayoutParams.MATCH_PARENT:
				case LayoutParams.WRAP_CONTENT: {
					// Height is offered only from currY, the top of the current row, down to the
					// bottom. Match-parent is treated like wrap-content.
					heightSpec = MeasureSpec.makeMeasureSpec(height - currY, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode);
					break;
				}
				default: {
					heightSpec = MeasureSpec.makeMeasureSpec(heightMode == MeasureSpec.UNSPECIFIED ? lp.height : Math.min(lp.height, height - currY), MeasureSpec.EXACTLY);
					break;
				}
			}

			child.measure(widthSpec, heightSpec);

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			currX += childWidth;

			// Unbounded width never wraps. For example, with a width of 100, spacing of 10, and
			// children 60 and 50 wide: the first leaves currX at 70, the second reaches 120, so it
			// starts a new row at currX 50.
			if (widthMode != MeasureSpec.UNSPECIFIED && currX > width) {
				currX = childWidth;
				// The new row sits below the previous row's tallest child plus the vertical
				// spacing.
				currY += verticalSpacing + maxHeight;
				maxHeight = childHeight;
			} else {
				maxHeight = Math.max(maxHeight, childHeight);
			}

			maxWidth = Math.max(maxWidth, currX);
			// Spacing is added after maxWidth is taken, so a trailing gap never widens the view.
			currX += horizontalSpacing;

		}

		// The height is the top of the last row plus that row's tallest child.
		setMeasuredDimension(resolveSize(maxWidth + paddingWidth, widthMeasureSpec), resolveSize(currY + maxHeight + paddingHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right edge of the content area in local coordinates. currX starts at the left padding,
		// so both sides of the comparison include it.
		int parentWidth = r - l - getPaddingRight();

		int currX = getPaddingLeft();
		int currY = getPaddingTop();
		int maxHeight = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			int nextX = currX + childWidth;

			// Same wrap rule as onMeasure, with positions offset by the padding.
			if (nextX > parentWidth) {
				currX = getPaddingLeft();
				nextX = currX + childWidth;
				currY += verticalSpacing + maxHeight;
				maxHeight = childHeight;
			} else {
				maxHeight = Math.max(maxHeight, childHeight);
			}

			child.layout(currX, currY, nextX, currY + childHeight);

			// The next child starts one horizontal gap after this one's right edge.
			currX = nextX + horizontalSpacing;
		}
	}
}
