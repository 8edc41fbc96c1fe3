/*
 * Creates a SQLite database from a SQL script in the app's assets. The constructor derives the
 * script's name, SQLiteOpenHelper calls onCreate the first time the file is opened, and onUpgrade
 * runs the same script again on any version change. init forces that first open and then closes
 * the connection again.
 */
package app.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Builds its database from the SQL script that ships in the assets under the database's name,
 * ".sql" in place of ".db" (Units_0.01.db from Units_0.01.sql). Statements end with ';' at the end
 * of a line. A new version runs the script again, so it drops what it creates first.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final Context context;
    private final String script;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        // Only a trailing ".db" is stripped, so "Recom.db" gives "Recom.sql", and a name without
        // it, such as "Recom", also gives "Recom.sql".
        this.script = name.replaceAll("\\.db$", "") + ".sql";
    }

    /**
     * Creates the database from the script now if it is not there yet.
     */
    public void init() {
        // Opening for writing is what makes SQLiteOpenHelper run onCreate or onUpgrade; close then
        // releases the connection.
        getWritableDatabase();
        close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        try (InputStream in = context.getAssets().open(script); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // file as one token; an empty asset has no token, and next() throws
            // NoSuchElementException.
            sql = scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            // android.database.SQLException is unchecked, so the failure leaves onCreate, and
            // SQLiteOpenHelper does not commit the creation.
            throw new SQLException("Cannot read " + script, e);
        }
        // Splits at a ';' followed by optional whitespace and a newline. A ';' inside a line stays
        // part of its statement, and the last statement keeps its ';' when no newline follows it.
        for (String statement : sql.split(";\\s*\\n")) {
            // Skips pieces that hold only whitespace.
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version numbers are ignored: the whole script runs again on the existing database.
        onCreate(db);
    }
}
