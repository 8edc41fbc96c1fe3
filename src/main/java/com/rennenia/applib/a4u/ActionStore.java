/*
 * Reads and deletes rows of the PendingActions table in the Recom database; each call opens its
 * own RecomDbHelper and closes it before returning. Both methods order rows by Id, so a caller can
 * report the array it read and then delete exactly that many rows from the front.
 */
package com.rennenia.applib.a4u;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennenia.applib.recom.RecomAction;
import com.rennenia.applib.recom.RecomDbHelper;

/**
 * The actions not yet reported, in the PendingActions table (rows added with RecomDao.insertRows).
 */
public class ActionStore {

    public static RecomAction[] getPendingActions(Context context) {
        RecomDbHelper dbHelper = new RecomDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT Method, Action, Package FROM PendingActions ORDER BY Id", null);
        // getCount sizes the array, and getPosition, which runs from 0 to count-1, picks each
        // row's slot; an empty table yields an empty array.
        RecomAction[] actions = new RecomAction[cursor.getCount()];
        while (cursor.moveToNext()) {
            actions[cursor.getPosition()] = new RecomAction(cursor.getInt(0), cursor.getInt(1), cursor.getString(2));
        }
        cursor.close();
        dbHelper.close();
        return actions;
    }

    /**
     * Deletes the first count actions in Id order, the ones that getPendingActions gave a report.
     */
    public static void clearActions(Context context, int count) {
        RecomDbHelper dbHelper = new RecomDbHelper(context);
        // A count of 0 deletes nothing, and a count larger than the table deletes every row.
        // SQLite reads a negative LIMIT as no limit, so a negative count also deletes all rows.
        dbHelper.getWritableDatabase().delete("PendingActions", "Id IN (SELECT Id FROM PendingActions ORDER BY Id LIMIT ?)",
                new String[] {String.valueOf(count)});
        dbHelper.close();
    }
}
