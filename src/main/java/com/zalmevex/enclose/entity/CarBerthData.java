package com.zalmevex.enclose.entity;

/**
 * 地图上可点选的区域（房间、车位）：名称与数据编号
 */
public class CarBerthData {
    public String name;
    public int id;

    public CarBerthData(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
