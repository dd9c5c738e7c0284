package com.sollevia.m6info.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import fr.m6.m6info.R;

/**
 * List fragment with its own layout holding a progress view, empty text and retry button. The list
 * stays hidden until the first adapter is set.
 */
public class CustomListFragment extends SherlockListFragment
{
	private ViewHolder mHolder;
	private boolean mListShown;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.custom_list_fragment, container, false);

		// Reset on every view creation, so a recreated view starts on the progress indicator
		// again.
		mListShown = false;
		mHolder = new ViewHolder();
		mHolder.mListView = (ListView) rootView.findViewById(android.R.id.list);
		mHolder.mEmptyTextView = (TextView) rootView.findViewById(R.id.custom_empty_text);
		mHolder.mProgressView = rootView.findViewById(R.id.custom_list_fragment_progress);
		mHolder.mProgressView.setVisibility(View.VISIBLE);

		final Button retryButton = (Button) rootView.findViewById(R.id.custom_retry_button);
		mHolder.mRetryButton = retryButton;
		retryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				onRetry();
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// After this, setEmptyText, getListAdapter and setRetryButtonVisibility throw
		// NullPointerException until the view is recreated.
		mHolder = null;
	}

	@Override
	public void setEmptyText(final CharSequence text)
	{
		mHolder.mEmptyTextView.setText(text);
	}

	/**
	 * Default does nothing; subclasses override it to reload.
	 */
	protected void onRetry()
	{
	}

	protected void setRetryButtonVisibility(final boolean visibility)
	{
		mHolder.mRetryButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setListAdapter(final ListAdapter adapter)
	{
		// Read before the new adapter is set, so only the first adapter reveals the list. Later
		// calls just swap data.
		final boolean hadAdapter = getListAdapter() != null;
		if (getListView() != null)
		{
			mHolder.mListView.setAdapter(adapter);
			// The transition is animated only when the view is attached to a window, i.e. it has a
			// non-null window token.
			if (!mListShown && !hadAdapter)
			{
				// The list was hidden, and previously didn't have an
				// adapter. It is now time to show it.
				setListShown(true, getView().getWindowToken() != null);
			}
		}
	}

	@Override
	public ListAdapter getListAdapter()
	{
		return mHolder.mListView.getAdapter();
	}

	/**
	 * Control whether the list is being displayed.  You can make it not
	 * displayed if you are waiting for the initial data to show in it.  During
	 * this time an indeterminant progress indicator will be shown instead.
	 *
	 * @param shown  If true, the list view is shown; if false, the progress
	 *               indicator.
	 * @param animate If true, an animation will be used to transition to the
	 *                new state.
	 */
	private void setListShown(final boolean shown, final boolean animate)
	{
		// No-op when the state is unchanged, so repeated calls don't restart the fades.
		if (mListShown != shown)
		{
			mListShown = shown;
			if (shown)
			{
				if (animate)
				{
					mHolder.mProgressView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
					mHolder.mListView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				}
				else
				{
					// Cancels any running fade so it cannot override the instant visibility
					// switch.
					mHolder.mProgressView.clearAnimation();
					mHolder.mListView.clearAnimation();
				}
				mHolder.mProgressView.setVisibility(View.GONE);
				mHolder.mListView.setVisibility(View.VISIBLE);
			}
			else
			{
				if (animate)
				{
					mHolder.mProgressView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
					mHolder.mListView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				}
				else
				{
					mHolder.mProgressView.clearAnimation();
					mHolder.mListView.clearAnimation();
				}
				mHolder.mProgressView.setVisibility(View.VISIBLE);
				mHolder.mListView.setVisibility(View.GONE);
			}
		}
	}

	private static class ViewHolder
	{
		ListView mListView;
		TextView mEmptyTextView;
		Button mRetryButton;
		View mProgressView;
	}
}
