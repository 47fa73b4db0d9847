/*
 * Holds one department record that MapSearchPresenter parses from the server's JSON list with
 * fastjson and hands to the view. Being Serializable, it can be passed through Intents or Bundles.
 */
package com.zalmevex.huanghuailibrary.model.search.bean;

import java.io.Serializable;

public class DepartmentBean implements Serializable{

    private String parentDeptname;
    private String pid;
    private String searchIcon;
    private String icon;

    public String getParentDeptname() {
        return parentDeptname;
    }

    public String getPid() {
        return pid;
    }

    public String getSearchIcon() {
        return searchIcon;
    }

    public void setParentDeptname(String parentDeptname) {
        this.parentDeptname = parentDeptname;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSearchIcon(String searchIcon) {
        this.searchIcon = searchIcon;
    }
}
