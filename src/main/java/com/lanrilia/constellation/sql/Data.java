/*
 * One pairing profile stored through LitePal, which maps the class to a table and its fields to
 * columns. PdAdapter's setList and delList find entries by id. sex and time are kept as strings.
 */
package com.lanrilia.constellation.sql;

import org.litepal.crud.LitePalSupport;

/**
 * 配对档案（LitePal 表）：sex "1" 男 "2" 女，time 为 "年-月-日"
 */
public class Data extends LitePalSupport {
    private int id;
    private String name;
    private String sex;
    private String xz;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getXz() {
        return xz;
    }

    public void setXz(String xz) {
        this.xz = xz;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
