/*
 * Converts the "result" array of a JSON response into AppItem objects, in array order. Each
 * element supplies a title, a position, a picture reference and an action link.
 */
package com.sollevia.m6info.parser;

import android.net.Uri;

import com.sollevia.common.parser.AbstractJsonParser;
import com.sollevia.m6info.model.AppItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppsParser extends AbstractJsonParser<List<AppItem>, JSONObject> {

    @Override
    public List<AppItem> parseJson(JSONObject result) throws Exception {
        List<AppItem> apps = new ArrayList<AppItem>();
        JSONArray resultArray = result.getJSONArray("result");
        for(int i = 0; i < resultArray.length(); ++i){
            JSONObject object = resultArray.getJSONObject(i);
            AppItem app = new AppItem();
            app.name = object.optString("title");
            app.position = object.optInt("position");

            String picture;
            // isNull is true both for a missing key and for JSON null, so the local file name is
            // used in either case; optString gives "" when that is also absent.
            if(!object.isNull("remoteImageURL"))
                picture = object.getString("remoteImageURL");
            else
                picture = object.optString("localImageFileName");
            picture = picture.trim(); // remove unexpected spaces in the string

            app.picture = picture;
            // A missing actionURL gives an empty string, which Uri.parse still turns into a Uri.
            app.link = Uri.parse(object.optString("actionURL"));
            apps.add(app);
        }
        return apps;
    }
}
