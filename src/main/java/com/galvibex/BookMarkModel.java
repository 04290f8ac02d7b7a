/*
 * Plain mutable bean pairing a numeric bookmark id with its text; the id stays 0 and the text null
 * until set.
 */
package com.galvibex;

public class BookMarkModel {
    private int bookmarkid;
    private String bookmark;

    public int getBookmarkid() {
        return bookmarkid;
    }

    public void setBookmarkid(int bookmarkid) {
        this.bookmarkid = bookmarkid;
    }

    public String getBookmark() {
        return bookmark;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }
}
