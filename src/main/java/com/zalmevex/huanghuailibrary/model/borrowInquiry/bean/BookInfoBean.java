package com.zalmevex.huanghuailibrary.model.borrowInquiry.bean;

import java.util.List;

/**
 * 图书检索结果：书名、作者、馆藏地点、索书号（location）
 */
public class BookInfoBean {
    private String bookName;
    private String author;
    private List<String> address;
    private String location;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List<String> getAddress() {
        return address;
    }

    public void setAddress(List<String> address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
