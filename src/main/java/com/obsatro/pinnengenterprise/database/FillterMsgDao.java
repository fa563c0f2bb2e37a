/*
 * Keeps saved alarm filter records in a local SQLite file, fillter.db, with one TEXT column for
 * each entry of COLUMNS plus an autoincrement _id. The helper creates the table on first open.
 * insert copies a FillterMsg's getters into the columns, and query rebuilds beans from the rows of
 * one user and list type. onCreate, the values array in insert and the getString indexes in query
 * all depend on the order of COLUMNS.
 */
package com.obsatro.pinnengenterprise.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsatro.pinnengenterprise.bean.FillterMsg;

import java.util.ArrayList;
import java.util.List;

/** The saved alarm filters (SQLite); values always go in as parameters. */
public class FillterMsgDao {
    private static final String TABLE = "fillter_msg";
    /**
     * Index i here pairs with values[i] in insert and with c.getString(i) in query, so userId is 0
     * and type is 12; a new column must go in the same place in all three.
     */
    private static final String[] COLUMNS = {"userId", "fillterName", "stationName", "stationCodes", "alarmName",
            "alarmStatus", "alarmLevel", "alarmType", "devName", "devType", "startTime", "endTime", "type"};
    private final SQLiteOpenHelper helper;

    public FillterMsgDao(Context context) {
        // onCreate runs only when the file does not yet exist. With version 1 and an empty
        // onUpgrade, a table already on the device keeps its old columns.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "fillter.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Builds CREATE TABLE fillter_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId
                // TEXT, ..., type TEXT).
                StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (String column : COLUMNS) {
                    sql.append(", ").append(column).append(" TEXT");
                }
                db.execSQL(sql.append(")").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void insert(FillterMsg msg) {
        String[] values = {msg.getUserId(), msg.getFillterName(), msg.getStationName(), msg.getStationCodes(),
                msg.getAlarmName(), msg.getAlarmStatus(), msg.getAlarmLevel(), msg.getAlarmType(), msg.getDevName(),
                msg.getDevType(), msg.getStartTime(), msg.getEndTime(), msg.getType()};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            cv.put(COLUMNS[i], values[i]);
        }
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is not
        // read here.
        helper.getWritableDatabase().insert(TABLE, null, cv);
    }

    /** The user's filters of one list type, oldest first. */
    public List<FillterMsg> query(String userId, String type) {
        List<FillterMsg> list = new ArrayList<>();
        // Ordering by _id gives insertion order; no matching row gives an empty list.
        Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS, "userId = ? AND type = ?",
                new String[]{userId, type}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                FillterMsg msg = new FillterMsg();
                msg.setUserId(c.getString(0));
                msg.setFillterName(c.getString(1));
                msg.setStationName(c.getString(2));
                msg.setStationCodes(c.getString(3));
                msg.setAlarmName(c.getString(4));
                msg.setAlarmStatus(c.getString(5));
                msg.setAlarmLevel(c.getString(6));
                msg.setAlarmType(c.getString(7));
                msg.setDevName(c.getString(8));
                msg.setDevType(c.getString(9));
                msg.setStartTime(c.getString(10));
                msg.setEndTime(c.getString(11));
                msg.setType(c.getString(12));
                list.add(msg);
            }
        } finally {
            // Closed in finally, so the cursor is released even when a setter throws.
            c.close();
        }
        return list;
    }
}
