/*
 * Filters news lists into new lists. It drops items whose folder ID, or in filterNews also whose
 * magazine ID, appears in the fixed banned arrays, and items that FeaturesHelper says should not
 * be shown. Input order is kept and the input list is left unchanged.
 */
package com.sollevia.m6info.util;

import com.sollevia.m6info.helper.FeaturesHelper;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.INews;

import java.util.ArrayList;
import java.util.List;

public class NewsUtil {

	private static long[] bannedFolderIds = { 9804, 9808 };
	private static long[] bannedMagazineIds = { 9818, 9822 };

	private NewsUtil() {

	}

	public static List<INews> filterMajorNews(final List<INews> news) {
		List<INews> filterdNews = new ArrayList<INews>();
		for (INews iNews : news) {

			// Unlike filterNews, magazine IDs are not checked here.
			if (!isBannedFolderId(iNews.getFolderId()) && !isBannedINews(iNews)) {
				filterdNews.add(iNews);
			}
		}

		return filterdNews;
	}

	public static List<BaseNews> filterNews(final List<BaseNews> news) {
		List<BaseNews> filterdNews = new ArrayList<BaseNews>(news.size());
		for (BaseNews baseNews : news) {
			if (!isBannedFolderId(baseNews.getFolderId()) && !isBannedMagazine(baseNews.getMagazineId()) && !isBannedINews(baseNews)) {
				filterdNews.add(baseNews);
			}
		}
		return filterdNews;
	}

	private static boolean isBannedFolderId(long folderId) {
		boolean isBanned = false;
		// Linear scan; each array holds only two IDs.
		for (long bannedFolderId : bannedFolderIds) {
			if (folderId == bannedFolderId) {
				isBanned = true;
				break;
			}
		}
		return isBanned;
	}

	private static boolean isBannedMagazine(long magazineId) {
		boolean isBanned = false;
		for (long bannedMagazineId : bannedMagazineIds) {
			if (magazineId == bannedMagazineId) {
				isBanned = true;
				break;
			}
		}
		return isBanned;
	}

	private static boolean isBannedINews(INews news) {
		return !FeaturesHelper.shouldShowINews(news);
	}

}
