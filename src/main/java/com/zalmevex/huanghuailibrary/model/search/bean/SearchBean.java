package com.zalmevex.huanghuailibrary.model.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图搜索选中的地点：回传给地图（Parcelable），也存为搜索历史
 */
public class SearchBean implements Parcelable {
    private String id;
    private String name;
    private String addressName;
    private String content;
    private String phone;
    private double distance;
    private double[] location; // {lon, lat}

    public SearchBean() {
    }

    protected SearchBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        addressName = in.readString();
        content = in.readString();
        phone = in.readString();
        distance = in.readDouble();
        location = in.createDoubleArray();
    }

    public static final Creator<SearchBean> CREATOR = new Creator<SearchBean>() {
        @Override
        public SearchBean createFromParcel(Parcel in) {
            return new SearchBean(in);
        }

        @Override
        public SearchBean[] newArray(int size) {
            return new SearchBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(addressName);
        dest.writeString(content);
        dest.writeString(phone);
        dest.writeDouble(distance);
        dest.writeDoubleArray(location);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double[] getLocation() {
        return location;
    }

    public void setLocation(double[] location) {
        this.location = location;
    }
}
