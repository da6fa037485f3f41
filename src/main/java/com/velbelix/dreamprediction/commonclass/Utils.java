package com.velbelix.dreamprediction.commonclass;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class Utils {

    /**
     * Asks for the storage permission with request code 123 when it is not granted yet. The
     * answer arrives in the activity's onRequestPermissionsResult.
     */
    public static boolean checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        return false;
    }

    /**
     * GET over https. Returns the body as UTF-8; an error status throws from getInputStream.
     */
    public static String doHttpsUrlConnectionAction(String desiredUrl) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(desiredUrl).openConnection();
        return readBody(connection);
    }

    /**
     * GET over plain http, read the same way.
     */
    public static String doHttpUrlConnectionAction(String desiredUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(desiredUrl).openConnection();
        return readBody(connection);
    }

    private static String readBody(HttpURLConnection connection) throws Exception {
        try {
            connection.setRequestMethod("GET");
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            is.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
