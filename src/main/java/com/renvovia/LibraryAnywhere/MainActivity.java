/*
 * Hosts a Cordova web page chosen from app metadata and injects JavaScript globals describing the
 * device and an installation identifier. onCreate picks and loads the index file, queues a script
 * of default globals, then checks the phone-state permission. That check, or the later permission
 * callback, queues a second script. Scripts queued through loadScript are held until the page
 * finishes loading, then run in order, so later values overwrite the defaults.
 */
package com.renvovia.LibraryAnywhere;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the request
     * made in checkPermissions.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    /**
     * Stays "unknown" unless checkPermissions finds the permission already granted; then it holds
     * Build.MANUFACTURER and deviceType holds Build.MODEL.
     */
    String manufacturer = "unknown";
    String deviceType = "unknown";
    /** javascript: URLs wait here until the page has loaded; null after. */
    List<String> pageScripts = new ArrayList<>();

    /**
     * Until the page has finished, the URL is appended to the queue; once pageScripts is null it
     * loads at once.
     */
    void loadScript(String url) {
        if (pageScripts == null) super.loadUrl(url); else pageScripts.add(url);
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("onPageFinished".equals(id) && pageScripts != null) {
            for (String url : pageScripts) super.loadUrl(url);
            // Nulling the list switches loadScript to direct loading, and the null check above
            // keeps a later onPageFinished from replaying the queue.
            pageScripts = null;
        }
        return super.onMessage(id, data);
    }

    /**
     * Called when the request for permissions is answered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
              String strLaUDID = "undefined";

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    TelephonyManager tm =
                (TelephonyManager) getBaseContext().getSystemService(TELEPHONY_SERVICE);
                    final String tmDevice, tmSerial, androidId;
                    tmDevice = "" + tm.getDeviceId();
                    tmSerial = "" + tm.getSimSerialNumber();
                    androidId = "" + android.provider.Settings.Secure.getString(
                        getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);

                    // If the request is denied or cancelled, nothing is queued and the default
                    // globals from onCreate stay in place.
                    strLaUDID = Installation.id(getBaseContext());

                    loadScript(String.format("javascript: var laUDID = '%s'; " +
                    "var la_deviceType ='%s|%s'; ", strLaUDID, this.manufacturer, this.deviceType));

                }
                return;
            }
        }
    }

    public void checkPermissions( ){
        String strLaUDID = "undefined";
        // When the permission is not yet granted, the script is queued later by
        // onRequestPermissionsResult instead.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

            // MY_PERMISSIONS_REQUEST_READ_PHONE_STATE is an
            // app-defined int constant. The callback method gets the
            // result of the request.

        } else {

            manufacturer = (android.os.Build.MANUFACTURER);
            deviceType = (android.os.Build.MODEL);

            // Permission has already been granted
            strLaUDID = Installation.id(getBaseContext());
            loadScript(String.format("javascript: var laUDID = '%s'; " +
                    "var la_deviceType ='%s|%s'; ", strLaUDID, manufacturer, deviceType));
        }
    }



    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        int indexNum = 0;
        String indexFileName = getString(R.string.indexName);
        String hasCamera = "true";


        try {

            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // A missing customIndexNum key reads as 0; a null metadata bundle throws, which is
            // caught, and indexNum stays 0, keeping the default index file.
            indexNum = ai.metaData.getInt("customIndexNum");

        } catch (Exception e) {
            Log.d("libanywhere","There was a problem getting the indexNum");
            Log.e("libanywhere", "Error in activity", e);
        }

        Log.d("libanywhere", String.format("LA INDEX NUM: %d", indexNum));

        // For example, indexNum 3 gives the custom index name followed by "_3.html"; zero or a
        // negative value keeps indexName.
        if (indexNum > 0) {
            String indexSuffix = String.format("_%d",indexNum);
            indexFileName = String.format("%s%s.html", getString(R.string.indexName_custom), indexSuffix );
        }

        Log.d("libanywhere", String.format("USING INDEX: %s",indexFileName));

        super.onCreate(savedInstanceState);

        // The page is loaded before any loadScript call, so the queued javascript: URLs run
        // against it after onPageFinished.
        super.loadUrl(String.format("file:///android_asset/www/%s",indexFileName));

        // The defaults are queued first, so the device script queued by checkPermissions runs
        // afterwards and replaces laUDID and la_deviceType.
        loadScript(String.format("javascript: var laUDID = 'unknown';" +
        "var la_deviceType = 'unknown|unknown';var laIdent = 'android'; var forceDevBox = false; var cameraAvailable = %s;", hasCamera));


        checkPermissions();

        //Get the place holder value for the shared preferences object.
        Prefs.get(this);

    }
}
