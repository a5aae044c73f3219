/*
 * Tests connectivity in two ways. doInBackground requests the main activity's mobileURL off the UI
 * thread, records in Settings whether the reply was 200, and returns that. isConnected asks
 * ConnectivityManager, on the caller's thread, whether the active network is connected.
 */
package com.tornetia.mobilebanking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckInternet extends AsyncTask<String, Void, Boolean> {


	Context appContext;
	public CheckInternet(Context context){
		this.appContext = context;
	}
	public static Integer result;

	@Override
	protected Boolean doInBackground(String... strings) {
		Boolean isOnline = false;
		try {
			HttpURLConnection urlc = (HttpURLConnection) (new URL(TORNETIAMainActivity.mobileURL).openConnection());
			urlc.setConnectTimeout(1500);
			Integer responseCode = urlc.getResponseCode();
			urlc.disconnect();
			// Only status 200 counts as online, so a 404 or 503 records false. A timeout or other
			// IOException also records false.
			isOnline = responseCode == 200;
			TORNETIAMainActivity.Settings.IsInternetCheckSuccess(isOnline);
		} catch (IOException e) {
			TORNETIAMainActivity.Settings.IsInternetCheckSuccess(false);
		}
		return isOnline;
	}


	public boolean isConnected()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null)
		{
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED)
			{
				return true;
			}
		}
		return false;
	}
}
