package com.tornetia.mobilebanking;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a user activity to the Common API. Called off the UI thread; a failed post is thrown as
 * a RuntimeException.
 */
public class LogUserActivity {

    public void LogUserActivity(String deviceId, String commonApiUrl, String pageName, String eventName,
                                String methodName, String actionName, JSONArray additionalDetails) {
        HttpURLConnection connection = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String appData = EncryptAndDecrypt.encrypt("deviceid=" + deviceId + ";timestamp=" + dateFormat.format(new Date()), true);
            URL url = new URL(commonApiUrl + "?MethodName=" + URLEncoder.encode(methodName, "UTF-8") + "&AppData=" + appData);

            JSONObject activity = new JSONObject();
            activity.put("DeviceID", deviceId);
            activity.put("PageName", pageName);
            activity.put("EventName", eventName);
            activity.put("ActionName", actionName);
            activity.put("AdditionalDetails", additionalDetails == null ? new JSONArray() : additionalDetails);
            byte[] body = activity.toString().getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("LogUserActivity failed with HTTP " + status);
            }
        } catch (IOException | JSONException e) {
            throw new RuntimeException("LogUserActivity failed: " + e, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
