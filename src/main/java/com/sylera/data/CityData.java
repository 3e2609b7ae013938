/*
 * Plain holder for a region's id and name, both strings, with no checks in the setters.
 */
package com.sylera.data;

/**
 * 描述：地区数据格式
 */
public class CityData {

    private String id;
    private String name;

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
}
