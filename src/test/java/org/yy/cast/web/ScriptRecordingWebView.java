package org.yy.cast.web;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test shadow: keeps every script a page is given through a javascript: URL, which (as in a real
 * WebView) leaves the page's own URL unchanged.
 */
@Implements(WebView.class)
public class ScriptRecordingWebView extends ShadowWebView {
    public final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            scripts.add(url.substring("javascript:".length()));
        } else {
            super.loadUrl(url);
        }
    }
}
