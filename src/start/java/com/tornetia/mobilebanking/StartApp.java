package com.tornetia.mobilebanking;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tornetia.mobilebanking.stub.BankServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, with Robolectric as its host: the bank server stand-in from
 * stubs/ on its configured port, then TORNETIAMainActivity from the launcher intent. Run by the
 * README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BankServer server = new BankServer(context.getString(R.string.CommonAPI_URL), context.getString(R.string.MobileURL), new File("stubs/server"));
        server.start();
        try {
            TORNETIAMainActivity activity = Robolectric.buildActivity(TORNETIAMainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1000); // the user-activity post runs on its own thread

            System.out.println("== Settings fetched from " + TORNETIAMainActivity.CommonAPIURL);
            System.out.println("   ShowQuickBalanceOnLaunch=" + TORNETIAMainActivity.Settings.ShowQuickBalanceOnLaunch()
                    + " QuickBalanceOnLaunchType=" + TORNETIAMainActivity.Settings.QuickBalanceOnLaunchType()
                    + " EnableAndroidBackButton=" + TORNETIAMainActivity.EnableAndroidBackButton
                    + " SessionExpiryMinutes=" + activity.SessionExpiryMinutes
                    + " HeaderColor=" + TORNETIAMainActivity.HeaderBackGroundColorStart);
            System.out.println("== Cordova web view: " + shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl());
            System.out.println("== Quick balance: " + shadowOf(TORNETIAMainActivity.web).getLastLoadedUrl());
            System.out.println("== Server recorded settings requests (AppData decrypted): " + server.settingsRequests);
            System.out.println("== Server recorded user activities: " + server.userActivities);
        } finally {
            server.stop();
        }
    }
}
