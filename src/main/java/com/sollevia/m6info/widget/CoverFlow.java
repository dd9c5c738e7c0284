/*
 * Shows gallery items as a cover-flow strip: each child is scaled by how far its center lies from
 * the strip's center, the selected child is drawn on top, and touches are tested against the
 * scaled bounds rather than the raw ones. Drawing goes through getChildStaticTransformation,
 * enabled in every constructor, and hit tests through getChildTransformedRect, both using
 * getChildScale. The strip center they use is cached in onSizeChanged, so scales depend on a
 * layout pass having happened. Zoom padding, max zoom ratio and min zoom come from XML attributes
 * or setters.
 */
package com.sollevia.m6info.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

import fr.m6.m6info.R;

public class CoverFlow extends Gallery {

	/**
	 * Padding is in dp; getMaxZoom multiplies it by the display density before subtracting it from
	 * the content size.
	 */
	private static final int DEFAULT_ZOOM_PADDING = 20;
	private static final float DEFAULT_MAX_ZOOM_RATIO = 1.0f;
	private static final float DEFAULT_MIN_ZOOM = 0.5f;
	private int mZoomPaddingTop = DEFAULT_ZOOM_PADDING;
	private int mZoomPaddingBottom = DEFAULT_ZOOM_PADDING;
	private int mZoomPaddingLeft = DEFAULT_ZOOM_PADDING;
	private int mZoomPaddingRight = DEFAULT_ZOOM_PADDING;
	private float mMaxZoomRatio = DEFAULT_MAX_ZOOM_RATIO;
	private float mMinZoom = DEFAULT_MIN_ZOOM;

	private final Transformation mChildTransformation = new Transformation();
	private final RectF mRectF = new RectF();
	private Rect mTouchFrame;
	private Camera mCamera;

	private int mCoveflowCenter;
	private Handler mHandlerLoad;

	/**
	 * Built in code, the view keeps the default zoom settings, since no attributes are read.
	 */
	public CoverFlow(Context context) {
		super(context);
		mCamera = new Camera();
		mHandlerLoad = new Handler();
		this.setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCamera = new Camera();
		mHandlerLoad = new Handler();
		this.setStaticTransformationsEnabled(true);
		init(attrs);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCamera = new Camera();
		mHandlerLoad = new Handler();
		this.setStaticTransformationsEnabled(true);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// Read attributes defined in xml
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CoverFlow);
		// Each side padding falls back to the shared padding, then to 20.
		int defaultPadding = a.getInteger(R.styleable.CoverFlow_zoomPadding, DEFAULT_ZOOM_PADDING);
		int left = a.getInteger(R.styleable.CoverFlow_zoomPaddingLeft, defaultPadding);
		int top = a.getInteger(R.styleable.CoverFlow_zoomPaddingTop, defaultPadding);
		int right = a.getInteger(R.styleable.CoverFlow_zoomPaddingRight, defaultPadding);
		int bottom = a.getInteger(R.styleable.CoverFlow_zoomPaddingBottom, defaultPadding);
		setZoomPadding(left, top, right, bottom);
		setMaxZoomRatio(a.getFloat(R.styleable.CoverFlow_maxZoomRatio, DEFAULT_MAX_ZOOM_RATIO));
		setMinZoom(a.getFloat(R.styleable.CoverFlow_minZoom, DEFAULT_MIN_ZOOM));
		// The TypedArray goes back to the framework's pool here and must not be read afterwards.
		a.recycle();

		this.setStaticTransformationsEnabled(true);
	}

	/** Returns zoom padding top. */
	public int getZoomPaddingTop() {
		return mZoomPaddingTop;
	}

	/** Sets zoom padding top. */
	public void setZoomPaddingTop(final int zoomPaddingTop) {
		this.mZoomPaddingTop = zoomPaddingTop;
	}

	/** Returns zoom padding bottom. */
	public int getZoomPaddingBottom() {
		return mZoomPaddingBottom;
	}

	/** Sets zoom padding bottom. */
	public void setZoomPaddingBottom(final int zoomPaddingBottom) {
		this.mZoomPaddingBottom = zoomPaddingBottom;
	}

	/** Returns zoom padding left. */
	public int getZoomPaddingLeft() {
		return mZoomPaddingLeft;
	}

	/** Sets zoom padding left. */
	public void setZoomPaddingLeft(final int zoomPaddingLeft) {
		this.mZoomPaddingLeft = zoomPaddingLeft;
	}

	/** Returns zoom padding right. */
	public int getZoomPaddingRight() {
		return mZoomPaddingRight;
	}

	/** Sets zoom padding right. */
	public void setZoomPaddingRight(final int zoomPaddingRight) {
		this.mZoomPaddingRight = zoomPaddingRight;
	}

	/** Sets zoom paddings. */
	public void setZoomPadding(final int left, final int top, final int right, final int bottom) {
		this.mZoomPaddingLeft = left;
		this.mZoomPaddingTop = top;
		this.mZoomPaddingRight = right;
		this.mZoomPaddingBottom = bottom;
	}

	public float getMaxZoomRatio() {
		return mMaxZoomRatio;
	}

	public void setMaxZoomRatio(final float maxZoomRatio) {
		this.mMaxZoomRatio = maxZoomRatio;
	}

	public float getMinZoom() {
		return mMinZoom;
	}

	public void setMinZoom(final float minZoom) {
		this.mMinZoom = minZoom;
	}

	private int getCenterOfCoverflow() {
		// Horizontal center of the content area; with width 500, left padding 20 and right padding
		// 30, (500 - 20 - 30) / 2 + 20 = 245.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(final View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * Zoom at which the view fills the shorter content side less the zoom padding in pixels;
	 * content 400 wide by 600 high at density 2 with side paddings of 20 gives (400 - 40 - 40) /
	 * 200 = 1.6 for a view 200 wide.
	 */
	private float getMaxZoom(final View view) {
		final int coverflowWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		final int coverflowHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		final float zoom;
		if (coverflowWidth < coverflowHeight) {
			zoom = (coverflowWidth - mZoomPaddingLeft * getResources().getDisplayMetrics().density - mZoomPaddingRight
				* getResources().getDisplayMetrics().density) / view.getWidth();
		} else {
			zoom = (coverflowHeight - mZoomPaddingTop * getResources().getDisplayMetrics().density - mZoomPaddingBottom
				* getResources().getDisplayMetrics().density) / view.getHeight();
		}
		return zoom;
	}

	@Override
	public int pointToPosition(final int x, final int y) {
		// One Rect is reused across calls so that touch handling allocates at most once.
		Rect frame = mTouchFrame;
		if (frame == null) {
			mTouchFrame = new Rect();
			frame = mTouchFrame;
		}

		final int count = getChildCount();

		// 1/ try down on mSelectedChild
		final int selectedIndex = getSelectedItemPosition() - getFirstVisiblePosition();
		View child = getChildAt(selectedIndex);
		// With an empty adapter or no selection there is no child at that index.
		if (child != null && child.getVisibility() == View.VISIBLE) {
			getChildTransformedRect(child, frame);
			if (frame.contains(x, y)) {
				return getFirstVisiblePosition() + selectedIndex;
			}
		}

		// 2/ try down on other views
		int current_left_pos = selectedIndex;
		int current_right_pos = selectedIndex;
		for (int i = 0; i < count - 1; i++) {
			int current_pos;
			if (i % 2 == 0) {
				if (current_right_pos + 1 < count) {
					current_pos = ++current_right_pos;
				} else {
					current_pos = --current_left_pos;
				}
			} else {
				if (current_left_pos - 1 >= 0) {
					current_pos = --current_left_pos;
				} else {
					current_pos = ++current_right_pos;
				}
			}
			child = getChildAt(current_pos);
			if (child.getVisibility() == View.VISIBLE) {
				getChildTransformedRect(child, frame);
				if (frame.contains(x, y)) {
					return getFirstVisiblePosition() + current_pos;
				}
			}
		}

		// Reached when no visible child's scaled rectangle contains the point.
		return INVALID_POSITION;
	}

	@Override
	protected int getChildDrawingOrder(final int childCount, final int i) {
		final int selectedIndex = getSelectedItemPosition() - getFirstVisiblePosition();

		final int result;
		if (i == childCount - 1) {
			// Draw the selected child last
			result = selectedIndex;
		} else {
			// nSym is the number of children on the shorter side of the selection; the first 2 *
			// nSym steps alternate between the two outermost remaining children, left first.
			final int nSym = Math.max(Math.min(selectedIndex, childCount - 1 - selectedIndex), 0);
			if (i < nSym * 2) {
				if (i % 2 == 0) {
					result = i / 2;
				} else {
					result = childCount - 1 - i / 2;
				}
			} else {
				// The rest lie on the longer side and are drawn from its far end toward the
				// selection; with 5 children and the selected at index 3, steps 2 and 3 give 1 and
				// 2.
				if (nSym < selectedIndex) {
					result = i - nSym;
				} else {
					result = childCount - 1 - i + nSym;
				}
			}
		}

		return result;
	}

	/**
	 * Scale falls linearly from 1 at the strip center to 0 at a distance equal to the center's x,
	 * is multiplied by the max zoom and the ratio, and never goes below mMinZoom. With the center
	 * at 240 and a child centered at 360, 1 - 120 / 240 = 0.5; with max zoom 1.6 and ratio 1 that
	 * gives 0.8, above the 0.5 floor.
	 */
	protected float getChildScale(final View view) {
		final int childCenter = getCenterOfView(view);
		float scale = 1.0f - Math.abs(((float) (childCenter - mCoveflowCenter) / mCoveflowCenter));
		scale = Math.max(getMaxZoom(view) * scale * mMaxZoomRatio, mMinZoom);
		return scale;
	}

	/**
	 * Scales the child's hit rect about its own center by the same scale used for drawing, so
	 * touch areas match what is seen.
	 */
	protected void getChildTransformedRect(final View child, final Rect outRect) {
		final float scale = getChildScale(child);
		final Transformation transformation = mChildTransformation;
		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_MATRIX);
		child.getHitRect(outRect);
		final float centerX = outRect.centerX();
		final float centerY = outRect.centerY();
		final Matrix matrix = transformation.getMatrix();
		matrix.setScale(scale, scale);
		// Moving the center to the origin before scaling and back afterwards keeps the rectangle
		// centered where it was.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		final RectF rectF = mRectF;
		rectF.set(outRect);
		matrix.mapRect(rectF);
		rectF.round(outRect);
	}

	@Override
	protected boolean getChildStaticTransformation(final View child, final Transformation t) {
		final float scale = getChildScale(child);
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		transformImageBitmap((ImageView) child, t, scale);
		child.invalidate();
		return true;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		// getWidth already reflects the new size here, so the cached center matches the new
		// layout.
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Builds in t a matrix that scales the child about its own center.
	 */
	private void transformImageBitmap(final View child, final Transformation t, final float scale) {
		final float centerX = child.getWidth() / 2.0f;
		final float centerY = child.getHeight() / 2.0f;
		mCamera.save();
		final Matrix matrix = t.getMatrix();
		mCamera.getMatrix(matrix);
		matrix.setScale(scale, scale);
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		mCamera.restore();
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		// Halving the velocity makes a fling travel through fewer items.
		return super.onFling(e1, e2, velocityX / 2.0f, velocityY / 2.0f);
	}
}
