package com.github.mvp.bean;

import java.io.Serializable;
import java.util.List;

public class ServerListBean<T> implements Serializable {
    private String status;
    private List<T> data;
    private List<T> param;
    private List<T> result;
    private List<T> depts;
    private int page;
    private int totalPage;
    private int appointTotal;
    private int signTotal;
    private int dafaultTotal;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getParam() {
        return param;
    }

    public void setParam(List<T> param) {
        this.param = param;
    }

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }

    public List<T> getDepts() {
        return depts;
    }

    public void setDepts(List<T> depts) {
        this.depts = depts;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getAppointTotal() {
        return appointTotal;
    }

    public void setAppointTotal(int appointTotal) {
        this.appointTotal = appointTotal;
    }

    public int getSignTotal() {
        return signTotal;
    }

    public void setSignTotal(int signTotal) {
        this.signTotal = signTotal;
    }

    public int getDafaultTotal() {
        return dafaultTotal;
    }

    public void setDafaultTotal(int dafaultTotal) {
        this.dafaultTotal = dafaultTotal;
    }
}
