/*
 * Enumerates the kinds of news item, each tied to the drawable resource of the icon for that type.
 */
package com.sollevia.m6info.model;

import fr.m6.m6info.R;

public enum NewsType {

    /**
     * PICTURE, YAHOO_NEWS and EXPLAIN_US share one icon.
     */
    PICTURE(R.drawable.ic_type_news), DIAPORAMA(R.drawable.ic_type_diaporama), VIDEO(R.drawable.ic_type_video), YAHOO_NEWS(R.drawable.ic_type_news), EXPLAIN_US(
            R.drawable.ic_type_news);

    private int typeLogoResourceId;
    
    private NewsType(int typeLogoResourceId) {
        this.typeLogoResourceId = typeLogoResourceId;
    }

    public int getTypeLogoResourceId() {
        return typeLogoResourceId;
    }
}
