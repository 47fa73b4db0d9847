/*
 * Carries a reader's record plus the list of current borrowing records. The presenter obtains it
 * inside a ServerBean or from the API callback, and the fragment shows it field by field. Counts
 * and amounts are kept as strings, so the fragment only appends a unit to each and does no
 * arithmetic.
 */
package com.zalmevex.huanghuailibrary.model.borrowInquiry.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UserBean implements Serializable {
    private String arrears;
    private String borrowbookscount;
    /**
     * Shown with a count suffix appended; being a string, it is displayed exactly as received.
     */
    private String borrowtime;
    private String dw;
    private String educationlevel;
    /**
     * The only Date field: the fragment formats it as yyyy-MM-dd and leaves its view unchanged
     * when it is null.
     */
    private Date fzrq;
    private String jszh;
    private String majorname;
    /**
     * Each element becomes one row of the fragment's borrow list; the list is handed straight to
     * the adapter.
     */
    private List<BorrowBookBean> nowborrowbook;
    /**
     * A relative path: the fragment puts the base_url string resource in front of it to build the
     * head image URI.
     */
    private String photopath;
    private String status;
    private String xm;

    public String getArrears() {
        return this.arrears;
    }

    public String getBorrowbookscount() {
        return this.borrowbookscount;
    }

    public String getBorrowtime() {
        return this.borrowtime;
    }

    public String getDw() {
        return this.dw;
    }

    public String getEducationlevel() {
        return this.educationlevel;
    }

    public Date getFzrq() {
        return this.fzrq;
    }

    public String getJszh() {
        return this.jszh;
    }

    public String getMajorname() {
        return this.majorname;
    }

    public List<BorrowBookBean> getNowborrowbook() {
        return this.nowborrowbook;
    }

    public String getPhotopath() {
        return this.photopath;
    }

    public String getStatus() {
        return this.status;
    }

    public String getXm() {
        return this.xm;
    }

    public void setArrears(String arrears) {
        this.arrears = arrears;
    }

    public void setBorrowbookscount(String borrowbookscount) {
        this.borrowbookscount = borrowbookscount;
    }

    public void setBorrowtime(String borrowtime) {
        this.borrowtime = borrowtime;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    public void setEducationlevel(String educationlevel) {
        this.educationlevel = educationlevel;
    }

    public void setFzrq(Date fzrq) {
        this.fzrq = fzrq;
    }

    public void setJszh(String jszh) {
        this.jszh = jszh;
    }

    public void setMajorname(String majorname) {
        this.majorname = majorname;
    }

    public void setNowborrowbook(List<BorrowBookBean> nowborrowbook) {
        this.nowborrowbook = nowborrowbook;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }
}
