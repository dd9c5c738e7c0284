/*
 * Converts a JSON live-feed response into LivefeedItem objects, one per element of the array under
 * "data", in array order. Missing fields fall back to the opt defaults: 0 for numbers and an empty
 * string for text.
 */
package com.sollevia.m6info.parser;

import android.text.format.DateUtils;

import com.sollevia.common.parser.AbstractJsonParser;
import com.sollevia.m6info.model.LivefeedItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivefeedParser extends AbstractJsonParser<List<LivefeedItem>, JSONObject> {

    @Override
    public List<LivefeedItem> parseJson(JSONObject result) throws Exception {

        List<LivefeedItem> livefeedItems = new ArrayList<LivefeedItem>();

        // getJSONObject throws JSONException when "data" is absent or is not an object.
        JSONObject data = result.getJSONObject("data");
        // The items are stored under the first key of "data"
        JSONArray livefeedArray = data.getJSONArray(data.keys().next());

        for (int i = 0; i < livefeedArray.length(); i++) {

            JSONObject livefeedItem = livefeedArray.getJSONObject(i);

            LivefeedItem item = new LivefeedItem();
            item.setId(livefeedItem.optLong("id"));
            item.setAuthorName(livefeedItem.optString("from"));
            item.setAuthorScreenName(livefeedItem.optString("screen_name"));
            item.setAuthorUrl(livefeedItem.optString("url"));
            item.setAuthorAvatarUrl(livefeedItem.optString("avatar"));
            item.setText(livefeedItem.optString("text"));
            // The feed gives seconds and Date takes milliseconds, so 90 becomes 90000; a missing
            // date gives 0.
            item.setPublicationDate(new Date(livefeedItem.optLong("date") * DateUtils.SECOND_IN_MILLIS));
            item.setSocialNetwork(LivefeedItem.SocialNetwork.getSocialNetworkFromString(livefeedItem.optString("via")));
            item.setSource(livefeedItem.optString("source"));
            item.setType(livefeedItem.optString("type"));

            livefeedItems.add(item);
        }

        return livefeedItems;
    }
}
