/*
 * Holds one borrowing record: the book names and the two date strings that bound the loan, which
 * the fragment shows together in one list row.
 */
package com.zalmevex.huanghuailibrary.model.borrowInquiry.bean;

import java.util.List;

public class BorrowBookBean {
    /**
     * Read by the fragment as the loan end and parsed as yyyy-MM-dd; an unparseable value makes
     * the shown duration an empty string.
     */
    private String alsoBookTime;
    private List<String> bookNames;
    private String libraryTime;

    public String getAlsoBookTime() {
        return this.alsoBookTime;
    }

    public List<String> getBookNames() {
        return this.bookNames;
    }

    public String getLibraryTime() {
        return this.libraryTime;
    }

    public void setAlsoBookTime(String alsoBookTime) {
        this.alsoBookTime = alsoBookTime;
    }

    public void setBookNames(List<String> bookNames) {
        this.bookNames = bookNames;
    }

    public void setLibraryTime(String libraryTime) {
        this.libraryTime = libraryTime;
    }
}
