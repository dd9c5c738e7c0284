/*
 * A ListView subclass that adds nothing yet. Its three constructors pass straight to ListView's,
 * so it can be built in code or inflated from a layout.
 */
package com.sollevia.common.widget.lazy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView base of the lazy-loading lists.
 */
public class LazyList extends ListView {

    public LazyList(final Context context) {
        super(context);
    }

    public LazyList(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyList(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
