/*
 * A process-wide singleton that keeps a name-to-unit table in the private SQLite database
 * history_signal.db. setContext must run before any other call, since open() uses the stored
 * context. toWriteData loads history_signal.csv from the assets once, guarded by a flag in
 * LocalData, and getHistorySignalName looks up a single name. Every call opens the database and
 * closes it when done.
 */
package com.obsatro.pinnengenterprise.utils.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.log.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The table of device history signals and their units (assets/history_signal.csv), written into
 * a database on the first start.
 */
public class ExtraVoiceDBManager {
    private static final String DB_NAME = "history_signal.db";
    private static final ExtraVoiceDBManager INSTANCE = new ExtraVoiceDBManager();
    private Context context;

    public static ExtraVoiceDBManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Holding the application context lets the singleton outlive the activity that set it.
        this.context = context.getApplicationContext();
    }

    private SQLiteDatabase open() {
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        // CREATE TABLE IF NOT EXISTS lets a lookup run before the table is filled, giving null
        // instead of an error.
        db.execSQL("CREATE TABLE IF NOT EXISTS history_signal (name TEXT PRIMARY KEY, unit TEXT)");
        return db;
    }

    /** The unit of a signal, null when the table has no such signal. */
    public String getHistorySignalName(String name) {
        SQLiteDatabase db = open();
        try (Cursor cursor = db.rawQuery("SELECT unit FROM history_signal WHERE name = ?", new String[]{name})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** Writes the table on the first start only. */
    public void toWriteData(Context context) {
        if (!LocalData.getInstance().getFristTimeReadData()) {
            return;
        }
        SQLiteDatabase db = open();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("history_signal.csv"), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // The -1 limit keeps an empty trailing field, so a line "x," gives an empty unit;
                // each line needs at least one comma for parts[1].
                String[] parts = line.split(",", -1);
                ContentValues values = new ContentValues();
                values.put("name", parts[0]);
                values.put("unit", parts[1]);
                // CONFLICT_REPLACE makes a repeated name overwrite its earlier row, so the last
                // line for a name wins.
                db.insertWithOnConflict("history_signal", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // The flag is cleared only after the whole file is read; on an IOException it stays
            // set, and the next call loads the file again over the rows already written.
            LocalData.getInstance().setFristTimeReadData(false);
        } catch (IOException e) {
            L.e("ExtraVoiceDBManager", "cannot read the signal table", e);
        } finally {
            db.close();
        }
    }
}
