/*
 * Builds a DatabaseHelper with the fixed file name "Units_0.01.db", no cursor factory and version
 * 2, then calls init().
 */
package app.units.db;

import android.content.Context;

import app.sqlite.DatabaseHelper;

class UnitsDbHelper extends DatabaseHelper {

    UnitsDbHelper(Context context) {
        super(context, "Units_0.01.db", null, 2);
        init();
    }

}
