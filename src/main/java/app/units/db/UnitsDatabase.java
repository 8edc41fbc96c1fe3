/*
 * Reads units, conversions and calculators from a SQLite database through one shared instance. A
 * caller opens the database and loads the unit map first. It then passes that map to
 * loadReferences and loadCalculators, which resolve unit ids against it, and closes the database
 * when done. Each loader returns null when the database is not open or its table has no rows. The
 * translated tables are ordered so that, for each id, the row in the requested language comes
 * first.
 */
package app.units.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import app.unit.Conversion;
import app.unit.Unit;
import app.unit.UnitGraph;

import java.util.ArrayList;
import java.util.HashMap;

public class UnitsDatabase {

    /**
     * Created lazily by getInstance and then kept, so only the Context from the first call is used
     * to build the helper.
     */
    private static UnitsDatabase instance;

    private UnitsDbHelper helper;
    /**
     * Null until open() and again after close(); every loader checks it and isOpen() before
     * querying.
     */
    private SQLiteDatabase db;

    private UnitsDatabase(Context context) {
        helper = new UnitsDbHelper(context);
    }

    // rows in the requested language first, then English, then the rest
    private String calculatorsQuery() {
        String query = "SELECT * FROM CalculatorsTranslated ";
        query += "ORDER BY CASE Lang WHEN ? THEN 1 WHEN \"en\" THEN 2  ELSE 3 END";
        return query;
    }

    // rows in the requested language first, then English, then the rest
    private String unitsQuery() {
        String query = "SELECT * FROM UnitsTranslated ";
        query += "ORDER BY CASE Language WHEN ? THEN 1 WHEN \"en\" THEN 2 ELSE 3  END";
        return query;
    }

    public static UnitsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new UnitsDatabase(context);
        }
        return instance;
    }

    public void close() {
        if (db != null)
            db.close();
        db = null;
    }

    /**
     * Must run before any loader, since those return null while db is unset.
     */
    public void open() {
        if (helper != null) {
            db = helper.getReadableDatabase();
            logTables();
        }
    }

    /**
     * Writes each table name found in sqlite_master to the debug log under tag DBAccess. It
     * dereferences db directly, so it needs an open database, as open() provides right before
     * calling it.
     */
    public void logTables() {
        String query = "SELECT name FROM sqlite_master WHERE type='table'";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                Log.d("DBAccess", "Table Name=> " + c.getString(0));
                c.moveToNext();
            }
        }
        c.close();
    }

    /**
     * Row layout: column 0 is the conversion id, columns 1 and 2 the from and to unit ids, and
     * columns 3 and 4 two strings handed to Conversion. A row naming a unit missing from names is
     * skipped. A non-empty table can therefore still yield an empty list, while an empty table
     * yields null.
     */
    public ArrayList<Conversion> loadReferences(HashMap<Integer, Unit> names) {
        if (db != null && db.isOpen()) {
            String query = "SELECT * FROM UnitsReferences";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ArrayList<Conversion> conversions = new ArrayList<>();
                    while (!cursor.isAfterLast()) {
                        Unit from = names.get(cursor.getInt(1));
                        Unit to = names.get(cursor.getInt(2));
                        if (from != null && to != null) {
                            Conversion conversion = new Conversion(
                                    cursor.getInt(0),
                                    from,
                                    to,
                                    cursor.getString(3),
                                    cursor.getString(4)
                            );
                            conversions.add(conversion);
                        }
                        cursor.moveToNext();
                    }
                    cursor.close();
                    return conversions;
                }
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Column 0 is the unit id and columns 1 to 3 are strings passed to Unit in that order.
     */
    public HashMap<Integer, Unit> loadUnitNames(String language) {
        if (db != null && db.isOpen()) {
            String query = unitsQuery();
            // The lower-cased language fills the ORDER BY placeholder. An id already in the map is
            // never replaced, so the first row seen wins. Example: for "pl", with both a pl and an
            // en row for the same id, the pl row is kept.
            Cursor cursor = db.rawQuery(query, new String[]{language.toLowerCase()});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    HashMap<Integer, Unit> units = new HashMap<Integer, Unit>();
                    while (!cursor.isAfterLast()) {
                        Unit u = new Unit(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
                        if (!units.containsKey(u.getId())) {
                            units.put(u.getId(), u);
                        }
                        cursor.moveToNext();
                    }
                    cursor.close();
                    return units;
                }
                cursor.close();
            }
        }
        return null;
    }

    public ArrayList<UnitGraph> loadCalculators(HashMap<Integer, Unit> units, String language) {
        if (db != null && db.isOpen()) {
            String query = calculatorsQuery();
            Cursor c = db.rawQuery(query, new String[]{language.toLowerCase()});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    ArrayList<UnitGraph> calculators = new ArrayList<UnitGraph>();
                    while (!c.isAfterLast()) {
                        // Column 1 holds the base unit id; a calculator whose base unit is absent
                        // from units is dropped.
                        Unit base = units.get(c.getInt(1));
                        if (base != null) {
                            String img = c.getString(3);
                            // fallback icon when the row has no usable image
                            if (img == null || img.length() < 10) {
                                img = "iVBORw0KGgoAAAANSUhEUgAAAEYAAABGCAYAAABxLuKEAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH4AgeDBgjc0DKAAAAAjpJREFUeNrtnN11gkAQRq85vodUIh1EO0gHIR1oJdgBpIN0kKSCYAmpIFIBeXBRILAohGVZ5jtnXzyAeJlv9ocd4Xr5wJ5hFQEeE1IA/AAfA39PBnyph2C1PPUUM9VMgMnUQwhsheKrp5eNACZv1lkrt042MpjRrLWssU6oCeN74HGEyH0HdkBsi3Vsa8at1WQdG5sxa+0nAiSr9FpPJiyUTAxMbMpSnvoy24EcTY1vFjW5Zq96nzqlKrqGkq7HO6j7SxhJOmuNMY4xap2u1jINxph1unTjx5HAJLZPJovWMgXGGutca62hwVhrnWuiZ8rXF4lEIpHNWqjVsSnqAGw7Dj3WwFvX+YntreuYKlLrOb6AKU9xiiuBnoA5RUh1+TaaOxiP5oX+YM5gIvTrx3/yzfKfM/5Q86ew59JJ0BJNEbBRk1htxHxgj9Y97rEur+jeWZ115/AYLY8Er0tkuQwm7LCMcT7HVTBteaU1ylwE0zdZ+0DoIpgEeFDzwGL7bDh+U3Psi8s5ppcEjIARMAJGwAgYASNgBIyAETACRiRgBIyAETACRsAIGAEjYJzX0sHf1PReadVwfEjlZT5wcBFMAnwDzzeALCoFdq5aactpK0vXcxNXweTFGukN572iartdTr4Jt21+Km2Wcr1XilUUtCnlUrSm7ZVW2LMxum9B11Yl2FVbXql+OIfNiT7lEsZqIWqt5rLPN6i5RqKLyDntDI8pV+hqt6LNCYzHpfA1aDt4bkUWV/0J2S8oPWMm06djxgAAAABJRU5ErkJggg==";
                            }
                            // Base64.decode throws IllegalArgumentException on malformed text, and
                            // BitmapFactory.decodeByteArray returns null for bytes it cannot
                            // decode. A stored image that is long enough but not a valid picture
                            // therefore reaches UnitGraph as a null bitmap.
                            byte[] decodedBytes = Base64.decode(img, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

                            // Column 0 and column 2 go to UnitGraph along with the resolved base
                            // unit and the decoded bitmap.
                            UnitGraph calculator = new UnitGraph(c.getInt(0), base, c.getString(2), bitmap);
                            // contains compares through UnitGraph.equals. A calculator equal to
                            // one added earlier is skipped, so rows earlier in the language order
                            // take precedence.
                            if (!calculators.contains(calculator))
                                calculators.add(calculator);
                        }
                        c.moveToNext();
                    }
                    c.close();
                    return calculators;
                }
                c.close();
            }
        }
        return null;
    }

}
