/*
 * Owns the history database. The constructor opens it writable and keeps that handle for inserts,
 * deletes and raw queries, and CloseBD closes it. Callers create an instance for each use and
 * close it afterwards, as HistoryActivity does.
 */
package com.camera.translate.languages.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The translation history: one table History with a row per saved translation.
 */
public class SqLiteQuerys extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "history.db";
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase db;

    public SqLiteQuerys(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs onCreate the first time the database is used, so the table exists
        // before any other call.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE History (Id INTEGER PRIMARY KEY AUTOINCREMENT, Source TEXT, Dist TEXT, Times TEXT, Active INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all saved history and creates an empty table.
        db.execSQL("DROP TABLE IF EXISTS History");
        onCreate(db);
    }

    public void INSERT_BIEN(History bien) {
        ContentValues values = new ContentValues();
        values.put("Source", bien.getSource());
        values.put("Dist", bien.getDist());
        values.put("Times", bien.getTimes());
        values.put("Active", bien.getActive());
        // The row's Id is assigned by the database and is not copied back into the History object.
        db.insert("History", null, values);
    }

    // Rows saved within the same second share their Times, so only the oldest of them goes.
    public void DELETE_ROW(String times) {
        db.delete("History", "Id = (SELECT MIN(Id) FROM History WHERE Times = ?)", new String[]{times});
    }

    public Cursor SELECTSQL(String sql) {
        // The caller owns the returned cursor and closes it before calling CloseBD.
        return db.rawQuery(sql, null);
    }

    public void CloseBD() {
        close();
    }
}
