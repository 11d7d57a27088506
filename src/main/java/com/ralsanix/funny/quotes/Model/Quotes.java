/*
 * Carries one quotes row with every column as a string and a setter for each, so the database
 * reader can fill it column by column.
 */
package com.ralsanix.funny.quotes.Model;

/**
 * One quote row. Two objects with the same id are the same quote, so a quote loaded for a
 * category can be removed from the favourites list that was loaded separately.
 */
public class Quotes {
    private String id;
    private String category_id;
    private String quote;
    private String liked;
    private String utp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getUtp() {
        return utp;
    }

    public void setUtp(String utp) {
        this.utp = utp;
    }

    @Override
    public boolean equals(Object o) {
        // A quote with a null id equals nothing, not even itself, so indexOf and remove cannot
        // find it in a list.
        return o instanceof Quotes && id != null && id.equals(((Quotes) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
