/*
 * A frame layout that sizes itself to a width-to-height ratio. When exactly one dimension is fixed
 * by the parent, onMeasure derives the other from the ratio and hands both on to FrameLayout. The
 * ratio comes either from XML attributes at construction or from setRatio.
 */
package com.sollevia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sollevia.common.R;

public class AspectRatioFrameLayout extends FrameLayout {

	/**
	 * Width divided by height. The default of 1 gives a square, and the one-argument constructor
	 * keeps it.
	 */
	private float ratio = 1;

	public AspectRatioFrameLayout(Context context) {
		super(context);
	}

	public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyleParameters(context, attrs);
	}

	public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readStyleParameters(context, attrs);
	}

	private void readStyleParameters(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout, 0, 0);

		try {
			// A missing attribute reads as 1. For example, width_ratio 2 with no height_ratio
			// gives a ratio of 2.
			ratio = typedArray.getFloat(R.styleable.AspectRatioFrameLayout_width_ratio, 1.0f) / typedArray.getFloat(R.styleable.AspectRatioFrameLayout_height_ratio, 1.0f);
		} finally {
			typedArray.recycle();
		}

	}

	/**
	 * Layout is requested only when the value actually changes.
	 */
	public void setRatio(float ratio) {
		if (ratio != this.ratio) {
			this.ratio = ratio;
			requestLayoutIfNecessary();
		}

	}

	/**
	 * The view's own size follows the ratio, so a ratio change asks for a layout pass even with no
	 * children.
	 */
	private void requestLayoutIfNecessary() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingWidth = getPaddingLeft() + getPaddingRight();
		int paddingHeight = getPaddingTop() + getPaddingBottom();

		// Padding is taken off here so the ratio applies to the content area. It is added back
		// when the new spec is built.
		int w = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
		int h = MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;

		int w_mode = MeasureSpec.getMode(widthMeasureSpec);
		int h_mode = MeasureSpec.getMode(heightMeasureSpec);

		// If both modes are EXACTLY, or neither is, the specs pass through unchanged.
		if (w_mode == MeasureSpec.EXACTLY) {
			if (h_mode != MeasureSpec.EXACTLY) {
				// set the height from the width
				int newHeight = (int) (w / ratio);
				if (h_mode == MeasureSpec.AT_MOST) {
					// Under an AT_MOST height of 100, that 150 is capped to 100, which breaks the
					// ratio.
					newHeight = Math.min(newHeight, h);
				}

				heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight + paddingHeight, MeasureSpec.EXACTLY);
			}
		} else if (h_mode == MeasureSpec.EXACTLY) {
			// set the width from the height
			int newWidth = (int) (h * ratio);
			if (w_mode == MeasureSpec.AT_MOST) {
				newWidth = Math.min(newWidth, w);
			}

			widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth + paddingWidth, MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
