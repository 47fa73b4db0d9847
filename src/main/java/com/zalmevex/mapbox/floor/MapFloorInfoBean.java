/*
 * One floor entry from the server's floor list. Gson maps the snake_case keys is_default and
 * layer_name onto these fields, and the bean is also Parcelable. layerName picks the tile or
 * GeoJSON data for the floor. isSelected is UI state that FloorManager and FloorListAdapter set,
 * and it is carried through the parcel as well.
 */
package com.zalmevex.mapbox.floor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MapFloorInfoBean implements Parcelable {
    //楼层id
    private long floorid;
    //楼层名称
    private String name;
    //是否为默认楼层 1：是 0：否
    @SerializedName("is_default")
    private int isDefault;
    //楼层的mvt瓦片矢量数据
    @SerializedName("layer_name")
    private String layerName;
    /**
     * Gson uses the no-arg constructor when one exists, so parsed beans start out unselected
     * unless the JSON has an isSelected key.
     */
    private boolean isSelected = false;

    public MapFloorInfoBean(){

    }

    /**
     * Read order must match writeToParcel: long, string, int, string, then one byte for the flag.
     */
    protected MapFloorInfoBean(Parcel in) {
        floorid = in.readLong();
        name = in.readString();
        isDefault = in.readInt();
        layerName = in.readString();
        isSelected = in.readByte() != 0;
    }

    public long getFloorid() {
        return floorid;
    }

    public void setFloorid(long floorid) {
        this.floorid = floorid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(floorid);
        dest.writeString(name);
        dest.writeInt(isDefault);
        dest.writeString(layerName);
        // Written as a single byte, 1 or 0; the reader treats any non-zero byte as selected.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Creator<MapFloorInfoBean> CREATOR = new Creator<MapFloorInfoBean>() {
        @Override
        public MapFloorInfoBean createFromParcel(Parcel in) {
            return new MapFloorInfoBean(in);
        }

        @Override
        public MapFloorInfoBean[] newArray(int size) {
            return new MapFloorInfoBean[size];
        }
    };
}
