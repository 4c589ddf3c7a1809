package com.calriza.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the app's own pages: turns on JavaScript and DOM storage itself, keeps web links
 * inside the view, hands other schemes (tel:, mailto:, app links) to the system, and reports page
 * start, finish, errors and progress to an OnPageLoadListener.
 */
public class XWebView extends WebView {

    private OnPageLoadListener onPageLoadListener;

    @SuppressLint("SetJavaScriptEnabled")
    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new XWebViewClient());
        setWebChromeClient(new XWebChromeClient());
    }

    public void setOnPageLoadListener(OnPageLoadListener listener) {
        this.onPageLoadListener = listener;
    }

    /**
     * For the WebViews that give their pages the "android" bridge: a link to another host than the
     * site's goes to the browser (true, the WebView does not load it); the site's own links answer
     * false and load in the WebView.
     */
    public static boolean openOutsideSite(Context context, String site, Uri link) {
        if (Uri.parse(site).getHost().equals(link.getHost())) {
            return false;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, link));
        return true;
    }

    /**
     * Opens a non-web link in the app that handles it; returns false if none does.
     */
    private boolean openExternally(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static boolean isWebScheme(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
                || lower.startsWith("about:") || lower.startsWith("data:") || lower.startsWith("javascript:");
    }

    private class XWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null || isWebScheme(url)) {
                // Web pages load here, never in an outside browser.
                return false;
            }
            // Other schemes cannot load in a WebView; without a handling app they are dropped.
            openExternally(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (onPageLoadListener != null) {
                onPageLoadListener.onPageStarted(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (onPageLoadListener != null) {
                onPageLoadListener.onPageFinished(view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Called for the main frame only (newer WebViews route main-frame errors here).
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (onPageLoadListener != null) {
                onPageLoadListener.onReceivedError(view);
            }
        }
    }

    private class XWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (onPageLoadListener != null) {
                onPageLoadListener.onPageLoad(view, newProgress);
            }
        }
    }

    /**
     * Hears the page's loading: start (with the URL), finish, a main-frame error, and progress
     * (0-100). Progress stops if a caller replaces the chrome client.
     */
    public interface OnPageLoadListener {
        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view);

        void onReceivedError(WebView view);

        void onPageLoad(WebView view, int newProgress);
    }
}
