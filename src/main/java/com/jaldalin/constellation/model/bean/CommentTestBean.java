/*
 * Holds public, mutable string fields and a count, all preset when constructed.
 */
package com.jaldalin.constellation.model.bean;

public class CommentTestBean {

    public String name = "111";
    public String time = "1分钟前";
    public String title = "测试测试界面";
    public int count = 0;

    public CommentTestBean() {
    }

}
