/*
 * Uses Robolectric to check what MainActivity loads into its web view: the bundled page, the
 * scripts given after the page finishes, and the answer to its phone-state permission request.
 * Each test starts with an empty URL list and reads what launch and permission answers add to it.
 */
package com.renvovia.LibraryAnywhere;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.Context.MODE_PRIVATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadedUrls.class)
public class MainActivityTest {

  private static final String[] PHONE_STATE = {READ_PHONE_STATE};
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<String> urls = LoadedUrls.ALL;

  @Before
  public void clearUrls() {
    urls.clear();
  }

  /**
   * Setup alone loads only the page, so finishPage is needed before the script URLs appear.
   */
  private MainActivity launch() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    LoadedUrls.finishPage(activity);
    return activity;
  }

  /**
   * Grants the permission in the shadow app, then answers request code 1 as allowed and returns
   * the one URL that answer loads.
   */
  private String grantAnswer(MainActivity activity) {
    shadowOf(app).grantPermissions(READ_PHONE_STATE);
    urls.clear();
    activity.onRequestPermissionsResult(1, PHONE_STATE, new int[] {PERMISSION_GRANTED});
    assertEquals(1, urls.size());
    return urls.get(0);
  }

  @Test
  public void startLoadsTheBundledPageThenTheDefaults() throws Exception {
    String page = app.getString(R.string.indexName);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Before the page finishes, only the page itself has been loaded.
    assertEquals(1, urls.size());
    LoadedUrls.finishPage(activity);
    assertEquals(Arrays.asList("file:///android_asset/www/" + page, "javascript: var laUDID = 'unknown';"
        + "var la_deviceType = 'unknown|unknown';var laIdent = 'android'; var forceDevBox = false;"
        + " var cameraAvailable = true;"), urls);
    // If the bundled page is not packaged, opening the asset throws an IOException and the test
    // fails.
    app.getAssets().open("www/" + page).close();
  }

  @Test
  public void customIndexNumPicksTheCustomPage() {
    Bundle metaData = new Bundle();
    metaData.putInt("customIndexNum", 3);
    // Set in the shadow package info before launch so that the activity sees customIndexNum 3.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.metaData = metaData;
    launch();
    // With 3, the page name becomes indexName_custom followed by _3.html.
    assertEquals("file:///android_asset/www/" + app.getString(R.string.indexName_custom) + "_3.html",
        urls.get(0));
  }

  @Test
  public void grantedAtLaunchGivesTheDevice() {
    shadowOf(app).grantPermissions(READ_PHONE_STATE);
    launch();
    // Index 2 follows the page and the default script: when the permission is already held, the
    // device script comes right after them.
    assertEquals("javascript: var laUDID = '" + Installation.id(app) + "'; var la_deviceType ='"
        + Build.MANUFACTURER + "|" + Build.MODEL + "'; ", urls.get(2));
  }

  @Test
  public void notGrantedAsksWithCodeOne() {
    PermissionsRequest asked = shadowOf(launch()).getLastRequestedPermission();
    assertEquals(1, asked.requestCode);
    assertEquals(Arrays.asList(PHONE_STATE), Arrays.asList(asked.requestedPermissions));
  }

  @Test
  public void grantAnswerGivesTheInstallationIdAndOtherAnswersNothing() {
    MainActivity activity = launch();
    urls.clear();
    // A denial, an empty answer and a grant under code 2 must each load nothing.
    activity.onRequestPermissionsResult(1, PHONE_STATE, new int[] {PERMISSION_DENIED});
    activity.onRequestPermissionsResult(1, new String[0], new int[0]);
    activity.onRequestPermissionsResult(2, PHONE_STATE, new int[] {PERMISSION_GRANTED});
    assertTrue(urls.isEmpty());
    assertEquals("javascript: var laUDID = '" + Installation.id(app) + "'; "
        + "var la_deviceType ='unknown|unknown'; ", grantAnswer(activity));
  }

  @Test
  public void installationIdIsKeptAcrossAnswersAndActivities() {
    MainActivity first = launch();
    String url = grantAnswer(first);
    assertEquals(url, grantAnswer(first));
    // Revoking the grant left by grantAnswer makes the new activity launch without the permission,
    // as the first one did.
    shadowOf(app).denyPermissions(READ_PHONE_STATE);
    // The same URL from a new activity shows that the id is kept in preferences and not tied to an
    // activity.
    assertEquals(url, grantAnswer(launch()));
  }

  @Test
  public void prefsOpensTheAppPrivatePreferences() {
    Prefs.get(launch()).edit().putString("key", "value").commit();
    // The value written through Prefs is read back from LIBANYWHERE_PREFS, so both open the same
    // preferences file.
    assertEquals("value", app.getSharedPreferences("LIBANYWHERE_PREFS", MODE_PRIVATE).getString("key", null));
  }
}
