/*
 * Opens Recom.db at version 1; raising that number makes DatabaseHelper run the whole script
 * again.
 */
package com.rennenia.applib.recom;

import android.content.Context;

import app.sqlite.DatabaseHelper;

/**
 * The recommendation database; its schema ships as assets/Recom.sql.
 */
public class RecomDbHelper extends DatabaseHelper {

    public RecomDbHelper(Context context) {
        super(context, "Recom.db", null, 1);
    }
}
