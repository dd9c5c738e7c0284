/*
 * Builds the home screen list. setHomeModel flattens a HomeModel and a Weather into an ordered
 * list of HomeWraper rows, each pairing a view type with its content, and getView then dispatches
 * on that type to one binder per layout. The news part merges all major news with
 * title-deduplicated normal news up to ten items, and places them in blocks between the video,
 * weather, question, explain-us and magazine rows. Until setHomeModel is called the row list is
 * null and getCount reports zero. Recycling is per view type, so a binder only receives
 * convertViews that it inflated itself.
 */
package com.sollevia.m6info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.m6info.helper.FeaturesHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.HomeMagazineNews;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.QuestionOfTheDay;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.model.Weather;
import com.sollevia.m6info.viewmodel.HomeModel;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

	/**
	 * One loader and one options builder are shared by all rows, and binders call create() on the
	 * builder on each bind to get options that carry the placeholder.
	 */
	private M6ImageLoader mImageLoader = new M6ImageLoader();
	private ImageOptions.Builder mImageOptionsBuilder = new ImageOptions.Builder().setPlaceHolder(R.drawable.placeholder);
	private LayoutInflater mInflater;
	/**
	 * Row model built by setHomeModel; it is null until then, which getCount treats as an empty
	 * list.
	 */
	private List<HomeWraper> mHomeWrapers;
	private Context mContext;

	/**
	 * View types run consecutively from 0, so VIEW_TYPE_COUNT, one past the last, is the number of
	 * types. ListView keeps a recycle bin per type and needs every type below getViewTypeCount, so
	 * a new type must go before VIEW_TYPE_COUNT.
	 */
	private static final int VIEW_TYPE_BIG_NEWS = 0;
	private static final int VIEW_TYPE_NEWS = VIEW_TYPE_BIG_NEWS + 1;
	private static final int VIEW_TYPE_VIDEO = VIEW_TYPE_NEWS + 1;
	private static final int VIEW_TYPE_WEATHER = VIEW_TYPE_VIDEO + 1;
	private static final int VIEW_TYPE_QUESTION_OF_THE_DAY = VIEW_TYPE_WEATHER + 1;
	private static final int VIEW_TYPE_EXPLAIN_US_ARTICLE = VIEW_TYPE_QUESTION_OF_THE_DAY + 1;
	private static final int VIEW_TYPE_HOME_MAGAZINE_NEWS = VIEW_TYPE_EXPLAIN_US_ARTICLE + 1;
	private static final int VIEW_TYPE_COUNT = VIEW_TYPE_HOME_MAGAZINE_NEWS + 1;

	public HomeAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * Replaces the whole row list and tells the list view to rebind; homeModel.homeMinor must be
	 * non-null because its fields are read directly.
	 */
	public void setHomeModel(HomeModel homeModel, Weather weather) {
		mHomeWrapers = createHomeWraperList(homeModel.news, weather, homeModel.homeMinor.explainUsArticle, homeModel.homeMinor.homeMagazineNews,
				homeModel.homeMinor.questionOfTheDay, homeModel.integralVideo, homeModel.majorNews);
		notifyDataSetChanged();
	}

	/**
	 * Fixed layout that consumes news in order: one big item, up to three news, the video if any,
	 * the weather row, up to three news, the question and explain-us rows if present, up to three
	 * news, then the magazine row. Example: ten news and every optional item give 15 rows, using
	 * news 1, 2-4, 5-7 and 8-10. With only two news, the first block holds one item and the later
	 * blocks stay empty.
	 */
	private List<HomeWraper> createHomeWraperList(List<BaseNews> normalNews, Weather weather, ExplainUsArticle explainUsArticle,
			HomeMagazineNews homeMagazineNews, QuestionOfTheDay questionOfTheDay, Video integralVideo, List<INews> majorNews) {
		List<HomeWraper> homeWrappers = new ArrayList<HomeWraper>();
		HomeWraper homeWrapper;

		// create list of news
		List<INews> news = createNewsList(normalNews, majorNews);

		// Index of the next unused news item, shared by every block so no item appears twice;
		// items past the tenth are never reached, even when there are more major news.
		int currentNews = 0;

		// add the big one (the first one)
		if (currentNews < news.size()) {
			homeWrapper = new HomeWraper();
			homeWrapper.viewType = VIEW_TYPE_BIG_NEWS;
			homeWrapper.content = news.get(currentNews++);
			homeWrappers.add(homeWrapper);
		}

		// add 3 others news
		for (int i = 0; i < 3 && currentNews < news.size(); i++) {
			homeWrapper = new HomeWraper();
			homeWrapper.viewType = VIEW_TYPE_NEWS;
			homeWrapper.content = news.get(currentNews++);
			homeWrappers.add(homeWrapper);
		}

		// add integral video
		if (integralVideo != null) {
			homeWrapper = new HomeWraper();
			homeWrapper.viewType = VIEW_TYPE_VIDEO;
			homeWrapper.content = integralVideo;
			homeWrappers.add(homeWrapper);
		}

		// add Weather
		homeWrapper = new HomeWraper();
		homeWrapper.viewType = VIEW_TYPE_WEATHER;
		homeWrapper.content = weather;
		homeWrappers.add(homeWrapper);

		// add three others news
		for (int i = 0; i < 3 && currentNews < news.size(); i++) {
			homeWrapper = new HomeWraper();
			homeWrapper.viewType = VIEW_TYPE_NEWS;
			homeWrapper.content = news.get(currentNews++);
			homeWrappers.add(homeWrapper);
		}

		// add question of the day
		if (questionOfTheDay != null) {
			homeWrapper = new HomeWraper();
			homeWrapper.viewType = VIEW_TYPE_QUESTION_OF_THE_DAY;
			homeWrapper.content = questionOfTheDay;
			homeWrappers.add(homeWrapper);
		}

		// add explain us article
		if (explainUsArticle != null) {
			homeWrapper = new HomeWraper();
			homeWrapper.viewType = VIEW_TYPE_EXPLAIN_US_ARTICLE;
			homeWrapper.content = explainUsArticle;
			homeWrappers.add(homeWrapper);
		}

		// add three others news
		for (int i = 0; i < 3 && currentNews < news.size(); i++) {
			homeWrapper = new HomeWraper();
			homeWrapper.viewType = VIEW_TYPE_NEWS;
			homeWrapper.content = news.get(currentNews++);
			homeWrappers.add(homeWrapper);
		}

		// add home magazines
		if (FeaturesHelper.hasMagazines()) {
			homeWrapper = new HomeWraper();
			homeWrapper.viewType = VIEW_TYPE_HOME_MAGAZINE_NEWS;
			homeWrapper.content = homeMagazineNews;
			homeWrappers.add(homeWrapper);
		}

		return homeWrappers;
	}

	/**
	 * Starts from all major news, then tops up with normal news until there are ten items,
	 * skipping any title already present. Example: four major news and sorted normal news A, B,
	 * C..., where B shares a title with a major item, give the four majors, then A, C and the next
	 * four distinct items. With ten or more major news, normal news is neither sorted nor used.
	 */
	private List<INews> createNewsList(List<BaseNews> normalNews, List<INews> majorNews) {
		final int newsMinCount = 10;
		List<INews> news = new ArrayList<INews>();

		news.addAll(majorNews);

		// If there is not enough major news
		if (news.size() < newsMinCount) {

			// sort normal news by publication date
			Collections.sort(normalNews, new INews.PublicationDateComparator());

			// add recent news till the min count is reached
			for (int i = 0; i < normalNews.size() && news.size() < newsMinCount; i++) {
				// normalNews was sorted in place just above, so the caller's list (homeModel.news)
				// keeps that publication-date order after this call.
				BaseNews item = normalNews.get(i);
				// Deduplication is by title only and checks everything added so far, including
				// earlier normal items, so two normal items with the same title also collapse into
				// one.
				if (!containsNews(item, news)) {
					news.add(item);
				}
			}
		}

		return news;
	}

	/**
	 * Return true if one of news in the list has the same title.
	 * 
	 * @param aNews
	 * @param newsList
	 * @return
	 */
	private boolean containsNews(INews aNews, List<INews> newsList) {
		// Linear scan over at most about ten items, so the top-up costs a handful of title
		// comparisons per normal item.
		for (INews news : newsList) {
			if (news.getTitle().equals(aNews.getTitle())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return mHomeWrapers == null ? 0 : mHomeWrapers.size();
	}

	@Override
	public Object getItem(int position) {
		// ListView only asks for positions below getCount, so this method and getItemViewType are
		// reached only after setHomeModel has built the list.
		return mHomeWrapers.get(position).content;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever setHomeModel rebuilds the list.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return mHomeWrapers.get(position).viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object content = getItem(position);
		View view = null;
		// Each case casts content to the type that createHomeWraperList stored for that view type;
		// an unknown type leaves view null.
		switch (getItemViewType(position)) {
		case VIEW_TYPE_BIG_NEWS:
			view = getBigNewsView((INews) content, convertView, parent);
			break;
		case VIEW_TYPE_NEWS:
			view = getNewsView((INews) content, convertView, parent);
			break;
		case VIEW_TYPE_VIDEO:
			view = getVideoView((Video) content, convertView, parent);
			break;
		case VIEW_TYPE_WEATHER:
			view = getWeatherView((Weather) content, convertView, parent);
			break;
		case VIEW_TYPE_QUESTION_OF_THE_DAY:
			view = getQuestionOfTheDayView((QuestionOfTheDay) content, convertView, parent);
			break;
		case VIEW_TYPE_EXPLAIN_US_ARTICLE:
			view = getExplainUsArticleView((ExplainUsArticle) content, convertView, parent);
			break;
		case VIEW_TYPE_HOME_MAGAZINE_NEWS:
			view = getHomeMagazineNewsView((HomeMagazineNews) content, convertView, parent);
			break;
		default:
			break;
		}
		return view;
	}

	private View getBigNewsView(INews news, View convertView, ViewGroup parent) {

		// This layout uses no holder, so its widgets are looked up again on every bind, whether
		// the view is new or recycled.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.news_header_item, parent, false);
		}

		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView section = (TextView) convertView.findViewById(R.id.section);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageView newsTypeLogo = (ImageView) convertView.findViewById(R.id.newstype_logo);
		ImageView magazineLogo = (ImageView) convertView.findViewById(R.id.magazine_logo);

		title.setText(news.getTitle());

		String sectionName = SectionManager.getInstance().getSectionName(mContext, news.getSectionId());
		if (sectionName != null) {
			section.setVisibility(View.VISIBLE);
			section.setText(sectionName);
		} else {
			// INVISIBLE rather than GONE keeps the space the section takes in the layout.
			section.setVisibility(View.INVISIBLE);
		}

		Magazine magazine = MagazineManager.getInstance().getMagazine(mContext, news.getMagazineId());
		if (magazine != null) {
			// The magazine logo is loaded only when the news belongs to a magazine that
			// MagazineManager knows.
			mImageLoader.loadImage(magazine.getLogoId(), magazineLogo);
		}

		newsTypeLogo.setImageResource(news.getType().getTypeLogoResourceId());

		// load image
		if (news.getImageId() > 0) {
			// A positive image id takes precedence; otherwise the image is loaded from the URL
			// that the news builds with the context.
			mImageLoader.loadImage(news.getImageId(), image, mImageOptionsBuilder.create());

		} else {
			mImageLoader.loadImage(news.getImageUrl(mContext), image, mImageOptionsBuilder.create());
		}

		return convertView;
	}

	private View getNewsView(INews news, View convertView, ViewGroup parent) {

		NewsViewHolder holder;
		// On the first bind the child views are inflated and cached in a NewsViewHolder tag; later
		// binds of a recycled row reuse that holder without calling findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.news_item, parent, false);
			holder = new NewsViewHolder();

			holder.image = (INewsImageView) convertView.findViewById(R.id.image);
			holder.section = (TextView) convertView.findViewById(R.id.section);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.newsTypeLogo = (ImageView) convertView.findViewById(R.id.newstype_logo);

			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}

		holder.title.setText(news.getTitle());

		String sectionName = SectionManager.getInstance().getSectionName(mContext, news.getSectionId());
		if (sectionName != null) {
			holder.section.setVisibility(View.VISIBLE);
			holder.section.setText(sectionName);
		} else {
			holder.section.setVisibility(View.INVISIBLE);
		}

		holder.newsTypeLogo.setImageResource(news.getType().getTypeLogoResourceId());

		// load image
		holder.image.updateView(news, mImageLoader, mImageOptionsBuilder.create());

		return convertView;
	}

	private View getVideoView(Video integralVideo, View convertView, ViewGroup parent) {

		// The recycled view, if any, is the INewsImageView root of home_integral_video, so the
		// root itself is cast and updated rather than looked up as a child.
		INewsImageView video = (INewsImageView) convertView;
		if (convertView == null) {
			video = (INewsImageView) mInflater.inflate(R.layout.home_integral_video, parent, false);
		}

		video.updateView(integralVideo, mImageLoader, mImageOptionsBuilder.create());

		return video;
	}

	/**
	 * Shows a fixed banner drawable and never reads the Weather content.
	 */
	private View getWeatherView(Weather weather, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.weather_mini, parent, false);
		}

		ImageView image = (ImageView) convertView.findViewById(R.id.image);

		image.setImageResource(R.drawable.weather_banner);

		return convertView;
	}

	private View getQuestionOfTheDayView(QuestionOfTheDay questionOfTheDay, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.question_of_the_day_item, parent, false);
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);

		// The title is styled text that the question builds itself from the context.
		title.setText(questionOfTheDay.getSpannedTitle(mContext));

		return convertView;
	}

	private View getExplainUsArticleView(ExplainUsArticle explainUsArticle, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.explain_us_article_home_item, parent, false);
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);

		title.setText(explainUsArticle.getSpannedTitle(mContext));

		// Uses default ImageOptions without the placeholder that the other rows get, and hands the
		// whole article to the loader.
		mImageLoader.loadImage(explainUsArticle, image, new ImageOptions());

		return convertView;
	}

	private View getHomeMagazineNewsView(HomeMagazineNews homeMagazineNews, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_magazine_item, parent, false);
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		ImageView logo = (ImageView) convertView.findViewById(R.id.logo);

		title.setText(homeMagazineNews.getTitle());

		// The main image uses the placeholder options, while the logo is loaded without options.
		mImageLoader.loadImage(homeMagazineNews.getImageId(), image, mImageOptionsBuilder.create());

		mImageLoader.loadImage(homeMagazineNews.getLogoId(), logo);

		return convertView;
	}

	/**
	 * Caches the child views of a news_item row; it is stored as that view's tag.
	 */
	private static class NewsViewHolder {
		INewsImageView image;
		TextView section;
		TextView title;
		ImageView newsTypeLogo;
	}

	/**
	 * One list row: viewType selects the binder, and content holds the object that the binder
	 * casts and binds.
	 */
	private static class HomeWraper {
		public int viewType;
		public Object content;
	}
}
