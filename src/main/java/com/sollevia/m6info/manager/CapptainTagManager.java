/*
 * Builds a list of checkable section rows from the tags held in AppLaunch, each row taking the
 * state the user last saved where one exists, and records the user's choices when onStop is
 * called. The expected order is addCheckableSectionsViews first, then onStop with the same
 * returned list, because onStop reads the tags, labels and checked states back from those views.
 * onStop sends the choices to CapptainAgent as app info, may start EpgRemindersService, and saves
 * everything to a private SharedPreferences file. The other methods read or write single flags in
 * that file or resend the saved choices without any views.
 */
package com.sollevia.m6info.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.sollevia.m6info.model.AppLaunch;
import com.sollevia.m6info.model.CapptainTag;
import com.sollevia.m6info.service.EpgRemindersService;
import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CapptainTagManager {

    private static final String PREFERENCES_FILENAME = "preferences.file";
    private static final String PREFERENCES_SECTIONS_KEY = "PREFERENCES_SECTIONS_KEY";
    private static final String PREFERENCES_IS_ESSENTIAL_CHECKED_KEY = "PREFERENCES_IS_ESSENTIAL_CHECKED_KEY";
    private static final String PREFERENCES_IS_CURRENTLY_CHECKED_KEY = "PREFERENCES_IS_CURRENTLY_CHECKED_KEY";
    private static final String PREFERENCES_IS_FIRST_LAUNCH_KEY = "PREFERENCES_IS_FIRST_LAUNCH_KEY";
    /**
     * The context given to the first getInstance call is kept for inflating views, starting the
     * service and reaching CapptainAgent.
     */
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private static CapptainTagManager INSTANCE;

    /**
     * Later calls ignore their context argument once the instance exists.
     */
    public static CapptainTagManager getInstance(final Context context) {
        if(INSTANCE == null) {
            INSTANCE =  new CapptainTagManager(context);
        }
        return INSTANCE;
    }

    private CapptainTagManager(final Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
    }

    public boolean isEssentialChecked() {
        return mSharedPreferences.getBoolean(PREFERENCES_IS_ESSENTIAL_CHECKED_KEY, false);
    }

    public boolean isCurrentlyChecked() {
        return mSharedPreferences.getBoolean(PREFERENCES_IS_CURRENTLY_CHECKED_KEY, false);
    }

    /**
     * Each row shows the tag's display name, carries its capptain name as the view tag and starts
     * in the tag's checked state; rows are appended to rootView in the order of AppLaunch's tags.
     */
    public List<CheckedTextView> addCheckableSectionsViews(final LinearLayout rootView) {
        final List<CapptainTag> capptainTags = initSectionsPreferences();
        final List<CheckedTextView> checkableSections = new ArrayList<>();
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        CapptainTag capptainTag;
        CheckedTextView checkableSection;
        for(int i=0 ; i<capptainTags.size() ; i++) {
            capptainTag = capptainTags.get(i);
            checkableSection = (CheckedTextView) inflater.inflate(R.layout.checkable_section, rootView, false);
            // Clicking only toggles the view's own checked state; nothing is saved until onStop
            // reads the views.
            checkableSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    CheckedTextView checkedTextView = (CheckedTextView) v;
                    checkedTextView.setChecked(!checkedTextView.isChecked());
                }
            });
            checkableSection.setText(capptainTag.getDisplayName());
            checkableSection.setTag(capptainTag.getCapptainName());
            checkableSection.setChecked(capptainTag.isChecked());

            checkableSections.add(checkableSection);

            rootView.addView(checkableSection);
            // A separator goes only between rows, so three tags give row, separator, row,
            // separator, row, and no separator follows the last row.
            if(i < capptainTags.size() - 1) {
                rootView.addView(inflater.inflate(R.layout.checkable_section_separator, rootView, false));
            }
        }
        return checkableSections;
    }

    /**
     * The two flags come from the caller, and the section states come from the views' checked
     * state at the time of the call.
     */
    public void onStop(final List<CheckedTextView> checkableSections, final boolean isEssentialChecked, final boolean isCurrentlyChecked) {
        final JSONArray sections = new JSONArray();
        final Bundle appInfo = new Bundle();
        // Values go into the Bundle as the strings "true" or "false", with one key per section
        // named by its capptain name, next to the "Essentiel" key.
        appInfo.putString("Essentiel", isEssentialChecked ? "true" : "false");
        for (final CheckedTextView checkableSection : checkableSections) {
            appInfo.putString((String) checkableSection.getTag(), checkableSection.isChecked() ? "true" : "false");
            final JSONObject section = new JSONObject();
            try {
                section.put("display_name", checkableSection.getText().toString());
                section.put("capptain_name", checkableSection.getTag());
                section.put("isChecked", checkableSection.isChecked());
                sections.put(section);
            } catch (final JSONException e) {
                // A section whose JSON can't be built is left out of the saved array, but its
                // Bundle entry has already been added.
                e.printStackTrace();
            }
        }

        CapptainAgent.getInstance(mContext).sendAppInfo(appInfo);
        // The service is started only when the flag is set, and nothing here stops it when the
        // flag is cleared.
        if(isCurrentlyChecked) {
            mContext.startService(new Intent(mContext, EpgRemindersService.class));
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCES_SECTIONS_KEY, sections.toString());
        editor.putBoolean(PREFERENCES_IS_ESSENTIAL_CHECKED_KEY, isEssentialChecked);
        editor.putBoolean(PREFERENCES_IS_CURRENTLY_CHECKED_KEY, isCurrentlyChecked);
        // commit writes synchronously, so the saved sections and flags are on disk before onStop
        // returns.
        editor.commit();
    }

    /**
     * The result follows the order and membership of AppLaunch's tags, so saved tags missing from
     * AppLaunch are dropped. When a saved tag is equal to one from AppLaunch, the saved object
     * replaces it entirely, including its display name and checked state. This needs
     * AppLaunchManager to hold a loaded AppLaunch.
     */
    private List<CapptainTag> initSectionsPreferences() {
        final List<CapptainTag> capptainTags = new ArrayList<>();
        final List<CapptainTag> currentCapptainTags = getCurrentCapptainTags();
        final AppLaunch appLaunch = AppLaunchManager.getInstance().getAppLaunch(mContext);
        for (final CapptainTag capptainTag : appLaunch.getCapptainTags()) {
            final CapptainTag currentCapptainTag = findCapptainTag(capptainTag, currentCapptainTags);
            if(currentCapptainTag != null) {
                capptainTags.add(currentCapptainTag);
            } else {
                capptainTags.add(capptainTag);
            }
        }
        return capptainTags;
    }

    /**
     * Returns the first element that equals the given tag by CapptainTag.equals, or null if no
     * element does.
     */
    private CapptainTag findCapptainTag(final CapptainTag capptainTag, final List<CapptainTag> capptainTags) {
        CapptainTag currentCapptainTag;
        for(final Iterator<CapptainTag> iterator = capptainTags.iterator() ; iterator.hasNext() ;) {
            currentCapptainTag = iterator.next();
            if(currentCapptainTag.equals(capptainTag)) {
                return currentCapptainTag;
            }
        }
        return null;
    }

    /**
     * Returns an empty list if nothing has been saved yet. If the JSON is malformed, the exception
     * is swallowed and the tags parsed before the bad entry are still returned.
     */
    private List<CapptainTag> getCurrentCapptainTags() {
        final List<CapptainTag> capptainTags = new ArrayList<>();
        final String capptainTagsString = mSharedPreferences.getString(PREFERENCES_SECTIONS_KEY, null);
        if (capptainTagsString != null) {
            try {
                final JSONArray capptainTagsJson = new JSONArray(capptainTagsString);
                for (int i = 0; i < capptainTagsJson.length(); i++) {
                    final JSONObject capptainTag = capptainTagsJson.getJSONObject(i);
                    // optString gives an empty string for a missing key, and isChecked defaults to
                    // false.
                    final String displayName = capptainTag.optString("display_name");
                    final String capptainName = capptainTag.optString("capptain_name");
                    final boolean isChecked = capptainTag.optBoolean("isChecked", false);
                    capptainTags.add(new CapptainTag(displayName, capptainName, isChecked));
                }
            } catch (JSONException e) {}
        }
        return capptainTags;
    }

    public boolean isFirstLaunch() {
        // The default is true, so this reports a first launch until setIsFirstLaunch(false) has
        // been saved.
        return mSharedPreferences.getBoolean(PREFERENCES_IS_FIRST_LAUNCH_KEY, true);
    }

    public void setIsFirstLaunch(final boolean isFirstLaunch) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(PREFERENCES_IS_FIRST_LAUNCH_KEY, isFirstLaunch);
        editor.commit();
    }

    /**
     * Sets only the essential flag, and does not change the current flag or the saved sections.
     */
    public void enableNotifications() {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(PREFERENCES_IS_ESSENTIAL_CHECKED_KEY, true);
        editor.commit();
    }

    /**
     * Sends the same Bundle shape as onStop, built from the saved preferences instead of from
     * views.
     */
    public void sendCurrentAppInfos() {
        final Bundle appInfo = new Bundle();
        appInfo.putString("Essentiel", isEssentialChecked() ? "true" : "false");
        for (final CapptainTag capptainTag : getCurrentCapptainTags()) {
            appInfo.putString(capptainTag.getCapptainName(), capptainTag.isChecked() ? "true" : "false");
        }

        CapptainAgent.getInstance(mContext).sendAppInfo(appInfo);
    }
}
