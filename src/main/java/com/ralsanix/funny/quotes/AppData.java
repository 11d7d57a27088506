/*
 * One AppData object, made on first use, is shared by every screen for the life of the process:
 * the home screen replaces its lists with fresh database reads, and the quote screen reads and
 * changes them.
 */
package com.ralsanix.funny.quotes;

import com.ralsanix.funny.quotes.Model.Category;
import com.ralsanix.funny.quotes.Model.Quotes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide cache of the categories, the favourites, each category's quotes (by category id)
 * and the quote of the day.
 */
public class AppData {
    private static AppData instance;

    public ArrayList<Category> categoryArrayList = new ArrayList<>();
    public ArrayList<Quotes> favouriteArrayList = new ArrayList<>();
    public HashMap<String, ArrayList<Quotes>> quote_map = new HashMap<>();
    public ArrayList<Quotes> quoteDay = new ArrayList<>();

    /**
     * Synchronized so that two first calls at the same moment cannot make two objects.
     */
    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }
}
