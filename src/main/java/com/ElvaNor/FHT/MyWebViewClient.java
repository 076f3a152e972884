/*
 * Keeps navigation inside the WebView: each clicked URL is loaded in the same view and reported as
 * handled.
 */
package com.ElvaNor.FHT;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// Class to load URL inside webview
class MyWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading (WebView view, String url)
    {
        view.loadUrl(url);
        return true;
    }
    
    
}
