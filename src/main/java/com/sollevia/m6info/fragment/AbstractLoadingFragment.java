/*
 * Base fragment that switches one inflated layout between three states, one at a time: loading
 * progress, an empty view with a retry button, and the subclass content. onCreateView builds the
 * layout, wires retry, and places whatever onCreateContentView returns inside the content group.
 * Subclasses then call the show methods as their data arrives. Every show and setEmptyText call
 * goes through the view holder, which exists only between onCreateView and onDestroyView.
 */
package com.sollevia.m6info.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import fr.m6.m6info.R;

public abstract class AbstractLoadingFragment extends SherlockFragment
{
	private ViewHolder mViewHolder;

	/**
	 * Being final, subclasses shape the layout only through onCreateContentView and
	 * getContentViewId, so the holder lookups always find the same views.
	 */
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View root = inflater.inflate(R.layout.loading_fragment_layout, container, false);

		mViewHolder = new ViewHolder();
		mViewHolder.contentViewGroup = (ViewGroup) root.findViewById(getContentViewId());
		mViewHolder.emptyView = root.findViewById(R.id.internal_progress_fragment_empty_view);
		mViewHolder.progressView = root.findViewById(R.id.internal_progress_fragment_progress_view);

		final Button retryButton = (Button) mViewHolder.emptyView.findViewById(R.id.custom_retry_button);
		retryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				retry();
			}
		});

		// The content group is passed as the container so the content view can resolve its layout
		// params; a null return leaves the group empty.
		final View contentView = onCreateContentView(inflater, mViewHolder.contentViewGroup, savedInstanceState);
		if (contentView != null)
		{
			mViewHolder.contentViewGroup.addView(contentView);
		}

		return root;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// After this, any show or setEmptyText call dereferences a null holder and throws
		// NullPointerException, so subclasses must stop updating the UI once the view is
		// destroyed.
		mViewHolder = null;
	}

	protected View onCreateContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		return null;
	}

	/**
	 * Overridable id of the group inside loading_fragment_layout that receives the content view.
	 */
	protected int getContentViewId()
	{
		return R.id.internal_progress_fragment_content;
	}

	/**
	 * Progress is shown before onRetry, so the subclass starts its reload from the loading state
	 * and later picks the empty or content view.
	 */
	private void retry()
	{
		showProgressView();
		onRetry();
	}

	protected abstract void onRetry();

	protected void setEmptyText(final CharSequence text)
	{
		final TextView textView = (TextView) mViewHolder.emptyView.findViewById(R.id.custom_empty_text);
		textView.setText(text);
	}

	protected void setEmptyText(final int id)
	{
		final TextView textView = (TextView) mViewHolder.emptyView.findViewById(R.id.custom_empty_text);
		textView.setText(getString(id));
	}

	public void showEmptyView()
	{
		mViewHolder.emptyView.setVisibility(View.VISIBLE);
		mViewHolder.contentViewGroup.setVisibility(View.GONE);
		mViewHolder.progressView.setVisibility(View.GONE);
	}

	public void showProgressView()
	{
		mViewHolder.emptyView.setVisibility(View.GONE);
		mViewHolder.contentViewGroup.setVisibility(View.GONE);
		mViewHolder.progressView.setVisibility(View.VISIBLE);
	}

	public void showContentView()
	{
		mViewHolder.emptyView.setVisibility(View.GONE);
		mViewHolder.contentViewGroup.setVisibility(View.VISIBLE);
		mViewHolder.progressView.setVisibility(View.GONE);
	}

	private static class ViewHolder
	{
		ViewGroup contentViewGroup;
		View emptyView;
		View progressView;
	}
}
