/*
 * Sets out what every news item exposes (type, ids, title, summary, publication date, image URL)
 * and provides a comparator that orders items by publication date.
 */
package com.sollevia.m6info.model;

import android.content.Context;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * 
 * A News item
 * 
 */

public interface INews extends Serializable {

	public NewsType getType();

	public long getId();

	public Date getPublicationDate();

	public String getImageUrl(Context context);

	public String getTitle();

	public long getSectionId();

	public long getFolderId();

	public long getImageId();

	public String getSummary();

	public long getMagazineId();

	class PublicationDateComparator implements Comparator<INews> {
		/**
		 * Sorts newest first, news without a date last.
		 */
		public int compare(INews left, INews right) {
			// With both dates set, right is compared with left, so newer items come first. If only
			// left's date is null, Boolean.compare(true, false) returns 1 and left goes after
			// right; two null dates compare as 0.
			return (right.getPublicationDate() != null) && (left.getPublicationDate() != null) ? right.getPublicationDate().compareTo(left.getPublicationDate())
					: Boolean.compare(left.getPublicationDate() == null, right.getPublicationDate() == null);
		}
	}
}
