/*
 * Reads and writes the quotes database. On first open it builds the tables by running quotes.sql
 * one statement at a time. After that it returns categories, favourites and a category's quotes as
 * model lists, and it records likes. The two quote queries share one private reader that differs
 * only in its WHERE clause, and every column is read as a string.
 */
package com.ralsanix.funny.quotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsanix.funny.quotes.Model.Category;
import com.ralsanix.funny.quotes.Model.Quotes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The quotes database. Its schema and seed are the statements of res/raw/quotes.sql, run once
 * when the database is created.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "quotes.db";
    private static final int DATABASE_VERSION = 1;
    private final Context context;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getResources().openRawResource(R.raw.quotes)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token; an empty file makes next() throw NoSuchElementException.
            String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The statements end with a semicolon at the end of a line.
            for (String statement : script.split(";\\s*\\n")) {
                // Whitespace left after the last statement's line break would otherwise reach
                // execSQL as an empty statement.
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // Rethrown unchecked because onCreate cannot declare IOException; the database is then
            // not created, and the exception reaches the call that opened it.
            throw new IllegalStateException("quotes.sql could not be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Category> getCategory() {
        ArrayList<Category> categories = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM category ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                categories.add(new Category(cursor.getString(0), cursor.getString(1)));
            }
        }
        return categories;
    }

    public ArrayList<Quotes> getFavouriteList() {
        return getQuoteList("liked = ?", "1");
    }

    public ArrayList<Quotes> getQuotes(String categoryId) {
        return getQuoteList("category_id = ?", categoryId);
    }

    /**
     * Only the two fixed clauses above reach where; the caller's value is always bound to the
     * single ? and never spliced into the SQL.
     */
    private ArrayList<Quotes> getQuoteList(String where, String value) {
        ArrayList<Quotes> quotes = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, category_id, quote, liked, utp FROM quotes WHERE "
                + where + " ORDER BY id", new String[]{value})) {
            while (cursor.moveToNext()) {
                Quotes q = new Quotes();
                q.setId(cursor.getString(0));
                q.setCategory_id(cursor.getString(1));
                q.setQuote(cursor.getString(2));
                q.setLiked(cursor.getString(3));
                q.setUtp(cursor.getString(4));
                quotes.add(q);
            }
        }
        return quotes;
    }

    /**
     * Returns whether a row changed.
     */
    public boolean updateLiked(String id, int liked) {
        ContentValues values = new ContentValues();
        values.put("liked", liked);
        // update returns the number of rows changed, so an unknown id gives false.
        return getWritableDatabase().update("quotes", values, "id = ?", new String[]{id}) > 0;
    }
}
