/*
 * Looks up a saint's name for a calendar day from a JSON array stored in the app assets. On the
 * first call the array is parsed once into a static map keyed by timestamp, and each query
 * truncates its date to local midnight before looking it up.
 */
package com.sollevia.m6info.manager;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.sollevia.common.util.FileUtils;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaintOfTheDayManager {

    private static LongSparseArray<String> sSaintMap;

    private SaintOfTheDayManager() {}

    public static String getSaintName(final Context appContext, final Date date) {

        if(sSaintMap == null) {
            initSaintsMap(appContext);
        }

        // Truncating to 00:00:00.000 in the default time zone makes, for example, 14:30 and 08:05
        // on the same day use the same key; a stored timestamp matches only if it is exactly that
        // local midnight in milliseconds, and any other day gives null.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return sSaintMap.get(cal.getTime().getTime());
    }

    private static void initSaintsMap(final Context appContext) {
        sSaintMap = new LongSparseArray<String>();

        InputStream in = null;
        try {
            in = appContext.getResources().getAssets().open("saintdujour.json");
            final String json = FileUtils.convertStreamToString(in);
            final JSONArray jsonArray = new JSONArray(json);
            for(int i=0 ; i<jsonArray.length() ; i++) {
                final JSONObject saintJsonObject = jsonArray.getJSONObject(i);
                final long timeStamp = saintJsonObject.getLong("timestamp");
                final String saintName = saintJsonObject.getString("name");

                sSaintMap.put(timeStamp, saintName);
            }
        } catch (final Exception e) {
            // The map already exists before loading starts, so after a failure it keeps the
            // entries added so far and is never rebuilt on later calls.
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (final Exception e) {
                // silent
            }
        }
    }
}
