/*
 * Caches the list of magazines and an id-keyed index of them, and persists the list with
 * SerializationUtils. The list is loaded from its file lazily on first access, and setMagazines
 * replaces both the list and the index and saves the list. Every lookup first calls ensureData, so
 * the index always comes from the current list.
 */
package com.sollevia.m6info.manager;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.sollevia.common.util.SerializationUtils;
import com.sollevia.m6info.model.Magazine;

import java.util.List;

public final class MagazineManager {

    private static final String MAGAZINES_FILE_NAME = "MAGAZINES_FILE_NAME";

    private List<Magazine> mMagazines;
    private transient LongSparseArray<Magazine> mMagazinesMap;

    private MagazineManager() {}
    private static final MagazineManager instance =  new MagazineManager();

    public static MagazineManager getInstance() {
        return instance;
    }

    public boolean containsData(final Context context) {
        ensureData(context);
        // False when nothing has been set and the saved file gave no list; the lookups below
        // expect this to be true.
        return mMagazines != null;
    }

    public Magazine getMagazine(final Context context, final long magazineId) {
        ensureData(context);
        // With a duplicate id in the list, the index keeps the magazine that came later.
        return mMagazinesMap.get(magazineId);
    }

    public List<Magazine> getMagazines(final Context context) {
        ensureData(context);
        return mMagazines;
    }

    public Magazine getMagazine(final Context context, final String magazineName) {
        ensureData(context);
        for(final Magazine magazine : mMagazines) {
            // Returns the first magazine whose name matches with case ignored, or null when none
            // matches.
            if(magazine.getName().equalsIgnoreCase(magazineName)) {
                return magazine;
            }
        }
        return null;
    }

    public void setMagazines(final Context context, final List<Magazine> magazines) {
        mMagazines = magazines;

        // The list must be non-null; the index is rebuilt from scratch before the list is saved.
        mMagazinesMap = new LongSparseArray<>(mMagazines.size());
        for(final Magazine magazine : mMagazines) {
            mMagazinesMap.put(magazine.getId(), magazine);
        }

        SerializationUtils.saveObject(context, MAGAZINES_FILE_NAME, mMagazines);
    }

    private void ensureData(final Context context) {
        if(mMagazines == null) {
            mMagazines = SerializationUtils.loadObject(context, MAGAZINES_FILE_NAME);
            // A null load leaves both fields null, so the next call tries loading again.
            if(mMagazines != null) {
                mMagazinesMap = new LongSparseArray<>(mMagazines.size());
                for(final Magazine magazine : mMagazines) {
                    mMagazinesMap.put(magazine.getId(), magazine);
                }
            }
        }
    }
}
