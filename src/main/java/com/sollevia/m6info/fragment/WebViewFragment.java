/*
 * Shows one web page in a WebView with JavaScript, plugins, a wide viewport and DOM storage turned
 * on. The URL travels through the argument Bundle from newInstance to onCreate, and onCreateView
 * loads it. Links clicked inside the page open in the same WebView. Because onCreate calls
 * setHasOptionsMenu, onActivityCreated asks the host activity to rebuild its options menu.
 * onDestroyView stops the page and releases the holder, and the next onCreateView builds it again.
 */
package com.sollevia.m6info.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;

import fr.m6.m6info.R;

public class WebViewFragment extends SherlockFragment {
    protected static final String ARG_URL = "ARG_URL";

    private String mUrl;
    private ViewHolder mViewHolder;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle args = new Bundle();
        // The URL is stored with putSerializable, and onCreate reads it back with getString, which
        // works because the stored object is a String.
        args.putSerializable(ARG_URL, url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUrl = getArguments().getString(ARG_URL);
        setHasOptionsMenu(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.webView = (WebView) rootView.findViewById(R.id.webview);

        mViewHolder.webView.getSettings().setJavaScriptEnabled(true);
        mViewHolder.webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Pinch to zoom settings
        mViewHolder.webView.getSettings().setUseWideViewPort(true);
        // An initial scale of 1 percent, used with the wide viewport, opens the page at its most
        // zoomed-out scale so the user can pinch to zoom in.
        mViewHolder.webView.setInitialScale(1);

        // Enable local storage
        mViewHolder.webView.getSettings().setDomStorageEnabled(true);

        mViewHolder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of passing it to another app.
                mViewHolder.webView.loadUrl(url);
                return true;
            }
        });

        mViewHolder.webView.loadUrl(mUrl);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSherlockActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The page is stopped and replaced with about:blank so its scripts and media stop before
        // the holder is dropped. The holder is null from here until the next onCreateView.
        mViewHolder.webView.stopLoading();
        mViewHolder.webView.loadUrl("about:blank");
        mViewHolder = null;
    }

    private static class ViewHolder {
        WebView webView;
    }
}
