/*
 * Serves MainTest and can also run alone. launch finds the launcher through the package manager
 * instead of naming Main, so tests follow whatever activity the manifest declares. html reads back
 * what a WebView was given. The start test only prints the three pages and asserts nothing.
 */
package com.allevo.ecnet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app in its host here, Robolectric: the launcher activity that the manifest names,
 * taken through its start as the system does, then prints the HTML that each WebView was given.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @SuppressWarnings("unchecked")
    static ActivityController<Main> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity that the manifest marks as MAIN and
        // LAUNCHER.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible. The unchecked cast
        // assumes the launcher is Main, and a caller's get() fails with ClassCastException if it
        // is not.
        return (ActivityController<Main>) Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup();
    }

    /** The HTML that the WebView was given by loadDataWithBaseURL, or by loadData where it had none. */
    static String html(Activity activity, int id) {
        ShadowWebView web = shadowOf((WebView) activity.findViewById(id));
        // A page loaded with a base URL wins, and loadData is read only when there was none.
        return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadData().data;
    }

    @Test
    public void start() throws Exception {
        Main main = launch().get();
        System.out.println("tvEntete:\n" + html(main, R.id.tvEntete));
        System.out.println("tvDocType:\n" + html(main, R.id.tvDocType));
        System.out.println("webView:\n" + html(main, R.id.webView));
    }
}
