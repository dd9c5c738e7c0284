/*
 * Models a playable clip together with its detail data. Clip and its nested ClipInfos, Ad,
 * Chapter, Asset and EStatInfo classes can all be written to and rebuilt from an Android Parcel.
 * ClipInfos keeps the assets, playlists, an optional ad and a chapter list sorted by time, and
 * answers position queries through one binary search that its other chapter methods build on. Type
 * decides how the first asset's URL becomes a playback Uri, and Clip uses it to pick its label and
 * the date that orders clips newest first. Each writeToParcel must write fields in exactly the
 * order its private Parcel constructor reads them.
 */
package com.sollevia.m6info.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.m6info.helper.VideoUrlMaker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Clip Model
 * 
 */
public class Clip implements Comparable<Clip>, Parcelable {

	public static class ClipInfos implements Parcelable {
		/**
		 * One shared immutable empty list is the default for the three playlists, so they are
		 * non-null until a setter stores something else; adding to it throws
		 * UnsupportedOperationException.
		 */
		private static final List<Clip> EMPTY_CLIPS_LIST = Collections.<Clip>emptyList();

		public static final Parcelable.Creator<ClipInfos> CREATOR = new Parcelable.Creator<ClipInfos>() {
			public ClipInfos createFromParcel(Parcel in) {
				return new ClipInfos(in);
			}

			public ClipInfos[] newArray(int size) {
				return new ClipInfos[size];
			}
		};

		/**
		 * After a parcel round trip these hold new lists built by createTypedArrayList instead of
		 * the shared empty default.
		 */
		private List<Clip> longVideosPlaylist = EMPTY_CLIPS_LIST;
		private List<Clip> shortVideosPlaylist = EMPTY_CLIPS_LIST;
		private List<Clip> premiumVideosPlaylist = EMPTY_CLIPS_LIST;
		public List<Asset> assets;
		public List<Chapter> chapters;
		public Ad ad;

		public ClipInfos() {
			assets = new ArrayList<Asset>();
			chapters = new ArrayList<Chapter>();
		}

		public void setLongVideosPlaylist(List<Clip> list) {
			longVideosPlaylist = list;
		}

		public void setShortVideosPlaylist(List<Clip> list) {
			shortVideosPlaylist = list;
		}

		public void setPremiumVideosPlaylist(List<Clip> list) {
			premiumVideosPlaylist = list;
		}

		/**
		 * Returns whether {@code position} is in the range (next chapter - {@code rangeBegin},
		 * next chapter - {@code rangeEnd}).
		 * Note: the method will return {@code false} if there is no next chapter.
		 * @param position the current position
		 * @param rangeBegin the time (milliseconds) to subtract to the next chapter time to know when the
		 *                   range begins
		 * @param rangeEnd the time (milliseconds) to subtract to the next chapter time to know when the
		 *                   range ends
		 * @return whether {@code position} is in the range (next chapter - {@code rangeBegin},
		 * next chapter - {@code rangeEnd})
		 */
		public boolean isBeforeChapterEnd(long position, long rangeBegin, long rangeEnd) {
			// Delegates and maps the -1 sentinel to false. Example: next chapter at 60000,
			// rangeBegin 5000, rangeEnd 1000 gives the window 55000..59000, so position 57000
			// yields true; if rangeBegin is smaller than rangeEnd the window is empty and the
			// result is always false.
			return getNextChapterStartTimeIfWithinRangeOfCurrentChapterEnd(position, rangeBegin, rangeEnd) != -1;
		}

		/**
		 * Returns the next chapter start time if {@code position} is within the range formed by subtracting
		 * {@code rangeBegin} and {@code rangeEnd} to the next chapter start time.
		 * Note: the method will return -1 if there is no next chapter.
		 * @param position the position of interest
		 * @param rangeBegin the range begin
		 * @param rangeEnd the range end
		 * @return the next chapter start time if {@code position} is within the range formed by subtracting
		 * {@code rangeBegin} and {@code rangeEnd} to the next chapter start time, otherwise -1
		 */
		public long getNextChapterStartTimeIfWithinRangeOfCurrentChapterEnd(long position,
		                                                                    long rangeBegin,
		                                                                    long rangeEnd) {
			long result = -1;
			// The next chapter is the one after the last chapter starting at or before position,
			// so a position before the first chapter looks at chapter 0.
			Chapter nextChapter = getNextChapter(position);
			if (nextChapter != null) {
				long rangeBeginTime = nextChapter.time - rangeBegin;
				long rangeEndTime = nextChapter.time - rangeEnd;
				// Both ends are inclusive, so a position exactly at either computed bound still
				// counts.
				if (position >= rangeBeginTime && position <= rangeEndTime) {
					result = nextChapter.time;
				}
			}
			return result;
		}

		/**
		 * True when position lies within seekOffset after the current chapter's start, or within
		 * seekOffset before the next chapter's start. Example with chapters at 0 and 60000 and
		 * seekOffset 3000: position 2000 passes the first test (0 + 3000 >= 2000), and position
		 * 58000 fails it but passes the second (60000 - 3000 <= 58000).
		 */
		public boolean isCloseToChapterStart(long position, long seekOffset) {
			int indexCurrentChapter = getChapterIndex(position);
			int indexNextChapter = indexCurrentChapter + 1;
			// An index of -1 (position before the first chapter, or no chapters) skips the first
			// test, and the size check skips the second test when there is no next chapter.
			return (indexCurrentChapter > -1
			        && chapters.get(indexCurrentChapter).time + seekOffset >= position)
			        || (indexNextChapter < chapters.size()
			            && chapters.get(indexNextChapter).time - seekOffset <= position);
		}

		/**
		 * Return the index of the chapter in {@link ClipInfos#chapters}
		 * corresponding to a position in miliseconds.
		 * 
		 * @param position
		 *            The position in miliseconds
		 * @return Returns the index of the last chapter starting at or before the position, else -1
		 */
		public int getChapterIndex(long position) {
			// The binary search relies on chapters being sorted ascending by time, which is the
			// order Chapter.compareTo defines. Example with times 0, 60000, 120000 and position
			// 90000: mid 1 (60000 < 90000) moves lo to 2, then mid 2 (120000 > 90000) moves hi to
			// 1, the loop ends and lo - 1 = 1 is returned.
			int lo = 0;
			int hi = chapters.size() - 1;
			while (lo <= hi) {
				// The unsigned shift halves the sum correctly even if lo + hi overflows int.
				int mid = (lo + hi) >>> 1;
				long midVal = chapters.get(mid).time;
				if (midVal < position) {
					lo = mid + 1;
				} else if (midVal <= position) {
					return mid;
				} else {
					hi = mid - 1;
				}
			}
			// When there is no exact match, lo is the insertion point, so lo - 1 is the last
			// chapter starting before position, or -1 when position precedes every chapter or the
			// list is empty.
			return lo - 1;
		}

		/**
		 * Get the chapter whose time is the highest but still below the specified
		 * position.
		 * 
		 * @param position
		 *            The position
		 * @return a chapter or null if not found
		 */
		public Chapter getChapter(long position) {
			int chapterIndex = getChapterIndex(position);
			// A -1 index means no chapter has started yet, and the method then returns null.
			if (chapterIndex > -1 && chapterIndex < chapters.size()) {
				return chapters.get(chapterIndex);
			}
			return null;
		}

		/**
		 * Get the next chapter
		 * 
		 * @param position
		 *            The position
		 * @return a chapter or null if not found
		 */
		public Chapter getNextChapter(long position) {
			int chapterIndex = getChapterIndex(position);
			int nextChapterIndex = chapterIndex + 1;
			// Returns null when the current chapter is the last one or the list is empty.
			if (nextChapterIndex < chapters.size()) {
				return chapters.get(nextChapterIndex);
			}
			return null;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// This order (three playlists, assets, chapters, then the ad flag) must match the
			// reads in the private constructor below.
			dest.writeTypedList(longVideosPlaylist);
			dest.writeTypedList(shortVideosPlaylist);
			dest.writeTypedList(premiumVideosPlaylist);
			dest.writeTypedList(assets);
			dest.writeTypedList(chapters);
			// The 0/1 flag marks whether an Ad follows, because Ad writes its fields inline and
			// has no null marker of its own.
			if (ad == null) {
				dest.writeInt(0);
			} else {
				dest.writeInt(1);
				ad.writeToParcel(dest, flags);
			}
		}

		private ClipInfos(Parcel src) {
			longVideosPlaylist = src.createTypedArrayList(Clip.CREATOR);
			shortVideosPlaylist = src.createTypedArrayList(Clip.CREATOR);
			premiumVideosPlaylist = src.createTypedArrayList(Clip.CREATOR);
			assets = src.createTypedArrayList(Asset.CREATOR);
			chapters = src.createTypedArrayList(Chapter.CREATOR);
			// Only a flag of 1 reads an Ad; otherwise ad stays null.
			if (src.readInt() == 1) {
				ad = Ad.CREATOR.createFromParcel(src);
			}
		}
	}

	public enum Type {
		/**
		 * Each constant supplies its own makeUri; getValue is what Clip.getLabel shows for
		 * non-SHORT clips.
		 */
		LONG("replay", "long_form") {
			public Uri makeUri(String hlsUrlManifest, Asset.Quality quality) {
				// LONG ignores the quality argument and passes the manifest URL through unchanged.
				return VideoUrlMaker.generateClipUrl(hlsUrlManifest);
			}
		},
		SHORT("bonus", "short_form") {
			public Uri makeUri(String hlsUrlManifest, Asset.Quality quality) {
				String finalHlsUrlManifest;
				// With a quality, the last six characters of the URL are replaced by the
				// lower-cased quality name plus ".mp4". Example: "a/b/clip123456" with HD becomes
				// "a/b/cliphd.mp4"; a URL shorter than six characters throws
				// StringIndexOutOfBoundsException.
				if (quality != null) {
					finalHlsUrlManifest = String.format("%s%s%s",
															 hlsUrlManifest.substring(0, hlsUrlManifest.length() - 6),
															 quality.toString().toLowerCase(Locale.US),
															 ".mp4");
				} else {
					finalHlsUrlManifest = hlsUrlManifest;
				}
				return VideoUrlMaker.generateClipUrl(finalHlsUrlManifest);
			}
		};

		private String mValue;

		private String mVideoPlazaParameter;

		private Type(String value, String parameter) {
			mValue = value;
			mVideoPlazaParameter = parameter;
		}

		public String getValue() {
			return mValue;
		}

		public String getVideoPlazaParameter() {
			return mVideoPlazaParameter;
		}

		public abstract Uri makeUri(String hlsUrlManifest, Asset.Quality quality);
	}

	public static class Ad implements Serializable, Parcelable {
		public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
			public Ad createFromParcel(Parcel in) {
				return new Ad(in);
			}

			public Ad[] newArray(int size) {
				return new Ad[size];
			}
		};

		private static final long serialVersionUID = 1249179249154198713L;

		public static enum AdType {
			PREROLL,
			CHAPROLL,
			MIDROLL,
			POSTROLL
		}

		/**
		 * Starts empty rather than null, so the Parcel constructor can add to it directly.
		 */
		public EnumSet<AdType> adTypes = EnumSet.noneOf(AdType.class);
		public String pack;
		public String shares;

		public Ad() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes the count, then one ordinal per type; the reader rebuilds each with
			// AdType.values()[ordinal], so both sides need the same constant order.
			dest.writeInt(adTypes.size());
			for (AdType adType : adTypes) {
				dest.writeInt(adType.ordinal());
			}
			dest.writeString(pack);
			dest.writeString(shares);
		}

		private Ad(Parcel src) {
			int adTypesSize = src.readInt();
			for (int i = 0 ; i < adTypesSize ; i++) {
				adTypes.add(AdType.values()[src.readInt()]);
			}
			pack = src.readString();
			shares = src.readString();
		}
	}

	public static class Chapter implements Comparable<Chapter>, Parcelable {
		public static final Parcelable.Creator<Chapter> CREATOR = new Parcelable.Creator<Chapter>() {
			public Chapter createFromParcel(Parcel in) {
				return new Chapter(in);
			}

			public Chapter[] newArray(int size) {
				return new Chapter[size];
			}
		};

		/**
		 * Only id is set; time stays 0 until assigned.
		 */
		public Chapter(long id) {
			this.id = id;
		}

		public long id;
		public long time;
		public String title;
		public String thumbnail;

		@Override
		public int compareTo(Chapter another) {
			// Orders chapters by ascending time, the order the binary search in
			// ClipInfos.getChapterIndex relies on.
			long diff = time - another.time;
			return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
			dest.writeLong(time);
			dest.writeString(title);
			dest.writeString(thumbnail);
		}

		private Chapter(Parcel src) {
			id = src.readLong();
			time = src.readLong();
			title = src.readString();
			thumbnail = src.readString();
		}
	}

	public static class Asset implements Parcelable {
		public static final Parcelable.Creator<Asset> CREATOR = new Parcelable.Creator<Asset>() {
			public Asset createFromParcel(Parcel in) {
				return new Asset(in);
			}

			public Asset[] newArray(int size) {
				return new Asset[size];
			}
		};

		public static enum Format {
			f169
		};

		public static enum Lang {
			vf
		}

		public static enum Quality {
			SD,
			HQ,
			HD
		}

		public Format format;
		public Quality quality;
		public List<Lang> langs;
		public String url;
		public int area;
		public EStatInfo eStatInfo;

		public Asset() {
			langs = new ArrayList<Lang>();
			// -1 is the starting value for area and is written to and read from parcels like any
			// other value.
			area = -1;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// A null enum is written as -1, and the reader leaves the field null when it reads -1.
			dest.writeInt(format == null ? -1 : format.ordinal());
			dest.writeInt(quality != null ? quality.ordinal() : -1);
			// langs must not be null here, because size() is called on it directly.
			int langsSize = langs.size();
			dest.writeInt(langsSize);
			for (int i = 0 ; i < langsSize ; i++) {
				dest.writeInt(langs.get(i).ordinal());
			}
			dest.writeString(url);
			dest.writeInt(area);
			// Flag 1 is followed by the EStatInfo fields inline; flag 0 means none.
			if (eStatInfo != null) {
				dest.writeInt(1);
				eStatInfo.writeToParcel(dest, flags);
			} else {
				dest.writeInt(0);
			}
		}

		private Asset(Parcel src) {
			int val = src.readInt();
			if (val != -1) {
				format = Format.values()[val];
			}
			val = src.readInt();
			if (val != -1) {
				quality = Quality.values()[val];
			}
			int langsSize = src.readInt();
			langs = new ArrayList<Lang>(langsSize);
			for (int i = 0 ; i < langsSize ; i++) {
				langs.add(Lang.values()[src.readInt()]);
			}
			url = src.readString();
			area = src.readInt();
			if (src.readInt() == 1) {
				eStatInfo = EStatInfo.CREATOR.createFromParcel(src);
			}
		}
	}

	public static class EStatInfo implements Parcelable {
		public static final Parcelable.Creator<EStatInfo> CREATOR = new Parcelable.Creator<EStatInfo>() {
			public EStatInfo createFromParcel(Parcel in) {
				return new EStatInfo(in);
			}

			public EStatInfo[] newArray(int size) {
				return new EStatInfo[size];
			}
		};

		public String level1;
		public String level2;
		public String level3;
		public String level4;
		public String level5;
		public String genre;
		public String stream;

		public EStatInfo() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The seven strings are written in the same order the Parcel constructor reads them.
			dest.writeString(level1);
			dest.writeString(level2);
			dest.writeString(level3);
			dest.writeString(level4);
			dest.writeString(level5);
			dest.writeString(genre);
			dest.writeString(stream);
		}

		private EStatInfo(Parcel src) {
			level1 = src.readString();
			level2 = src.readString();
			level3 = src.readString();
			level4 = src.readString();
			level5 = src.readString();
			genre = src.readString();
			stream = src.readString();
		}
	}

	public long id;
	public String title;
	public long programId;
	public String programName;
	public Uri deeplink;
	public Type type;
	public long airDate;
	public long publicationDate;
	public String productName;
	public String imgThumbnail;
	public String copyright;
	public String description;
	public int nbView;
	public int nbShare;
	public int duration;
	public List<String> hashtags;
	public String code;
	/**
	 * May be null; getUri and writeToParcel both check before using it.
	 */
	public ClipInfos clipInfos;
	/** Info is either the clip position in the replay, or the custom short replay title. **/
	private String info;

	public Clip(long id) {
		this.id = id;
	}

	/**
	 * Full replay or highlight.
	 * @return the label to display
	 */
	public String getLabel() {
		String result;
		// SHORT clips show info only if it is present and at most seven characters long, for
		// example "(02:15)"; a null or longer info falls back to the fixed label.
		if (type == Type.SHORT) {
			// 7 is "(xx:xx)" length
			if (info != null && info.length() <= 7) {
				result =  info;
			} else {
				result =  "EXTRAIT";
			}
		} else {
			// Other types show their enum value; if type is null, this line throws
			// NullPointerException.
			result =  type.getValue();
		}
		return result;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public long getDate() {
		// SHORT clips are dated by publication, all others (including a null type) by air date;
		// compareTo sorts on this value.
		if (type == Type.SHORT) {
			return publicationDate;
		} else {
			return airDate;
		}
	}

	public Uri getUri(Asset.Quality quality) {
		// Only the first asset's URL is used; null comes back when there are no clipInfos or no
		// assets.
		return (clipInfos != null && clipInfos.assets != null && clipInfos.assets.size() > 0)
		        ? type.makeUri(clipInfos.assets.get(0).url, quality) : null;
	}

	public Uri getUri() {
		return getUri(null);
	}

	@Override
	public int compareTo(Clip another) {
		// The difference is taken as another minus this, so later dates sort first. Example: this
		// 2000, another 1000 gives -1000, so this clip comes first.
		long diff = another.getDate() - getDate();
		return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
	}

	public static final Parcelable.Creator<Clip> CREATOR = new Parcelable.Creator<Clip>() {
		public Clip createFromParcel(Parcel in) {
			return new Clip(in);
		}

		public Clip[] newArray(int size) {
			return new Clip[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here differs from the declaration order and must stay matched with the
		// Parcel constructor; hashtags and code are not written, so a clip rebuilt from a parcel
		// has them null.
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeLong(programId);
		dest.writeString(programName);
		// Flag 0/1 marks an optional Uri, which is then written inline.
		if (deeplink == null) {
			dest.writeInt(0);
		} else {
			dest.writeInt(1);
			deeplink.writeToParcel(dest, flags);
		}
		// -1 stands for a null type; any other value is an ordinal of Type.
		dest.writeInt(type == null ? -1 : type.ordinal());
		dest.writeLong(airDate);
		dest.writeString(productName);
		dest.writeString(copyright);
		dest.writeLong(publicationDate);
		dest.writeString(info);
		dest.writeInt(duration);
		dest.writeString(imgThumbnail);
		dest.writeString(description);
		dest.writeInt(nbView);
		dest.writeInt(nbShare);
		// ClipInfos is written inline after a presence flag, like deeplink above.
		if (clipInfos == null) {
			dest.writeInt(0);
		} else {
			dest.writeInt(1);
			clipInfos.writeToParcel(dest, flags);
		}
	}

	private Clip(Parcel src) {
		id = src.readLong();
		title = src.readString();
		programId = src.readLong();
		programName = src.readString();
		if (src.readInt() == 1) {
			deeplink = Uri.CREATOR.createFromParcel(src);
		}
		int val = src.readInt();
		if (val != -1) {
			type = Type.values()[val];
		}
		airDate = src.readLong();
		productName = src.readString();
		copyright = src.readString();
		publicationDate = src.readLong();
		info = src.readString();
		duration = src.readInt();
		imgThumbnail = src.readString();
		description = src.readString();
		nbView = src.readInt();
		nbShare = src.readInt();
		if (src.readInt() == 1) {
			clipInfos = ClipInfos.CREATOR.createFromParcel(src);
		}
	}
}
