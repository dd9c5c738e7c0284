/*
 * Caches the list of sections and an id-keyed index of them, and persists the list with
 * SerializationUtils. The list is loaded lazily on first access, and setSections replaces both
 * fields and saves the list. The video code reads this list to map catalog names to section ids.
 */
package com.sollevia.m6info.manager;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.sollevia.common.util.SerializationUtils;
import com.sollevia.m6info.model.Section;

import java.util.List;

public final class SectionManager {

    private static final String SECTIONS_FILE_NAME = "SECTIONS_FILE_NAME";

    private List<Section> mSections;
    private transient LongSparseArray<Section> mSectionsMap;

    private SectionManager() {}
    private static final SectionManager instance =  new SectionManager();

    public static SectionManager getInstance() {
        return instance;
    }

    public boolean containsData(final Context context) {
        ensureData(context);
        // False when nothing has been set and no list could be loaded; the lookups below rely on
        // data being present.
        return mSections != null;
    }

    public Section getSection(final Context context, final long sectionId) {
        ensureData(context);
        return mSectionsMap.get(sectionId);
    }

    public String getSectionName(final Context context, final long sectionId) {
        final Section section = getSection(context, sectionId);
        // Gives null both for an unknown id and for a section whose name is null.
        return section == null ? null : section.getName();
    }

    public List<Section> getSections(final Context context) {
        ensureData(context);
        return mSections;
    }

    public void setSections(final Context context, final List<Section> sections) {
        mSections = sections;

        // The list must be non-null; with duplicate ids the later section wins in the index.
        mSectionsMap = new LongSparseArray<Section>(mSections.size());
        for(final Section section : mSections) {
            mSectionsMap.put(section.getId(), section);
        }

        SerializationUtils.saveObject(context, SECTIONS_FILE_NAME, mSections);
    }

    private void ensureData(final Context context) {
        if(mSections == null) {
            // A null load leaves both fields null, so loading is tried again on the next call.
            mSections = SerializationUtils.loadObject(context, SECTIONS_FILE_NAME);
            if(mSections != null) {
                mSectionsMap = new LongSparseArray<Section>(mSections.size());
                for(final Section section : mSections) {
                    mSectionsMap.put(section.getId(), section);
                }
            }
        }
    }
}
