/*
 * Returns the app's private shared-preferences store named LIBANYWHERE_PREFS for the given
 * context.
 */
package com.renvovia.LibraryAnywhere;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {

  public static SharedPreferences get(final Context ctx) {
    return ctx.getSharedPreferences("LIBANYWHERE_PREFS", Context.MODE_PRIVATE);
  }
}
