package com.zalmevex.huanghuailibrary.model.search.bean;

/**
 * 二级部门（map_getDepartmentsByPid 的 depts 项）
 */
public class SencondDepartmentBean {
    private String organizationid;

    public String getOrganizationid() {
        return organizationid;
    }

    public void setOrganizationid(String organizationid) {
        this.organizationid = organizationid;
    }
}
