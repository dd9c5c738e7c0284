/*
 * Builds one AppLaunch configuration object from a channel/item document that arrives as element
 * callbacks carrying full element paths. All work happens in OnEndElem. There the path is compared
 * with fixed paths under /channel/item/, and the element text is stored or converted to int,
 * boolean or list. Staff members and Capptain tags are repeated groups: their child values are
 * held in the mCurrent fields and written into mAppLaunch when the group's own end tag arrives,
 * which works because each child closes before its parent. getResult returns the object filled so
 * far.
 */
package com.sollevia.m6info.parser;

import com.sollevia.m6info.model.AppLaunch;
import com.sollevia.m6info.model.CapptainTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

public class AppLaunchParser extends BaseParser<AppLaunch> {

    /**
     * Paths are compared by exact string equality. Any change in nesting or in the case of an
     * element name means the value is ignored without error.
     */
    private static final String PREFIX = "/channel/item/";
    private static final String USE_MAJOR_NEWS = PREFIX + "flag_HP_MSN";
    private static final String UPDATER_UPDATE_FREQUENCY = PREFIX + "updateFrequency";
    private static final String UPDATER_URI = PREFIX + "updateAppStoreUrl";
    private static final String UPDATER_LATEST_VERSION_CODE = PREFIX + "updateLatestVersion";
    private static final String UPDATER_MESSAGE = PREFIX + "updateMessage";
    private static final String UPDATER_TITLE = PREFIX + "updateTitle";
    private static final String UPDATER_FORCE_UPDATE = PREFIX + "updateForceUpdate";
    private static final String ABOUT_MENTION = PREFIX + "mention";
    private static final String EXPLAIN_US_ARTICLES_DISCLAIMER = PREFIX + "disclaimer";
    private static final String EXPLAIN_US_ARTICLES_HASHTAG = PREFIX + "hashtag_Expliqueznous";
    private static final String VIDEOS_HASHTAG = PREFIX + "hashtag_videos";
    private static final String STAFF = PREFIX + "animateurs/animateur";
    private static final String STAFF_TWITTER_USERNAME = STAFF + "/tag";
    private static final String STAFF_NAME = STAFF + "/name";
    private static final String STAFF_SHARE_URL = STAFF + "/url";
    private static final String CAPPTAIN_TAG = PREFIX + "Capptain_tags/capptaintag";
    private static final String CAPPTAIN_TAG_DISPLAY_NAME = CAPPTAIN_TAG + "/displayname";
    private static final String CAPPTAIN_TAG_CAPPTAIN_NAME = CAPPTAIN_TAG + "/capptainname";
    private static final String VIDEO_SHARING_BASE_URL = PREFIX + "url_sharing_video";
    private static final String WEATHER_PARTNER = PREFIX + "weather_partner";
    private static final String VIDEO_PLAZA_TAGS = PREFIX + "videoplaza_tag";
    private static final String VIDEO_PLAZA_FLAGS = PREFIX + "videoplaza_flag";
    private static final String VIDEO_PLAZA_HOST_URL = PREFIX + "videoplaza_hosturl";
    private static final String VIDEO_PLAZA_CATEGORY = PREFIX + "videoplaza_category";
    private static final String BANNED_WORDS = PREFIX + "ModerationKeywords";
    /**
     * Banned words are split on this separator without trimming, unlike the video plaza lists.
     */
    private static final String BANNED_WORDS_SEPARATOR = ",";
    private static final String MORE_APPS_URL = PREFIX + "all_all_moreAppsBaseUrl";
    private static final String MORE_APPS_PHONE_ID = PREFIX + "plusdapp_phone_appid";
    private static final String MORE_APPS_TABLET_ID = PREFIX + "plusdapp_tab_appid";
    private static final String MEDIAMETRIE_PHONE_TAGS = PREFIX + "url_mediametrie_phone";
    private static final String MEDIAMETRIE_TABLET_TAGS = PREFIX + "url_mediametrie_tab";
    private static final String CAPPTAIN_APP_ID = PREFIX + "Capptain_appid";


    /**
     * Created once in the constructor and changed by every callback. A parser instance reused for
     * a second document writes into the same object.
     */
    private AppLaunch mAppLaunch;

    /**
     * Buffers for the staff and Capptain groups. They are not cleared after a group is committed,
     * so a group missing a child reuses the value from the previous group, or null for the first
     * group.
     */
    private String mCurrentStaffName;
    private String mCurrentStaffTwitterUsername;
    private String mCurrentStaffShareUrl;
    private String mCurrentCapptainTagDisplayName;
    private String mCurrentCapptainTagCapptainName;

    public AppLaunchParser() {
        mAppLaunch = new AppLaunch();
    }

    @Override
    public AppLaunch getResult() {
        return mAppLaunch;
    }

    /**
     * Every value comes from the text passed at element end, so nothing is done on start.
     */
    @Override
    public void OnStartElem(String element, String elementPath, Attributes atts) {
    }

    @Override
    public void OnEndElem(String element, String elementPath, String text) {
        if (UPDATER_UPDATE_FREQUENCY.equals(elementPath)) {
            // parseInt yields -1 when the text is not a whole number.
            mAppLaunch.setUpdaterUpdateFrequency(parseInt(text));
        } else if (UPDATER_URI.equals(elementPath)) {
            mAppLaunch.setUpdaterUri(text);
        } else if (UPDATER_LATEST_VERSION_CODE.equals(elementPath)) {
            mAppLaunch.setUpdaterLastestVersioCode(parseInt(text));
        } else if (UPDATER_TITLE.equals(elementPath)) {
            mAppLaunch.setUpdaterTitle(text);
        } else if (UPDATER_MESSAGE.equals(elementPath)) {
            mAppLaunch.setUpdaterMessage(text);
        } else if (UPDATER_FORCE_UPDATE.equals(elementPath)) {
            // Only the exact text "1" forces the update. "true", " 1" or an empty value all give
            // false.
            mAppLaunch.setUpdaterForceUpdate(text.equals("1") ? true : false);
        } else if (ABOUT_MENTION.equals(elementPath)) {
            mAppLaunch.setAboutMention(text);
        } else if (EXPLAIN_US_ARTICLES_DISCLAIMER.equals(elementPath)) {
            mAppLaunch.setExplainUsArticlesDisclaimer(text);
        } else if (EXPLAIN_US_ARTICLES_HASHTAG.equals(elementPath)) {
            mAppLaunch.setExplainUsArticlesHashtag(text);
        } else if (VIDEOS_HASHTAG.equals(elementPath)) {
            mAppLaunch.setVideosHashtag(text);
        } else if (BANNED_WORDS.equals(elementPath)) {
            // Example: "foo, bar,," becomes ["foo", " bar"]. The leading space stays, split drops
            // trailing empty strings, and the list from Arrays.asList is fixed-size.
            mAppLaunch.setBannedWords(Arrays.asList(text.split(BANNED_WORDS_SEPARATOR)));
        } else if (STAFF_NAME.equals(elementPath)) {
            mCurrentStaffName = text;
        } else if (STAFF_TWITTER_USERNAME.equals(elementPath)) {
            mCurrentStaffTwitterUsername = text;
        } else if (STAFF_SHARE_URL.equals(elementPath)) {
            mCurrentStaffShareUrl = text;
        } else if (STAFF.equals(elementPath)) {
            // Commits the buffered staff values when the animateur element closes. Both entries
            // are keyed by the buffered name.
            mAppLaunch.putStaffTwitterUsername(mCurrentStaffName, mCurrentStaffTwitterUsername);
            mAppLaunch.putStaffShareUrl(mCurrentStaffName, mCurrentStaffShareUrl);
        } else if ((PREFIX + "wsImagePrefix").equals(elementPath)) {
            mAppLaunch.setVideoImageBaseUrl(text);
        } else if (CAPPTAIN_TAG_DISPLAY_NAME.equals(elementPath)) {
            mCurrentCapptainTagDisplayName = text;
        } else if (CAPPTAIN_TAG_CAPPTAIN_NAME.equals(elementPath)) {
            mCurrentCapptainTagCapptainName = text;
        } else if (CAPPTAIN_TAG.equals(elementPath)) {
            // Adds one CapptainTag per capptaintag element, built from the two buffered names.
            mAppLaunch.addCapptainTag(new CapptainTag(mCurrentCapptainTagDisplayName, mCurrentCapptainTagCapptainName));
        } else if (VIDEO_SHARING_BASE_URL.equals(elementPath)) {
            mAppLaunch.setVideoSharingBaseUrl(text);
        } else if (WEATHER_PARTNER.equals(elementPath)) {
            mAppLaunch.setWeatherPartner(text);
        } else if (VIDEO_PLAZA_CATEGORY.equals(elementPath)) {
            mAppLaunch.setVideoPlazaCategory(text);
        } else if (VIDEO_PLAZA_FLAGS.equals(elementPath)) {
            List<String> flags = new ArrayList<String>();
            // Each piece is trimmed, so "a, b" gives ["a", "b"]. Empty text gives a single empty
            // string.
            for (String s : text.split(",")) {
                flags.add(s.trim());
            }
            mAppLaunch.setVideoPlazaFlags(flags);
        } else if (VIDEO_PLAZA_HOST_URL.equals(elementPath)) {
            mAppLaunch.setVideoPlazaHostUrl(text);
        } else if (VIDEO_PLAZA_TAGS.equals(elementPath)) {
            List<String> tags = new ArrayList<String>();
            for (String s : text.split(",")) {
                tags.add(s.trim());
            }
            mAppLaunch.setVideoPlazaTags(tags);
        } else if (MEDIAMETRIE_PHONE_TAGS.equals(elementPath)) {
            mAppLaunch.setMediametriePhone(text);
        } else if (MEDIAMETRIE_TABLET_TAGS.equals(elementPath)) {
            mAppLaunch.setMediametrieTablet(text);
        } else if (MORE_APPS_URL.equals(elementPath)) {
            mAppLaunch.setMoreAppsUrl(text);
        } else if (MORE_APPS_PHONE_ID.equals(elementPath)) {
            // A non-numeric app id is stored as -1.
            mAppLaunch.setMoreAppsPhoneId(parseInt(text));
        } else if (MORE_APPS_TABLET_ID.equals(elementPath)) {
            mAppLaunch.setMoreAppsTabletId(parseInt(text));
        } else if (USE_MAJOR_NEWS.equals(elementPath)) {
            // The reverse of the force-update rule: only the exact text "0" turns major news off.
            // Any other value, including empty text, turns it on.
            mAppLaunch.setUseMajorNews(text.equals("0") ? false : true);
        } else if (CAPPTAIN_APP_ID.equals(elementPath)) {
            mAppLaunch.setCapptainAppId(text);
        }
    }
}
