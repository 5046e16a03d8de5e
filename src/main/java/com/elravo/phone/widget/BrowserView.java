/*
 * Wraps WebView with one fixed set of page settings and a lifecycle hookup. The constructor turns
 * scripts and DOM storage on and fits pages to the screen width. setLifecycleOwner registers the
 * view as an observer; after that, onStateChanged passes the owner's resume, pause and destroy on
 * to the WebView. The two static client classes go in through typed setters, so callers can only
 * install clients derived from them.
 */
package com.elravo.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The app's web view: JavaScript and storage on (the pages talk to the app through AndroidToJs),
 * paused, resumed and destroyed with the screen that shows it, and its clients set through
 * {@link ViewClient} and {@link ChromeClient}.
 */
public class BrowserView extends WebView implements LifecycleEventObserver {

    public BrowserView(Context context) {
        // Delegates with no attributes, so both constructors apply the same settings.
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode lay the page out at its own viewport width, then zoom
        // out so the whole width fits the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /** Ties the view to a screen's lifecycle: it pauses and resumes with it and is destroyed with it. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        // From here on the owner's events drive onStateChanged; the observer removes itself on
        // ON_DESTROY.
        owner.getLifecycle().addObserver(this);
    }

    public void setBrowserViewClient(ViewClient client) {
        setWebViewClient(client);
    }

    public void setBrowserChromeClient(ChromeClient client) {
        setWebChromeClient(client);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            onResume();
            // resumeTimers and pauseTimers act on the JavaScript timers of every WebView in the
            // process, not only this one, so other web views share this pause.
            resumeTimers();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause();
            pauseTimers();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // Removes itself first, then stops loading and destroys; a destroyed WebView must not
            // be used again, so nothing should call into it afterwards.
            source.getLifecycle().removeObserver(this);
            stopLoading();
            destroy();
        }
    }

    /** The page client: links stay in this view. */
    public static class ViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this view instead of
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    /** The browser-chrome client of one BrowserView. */
    public static class ChromeClient extends WebChromeClient {
        /**
         * The view this client serves, kept for subclasses.
         */
        protected final BrowserView browserView;

        public ChromeClient(@NonNull BrowserView view) {
            browserView = view;
        }
    }
}
