package com.tornetia.mobilebanking;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.tornetia.mobilebanking.stub.BankServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the bank server stand-in around each test, and the app launched against it.
 */
public class AppHost extends ExternalResource {
    /**
     * Built fresh in before() for every test and stopped in after().
     */
    BankServer server;
    ActivityController<TORNETIAMainActivity> controller;
    final List<TORNETIAMainActivity> launched = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server takes the app's own API and page URLs from its resources, so the app's
        // requests reach it without changing any configuration; its files are read from
        // "stubs/server" under the working directory.
        server = new BankServer(context.getString(R.string.CommonAPI_URL), context.getString(R.string.MobileURL), new File("stubs/server"));
        server.start();
    }

    @Override
    protected void after() {
        server.stop();
        // An activity a test built outside launch() is reachable only through getInstance(), which
        // may return null or one already listed; endPageTimeouts skips null.
        launched.add(TORNETIAMainActivity.getInstance());
        launched.forEach(AppHost::endPageTimeouts);
    }

    /** Cordova's page-load timeout would otherwise fire in a later test, on this test's views */
    static void endPageTimeouts(TORNETIAMainActivity activity) {
        if (activity != null && appView(activity) != null) {
            appView(activity).stopLoading();
        }
    }

    /** the running app's Cordova web view, which CordovaActivity keeps to itself */
    static CordovaWebView appView(TORNETIAMainActivity activity) {
        try {
            // The field name must match CordovaActivity's private field; if it is renamed, every
            // caller fails with the AssertionError below.
            Field appView = CordovaActivity.class.getDeclaredField("appView");
            appView.setAccessible(true);
            return (CordovaWebView) appView.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    TORNETIAMainActivity launch(Uri data) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setData(data);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(TORNETIAMainActivity.class, intent).setup();
        launched.add(controller.get());
        // Lets the main-looper work queued during startup run before the test looks at the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    TORNETIAMainActivity launch() {
        return launch(null);
    }

    /** the Cordova web view's last loaded URL */
    static String mainUrl(TORNETIAMainActivity activity) {
        return shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl();
    }

    /** a plug-in from the running app's Cordova plug-in manager, as the page's call reaches it */
    static CordovaPlugin plugin(TORNETIAMainActivity activity, String service) {
        return appView(activity).getPluginManager().getPlugin(service);
    }

    /** a callback context that keeps the plug-in's results */
    static class Results extends CallbackContext {
        final List<PluginResult> results = new ArrayList<>();

        Results() {
            // No web view is given; sendPluginResult is overridden, so every result stays in the
            // list below.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        String last() {
            // Null before any result has arrived.
            return results.isEmpty() ? null : results.get(results.size() - 1).getStrMessage();
        }

        boolean lastOk() {
            // Throws if no result has arrived yet; getStatus() returns an int, so it is compared
            // with the ordinal.
            return results.get(results.size() - 1).getStatus() == PluginResult.Status.OK.ordinal();
        }
    }

    /** waits up to 5 s for a list that another thread fills */
    static <T> List<T> await(List<T> list, int size) throws InterruptedException {
        // 50 sleeps of 100 ms. The list is returned even if it is still short, so the caller must
        // check its size.
        for (int i = 0; i < 50 && list.size() < size; i++) {
            Thread.sleep(100);
        }
        return list;
    }
}
