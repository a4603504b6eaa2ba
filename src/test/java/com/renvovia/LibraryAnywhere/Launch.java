/*
 * Drives one launch of MainActivity under Robolectric and prints what happens: each URL the web
 * view receives from creation and the finished page, the permission the activity asks for, and the
 * URLs loaded after the request is answered with Allow.
 */
package com.renvovia.LibraryAnywhere;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The start: launches MainActivity, then taps Allow. See the README. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadedUrls.class)
public class Launch {

  @Test
  public void launch() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    LoadedUrls.ALL.forEach(System.out::println);
    LoadedUrls.finishPage(activity);
    // Index 1 is the script loaded once the page finishes, and index 0 is the bundled page.
    System.out.println("page loaded: " + LoadedUrls.ALL.get(1));
    PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
    System.out.println("asks for " + asked.requestedPermissions[0] + ", code " + asked.requestCode);
    // Cleared so that the last print shows only what the Allow answer loads.
    LoadedUrls.ALL.clear();
    shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PERMISSION_GRANTED});
    System.out.println("Allow");
    LoadedUrls.ALL.forEach(System.out::println);
  }
}
