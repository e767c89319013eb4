/*
 * Holds public, mutable string fields and a zero count, preset on construction.
 */
package com.jaldalin.constellation.model.bean;

public class MainTextBean {

    public String name = "111";
    public String time = "1分钟前";
    public String title = "测试测试界面";
    public int count = 0;

    public MainTextBean() {
    }

}
