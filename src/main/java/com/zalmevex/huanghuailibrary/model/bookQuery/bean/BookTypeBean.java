package com.zalmevex.huanghuailibrary.model.bookQuery.bean;

/**
 * 图书分类树的节点
 */
public class BookTypeBean {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
