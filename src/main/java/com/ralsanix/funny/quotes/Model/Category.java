/*
 * Holds a category id and name that have no setters; the home screen's Favorites row is one of
 * these with a null id.
 */
package com.ralsanix.funny.quotes.Model;

/**
 * A quote category as stored in the category table.
 */
public class Category {
    private String id;
    private String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
