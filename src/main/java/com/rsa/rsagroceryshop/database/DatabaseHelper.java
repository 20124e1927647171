/*
 * Keeps searched keywords in one SQLite table, each row optionally tagged with a category id and
 * name. Home searches store both as empty strings, and the FromHome methods just pass those empty
 * strings to the general ones. insertSearchHistory adds a row even for a repeated keyword, so the
 * exist checks let a caller test first. Reads come back ordered by the autoincrement id, and
 * removeAll clears every row.
 */
package com.rsa.rsagroceryshop.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The search history in SQLite. A keyword searched from Home has no category; one searched in a
 * category's product list is kept with that category.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "search_history.db";
    private static final String TABLE = "search_history";

    public DatabaseHelper(Context context) {
        // Schema version 1. Raising it runs onUpgrade, which drops the table and so erases all
        // saved history.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids grow with each insert, which gives getAllSearchHistory its
        // newest-first order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT,"
                + " category_id TEXT DEFAULT '', category_name TEXT DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public int getSearchHistoryCount() {
        // Counts the whole table, Home rows and category rows together.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    /**
     * Every stored search, the newest first.
     */
    public ArrayList<SearchHistory> getAllSearchHistory() {
        ArrayList<SearchHistory> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"keyword", "category_id", "category_name"},
                null, null, null, null, "id DESC")) {
            while (c.moveToNext()) {
                list.add(new SearchHistory(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }

    public boolean doesHistoryKeywordExistInTableFromHome(String keyword) {
        return doesHistoryKeywordExistInTable(keyword, "");
    }

    public boolean doesHistoryKeywordExistInTable(String keyword, String mainCategoryId) {
        // The match is exact on both columns. For example, "milk" saved from Home (category "")
        // and "milk" saved in category "12" are two separate rows, and each is found only with its
        // own id.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "keyword = ? AND category_id = ?",
                new String[]{keyword, mainCategoryId}) > 0;
    }

    public void insertSearchHistoryFromHome(String keyword) {
        insertSearchHistory(keyword, "", "");
    }

    /**
     * No argument is checked. Passing "" for the category makes the row match
     * doesHistoryKeywordExistInTableFromHome.
     */
    public void insertSearchHistory(String keyword, String mainCategoryId, String mainCategoryName) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("category_id", mainCategoryId);
        values.put("category_name", mainCategoryName);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void removeAll() {
        // A null where clause deletes every row. The table stays, and SQLite keeps the
        // autoincrement counter, so new ids continue upward.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
