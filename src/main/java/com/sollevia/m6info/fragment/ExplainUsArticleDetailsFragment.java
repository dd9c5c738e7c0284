/*
 * Shows one explain-us article as list header views, with the related explain-us articles that
 * share its video id as the list rows. onCreate reads the article and looks up a cached video. If
 * no video is cached but the video id is positive, onActivityCreated first runs a clip loader and
 * builds a Video from the result; otherwise it fills the views at once. onCreateView must run
 * before updateViews and loadRelatedContent, because onCreateHeaderView creates the view holder
 * they write into. Tablets change the adapter, the divider height and where sharing is offered.
 */
package com.sollevia.m6info.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sollevia.common.adapter.TypedListAdapter;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.activity.VideoPlayerActivity;
import com.sollevia.m6info.adapter.NewsAdapter;
import com.sollevia.m6info.adapter.tablet.TabletRelatedNewsAdapter;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.loader.ClipInfosLoader;
import com.sollevia.m6info.manager.AppLaunchManager;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.Clip;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.twitter.TwitterManager;
import com.sollevia.m6info.util.DateUtils;
import com.sollevia.m6info.util.PreferenceUtil;
import com.sollevia.m6info.util.ShareUtil;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ExplainUsArticleDetailsFragment extends SherlockListFragment implements TwitterManager.TwitterConnectionCallback
{
	/**
	 * Only id this fragment's LoaderManager uses, for the clip request.
	 */
	private static final int VIDEO_LOADER_ID = 1;

	private static final String ARG_EXPLAIN_US_ARTICLE = "ARG_EXPLAIN_US_ARTICLE";

	private M6ImageLoader mImageLoader = new M6ImageLoader();
	private ImageOptions.Builder mBuilder = new ImageOptions.Builder().setPlaceHolder(R.drawable.placeholder);

	/**
	 * Pattern: full weekday name, day, full month name, four-digit year, then 24-hour time, in the
	 * default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE dd MMMM yyyy, HH:mm");

	private ExplainUsArticle mExplainUsArticle;
	private Video mVideo;
	private TypedListAdapter<INews> mAdapter;
	/**
	 * What the image view shows: the video when one exists, otherwise the article itself.
	 */
	private INews mNews;
	/**
	 * Kept so list clicks can map a position back to an article; stays null until
	 * loadRelatedContent finds related articles.
	 */
	private List<INews> mRelatedNews;

	private ViewHolder mViewHolder;

	public static ExplainUsArticleDetailsFragment newInstance(final ExplainUsArticle explainUsArticle)
	{
		ExplainUsArticleDetailsFragment fragment = new ExplainUsArticleDetailsFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_EXPLAIN_US_ARTICLE, explainUsArticle);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mExplainUsArticle = (ExplainUsArticle) getArguments().getSerializable(ARG_EXPLAIN_US_ARTICLE);

		// Null here means no cached video; onActivityCreated may then fetch the clip, but only if
		// the video id is above zero.
		mVideo = VideoManager.getInstance().getVideo(getActivity(), mExplainUsArticle.getVideoId());

		mNews = (mVideo != null) ? mVideo : mExplainUsArticle;

		if (ConfigurationHelper.isTablet(getActivity()))
		{
			mAdapter = new TabletRelatedNewsAdapter(getActivity());
		}
		else
		{
			mAdapter = new NewsAdapter(getActivity());
		}

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// The superclass builds the standard list layout, and both headers are added before
		// setListAdapter runs in onActivityCreated or the loader callback.
		final View rootView = super.onCreateView(inflater, container, savedInstanceState);

		final int listPaddingSide = getResources().getDimensionPixelSize(R.dimen.detail_padding_side);
		rootView.setPadding(listPaddingSide, 0, listPaddingSide, 0);

		ListView listView = (ListView) rootView.findViewById(android.R.id.list);

		if (ConfigurationHelper.isTablet(getActivity()))
		{
			listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.tablet_news_items_grid_margin));
		}
		else
		{
			listView.setDividerHeight(0);
		}

		// This call also creates mViewHolder, so it must come before the related-content header is
		// stored in the holder below.
		View headerView = onCreateHeaderView(inflater, listView, savedInstanceState);
		// Added as not selectable, so taps on the header never reach onListItemClick.
		listView.addHeaderView(headerView, null, false);

		final View relatedContentHeader = inflater.inflate(R.layout.list_title_header, listView, false);
		final int padding = getResources().getDimensionPixelSize(R.dimen.list_title_padding);
		relatedContentHeader.setPadding(padding, padding, 0, padding);
		mViewHolder.mRelatedContentHeaderView = relatedContentHeader.findViewById(R.id.list_title_header_text);
		listView.addHeaderView(relatedContentHeader, null, false);
		// Stays hidden until loadRelatedContent finds at least one related article.
		mViewHolder.mRelatedContentHeaderView.setVisibility(View.GONE);

		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The clip is fetched only when no cached video exists and the video id is above zero;
		// both paths end with the same three calls, so the views fill exactly once.
		if (mVideo == null && mExplainUsArticle.getVideoId() > 0)
		{
			getLoaderManager().initLoader(VIDEO_LOADER_ID, null, mVideoLoaderCallbacks);
		}
		else
		{
			setListAdapter(mAdapter);
			updateViews();
			loadRelatedContent();
		}
	}

	private LoaderManager.LoaderCallbacks<Clip> mVideoLoaderCallbacks = new LoaderManager.LoaderCallbacks<Clip>()
	{
		@Override
		public void onLoaderReset(final Loader<Clip> clipLoader)
		{
		}

		@Override
		public void onLoadFinished(final Loader<Clip> clipLoader, final Clip clip)
		{
			// A null clip still fills the views; the image then shows the article and gets no play
			// click.
			if (clip != null)
			{
				mVideo = new Video(clip);
				mVideo.setSectionId(mExplainUsArticle.getSectionId());
				mVideo.setMagazineId(mExplainUsArticle.getMagazineId());
				mNews = mVideo;
			}
			setListAdapter(mAdapter);
			updateViews();
			loadRelatedContent();
		}

		@Override
		public Loader<Clip> onCreateLoader(final int loaderId, final Bundle args)
		{
			// Uses the video id of the article that onCreate read before any loader could start.
			return new ClipInfosLoader(getActivity(), mExplainUsArticle.getVideoId());
		}
	};

	private View onCreateHeaderView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.explain_us_details_fragment, container, false);
		mViewHolder = new ViewHolder();
		mViewHolder.mTitle = (TextView) rootView.findViewById(R.id.title);
		mViewHolder.mDate = (TextView) rootView.findViewById(R.id.date);
		mViewHolder.mImage = (INewsImageView) rootView.findViewById(R.id.image);
		final View shareButton = rootView.findViewById(R.id.btn_share);
		// On tablets, sharing comes from the options menu item menu_share, so this button is
		// hidden.
		if (ConfigurationHelper.isTablet(getActivity()))
		{
			shareButton.setVisibility(View.GONE);
		}
		else
		{
			shareButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					ShareUtil.share(getActivity(), mExplainUsArticle.getTitle(), mExplainUsArticle.getUrl(getActivity()));
				}
			});
		}
		mViewHolder.mBody = (TextView) rootView.findViewById(R.id.text);
		final View askQuestionButton = rootView.findViewById(R.id.btn_ask_question);
		// The button is made visible and clickable only for articles published today; on other
		// days it keeps its layout visibility and gets no click handler.
		if (DateUtils.isToday(mExplainUsArticle.getPublicationDate()))
		{
			askQuestionButton.setVisibility(View.VISIBLE);
			askQuestionButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					// When not connected, this fragment is passed as the callback, and onConnected
					// opens the dialog after login; a connected user gets the dialog directly.
					if (!TwitterManager.getInstance().isConnected(getActivity())) TwitterManager.getInstance().connect(getActivity(), ExplainUsArticleDetailsFragment.this);
					else
					{
						launchTwitterSendMessageDialog();
					}
				}
			});
		}

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// The menu is tablet-only; on phones the header share button takes its place.
		if (ConfigurationHelper.isTablet(getActivity()))
		{
			inflater.inflate(R.menu.article_menu, menu);

			if (getActivity() != null)
			{
				// mViewHolder is null before onCreateView and after onDestroyView, so the body and
				// the size items reach PreferenceUtil only while the header exists.
				if (mViewHolder != null)
				{
					PreferenceUtil.setTextSize(getActivity(), mViewHolder.mBody, menu.findItem(R.id.menu_size_minus), menu.findItem(R.id.menu_size_plus));
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean isValidOption = true;
		if (item.getItemId() == R.id.menu_size_minus)
		{
			PreferenceUtil.decrementTextSize(getActivity());
			// Invalidating the menu runs onCreateOptionsMenu again, which passes the body and size
			// items to PreferenceUtil with the new size.
			getSherlockActivity().supportInvalidateOptionsMenu();
		}
		else if (item.getItemId() == R.id.menu_size_plus)
		{
			PreferenceUtil.incrementTextSize(getActivity());
			getSherlockActivity().supportInvalidateOptionsMenu();
		}
		else if (item.getItemId() == R.id.menu_share)
		{
			ShareUtil.share(getActivity(), mExplainUsArticle.getTitle(), mExplainUsArticle.getUrl(getActivity()));
		}
		else
		{
			isValidOption = false;
		}

		// Returning false lets the activity or other fragments handle items this fragment does not
		// own.
		return isValidOption;
	}

	private void updateViews()
	{
		mViewHolder.mTitle.setText(mExplainUsArticle.getTitle());
		// A null publication date hides the date line instead of being formatted.
		if (mExplainUsArticle.getPublicationDate() != null)
		{
			mViewHolder.mDate.setText(DATE_FORMAT.format(mExplainUsArticle.getPublicationDate()));
		}
		else
		{
			mViewHolder.mDate.setVisibility(View.GONE);
		}

		// The image opens the player only when a video exists; that same Video object goes to the
		// player under ARG_VIDEO.
		if (mVideo != null)
		{
			mViewHolder.mImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					final Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
					intent.putExtra("ARG_VIDEO", mVideo);
					startActivity(intent);
				}
			});
		}

		mViewHolder.mImage.updateView(mNews, mImageLoader, mBuilder.create());
		// The article text is HTML; LinkMovementMethod makes the links in it tappable.
		mViewHolder.mBody.setText(Html.fromHtml(mExplainUsArticle.getText()));
		mViewHolder.mBody.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mViewHolder = null;
	}

	private void launchTwitterSendMessageDialog()
	{
		List<String> hashtags = new ArrayList<String>();
		// The dialog gets a single hashtag: the explain-us one from the app launch data.
		hashtags.add(AppLaunchManager.getInstance().getAppLaunch(getActivity()).getExplainUsArticlesHashtag());

		TwitterSendMessageDialogFragment twitterSendMessageDialog = TwitterSendMessageDialogFragment.newInstance(hashtags);
		// The child fragment manager ties the dialog to this fragment's lifecycle.
		twitterSendMessageDialog.show(getChildFragmentManager(), "twitterSendMessageDialog");
	}

	/*
	 * Twitter connection callback
	 */
	@Override
	public void onConnected()
	{
		launchTwitterSendMessageDialog();
	}

	@Override
	public void onConnectionError(final String errorMessage)
	{
		// A login failure is only logged; this fragment shows the user no message.
		Log.e("NEWS_APP", "Twitter connection error : " + errorMessage);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The text size is handed to PreferenceUtil every time the fragment pauses.
		PreferenceUtil.saveTextSize(getActivity());
	}

	private void loadRelatedContent()
	{
		// Related content is the list of explain-us articles the video manager returns for the
		// same video id. A null or empty result hides the title header and leaves the adapter and
		// mRelatedNews as they were.
		List<ExplainUsArticle> content = VideoManager.getInstance().getExplainUsArticles(getActivity(), mExplainUsArticle.getVideoId());
		if (content == null || content.isEmpty())
		{
			mViewHolder.mRelatedContentHeaderView.setVisibility(View.GONE);
		}
		else
		{
			mViewHolder.mRelatedContentHeaderView.setVisibility(View.VISIBLE);
			// The same list instance goes to the adapter and is kept for onListItemClick, so the
			// positions index identical data.
			mRelatedNews = new ArrayList<>(content);
			mAdapter.setItems(mRelatedNews);
		}
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id)
	{
		// Positions count the two header views, so they are subtracted: position 2 is related item
		// 0.
		final int pos = position - l.getHeaderViewsCount();
		final Intent intent = NewsDetailActivity.newIntent(getActivity(), mRelatedNews.get(pos));
		startActivity(intent);
	}

	private static class ViewHolder
	{
		TextView mTitle;
		TextView mDate;
		INewsImageView mImage;
		TextView mBody;
		View mRelatedContentHeaderView;
	}
}
