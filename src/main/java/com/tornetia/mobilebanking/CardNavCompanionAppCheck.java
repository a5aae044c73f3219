/*
 * Tells the web layer whether an app with a given package name is installed, judged by whether it
 * has a launcher activity. For "CheckCompanionApp", execute reads up to three string arguments and
 * stores the package name and URL scheme in the main activity's Settings. It then looks the
 * package up in getLauncherPackageNames and answers success with "appinstalled" or
 * "appnotinstalled".
 */
package com.tornetia.mobilebanking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class CardNavCompanionAppCheck extends CordovaPlugin {

	Context appContext;
	public static final String pluginAction = "CheckCompanionApp";

	/**
	 * Lists the package of every activity matching MAIN with the LAUNCHER category. An app with
	 * several launcher activities appears more than once, which does not affect contains. On
	 * Android 11 and later, only packages visible to this app under package visibility rules are
	 * returned.
	 */
	protected List<String> getLauncherPackageNames() {

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		appContext = cordova.getActivity().getApplicationContext();
		final List<ResolveInfo> launcherApps = appContext.getPackageManager().queryIntentActivities(intent, 0); // 0 for no flags
		final List<String> packageNamesForAllApps = new ArrayList<String>();
		for (ResolveInfo resolveInfo : launcherApps) {
			packageNamesForAllApps.add(resolveInfo.activityInfo.applicationInfo.packageName);
		}
		return packageNamesForAllApps;
	}

	@SuppressLint("LongLogTag")
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
	{
		appContext = cordova.getActivity().getApplicationContext();
		Log.d("CardNavCompanionAppCheck", "Plugin Called");
		try
		{
			if (action.equals(pluginAction))
			{
				// A missing package argument leaves "", which matches no package, so the answer is
				// "appnotinstalled".
				String appPackage = "";
				String appURLScheme = "";
				String companionAppURL = "";
				if (args instanceof JSONArray) {

					if (args.length() > 0 && args.getString(0) != "null") {
						appPackage = args.getString(0);
					}
					if (args.length() > 1 && args.getString(1) != "null") {
						appURLScheme = args.getString(1);
					}
					if (args.length() > 2 && args.getString(2) != "null") {
						companionAppURL = args.getString(2);
					}
					TORNETIAMainActivity.Settings.appPackageName(appPackage);
					TORNETIAMainActivity.Settings.AppURLScheme(appURLScheme);
				}

				if (getLauncherPackageNames().contains(appPackage))
				{
					callbackContext.success("appinstalled");
				}
				else
				{
					callbackContext.success("appnotinstalled");
				}

			}
			// false lets Cordova answer any other action as invalid
			return action.equals(pluginAction);
		}
		catch(Exception e)
		{
			callbackContext.error("Error " + e.toString());
		}
		return false;
	}

}
