package com.renvovia.LibraryAnywhere;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class Installation {

  private static final String INSTALLATION_ID = "INSTALLATION_ID";

  /** This installation's id: a random UUID, made once and kept in Prefs. */
  public static synchronized String id(final Context ctx) {
    SharedPreferences prefs = Prefs.get(ctx);
    String id = prefs.getString(INSTALLATION_ID, null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      prefs.edit().putString(INSTALLATION_ID, id).commit();
    }
    return id;
  }
}
