/*
 * Holds a news id and type and switches on the type in its background load; every branch is empty,
 * so each call returns null whatever the type.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.NewsType;

public class INewsLoader extends AbstractAsyncTaskLoader<INews> {

    private NewsType mNewsType;
    private long mNewsId;

    public INewsLoader(Context context, long newsId, NewsType newsType) {
        super(context);

        mNewsId = newsId;
        mNewsType = newsType;
    }

    @Override
    public INews loadInBackground() {


        // A null type makes this switch throw NullPointerException, since switching on an enum
        // dereferences it.
        switch (mNewsType) {
            case VIDEO : {

                break;
            }
            case DIAPORAMA : {

                break;
            }
            case PICTURE : {

                break;
            }
            case YAHOO_NEWS : {

                break;
            }
            case EXPLAIN_US : {

                break;
            }
        }

        return null;
    }

}
