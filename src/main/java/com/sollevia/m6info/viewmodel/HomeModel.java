package com.sollevia.m6info.viewmodel;

import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.Folder;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeModel implements Serializable {
	public List<INews> majorNews;
	public List<BaseNews> news;
	
	public Video integralVideo;
	
	public HomeMinorModel homeMinor;

	private List<Folder> folders;

	private static final long serialVersionUID = 2819622646680756680L;

	public HomeModel() {
		super();
		news = new ArrayList<BaseNews>();
	}

	/**
	 * How to merge a list of major news and a list of news ? Majors appears first and
	 * we do not want to duplicate some of them.
	 * */
	public List<INews> getNews() {
		// majorNews must be set before this call. Majors keep their order and always come before
		// the regular news.
		List<INews> allNews = new ArrayList<INews>(majorNews);

		// We sort the news by publication date
		Collections.sort(news, new INews.PublicationDateComparator());

		// We add news if they are not already in the major ones
		for (INews n : news) {
			// Duplicates are matched by title, so a news whose title is already taken by a major
			// or by an earlier news is dropped. The sort above reorders the news field itself.
			if (!containsNews(n, allNews)) {
				allNews.add(n);
			}
		}

		return allNews;
	}

	public void setFolders(List<Folder> folders) {
		this.folders = folders;
	}

	public List<Folder> getFolders() {
		return folders;
	}

	public Folder getHomeFolder() {
        // The first folder is the home one; a null or empty list gives null.
        return folders == null || folders.size() == 0 ? null : folders.get(0);
	}

	private boolean containsNews(INews aNews, List<INews> list) {
		for (INews n : list) {
			// Equality is by title alone, compared case-sensitively.
			if(n.getTitle().equals(aNews.getTitle())) {
				return true;
			}
		}

		return false;
	}

}
