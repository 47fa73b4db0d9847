package com.zalmevex.huanghuailibrary.model.search.bean;

import java.io.Serializable;

/**
 * 部门下的单位（map_getDepartmentById 的应答）
 */
public class OrganizationBean implements Serializable {
    private String status;
    private String gid;
    private String name;
    private String address;
    private String coordinate; // "[lon,lat]"
    private String telephone;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
