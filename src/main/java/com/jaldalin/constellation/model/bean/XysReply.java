/*
 * Holds one comment on a post and gives comments a natural order of newest first, so sorting a
 * list puts the latest reply at the start. userhead can only be read and cache_time can only be
 * set.
 */
package com.jaldalin.constellation.model.bean;

/**
 * 评论类，按发表时间排序，新的在前
 */
public class XysReply implements Comparable<XysReply> {
    private int infoid;
    private int userid;
    private String username;
    private String userhead;
    private String content;
    private String creattime;
    private String cache_time;

    /**
     * Arguments are reversed for descending order: a later creattime compares negative and sorts
     * earlier. A null creattime becomes the text "null", which sorts ahead of any time starting
     * with a digit.
     */
    @Override
    public int compareTo(XysReply another) {
        // creattime is "yyyy-MM-dd HH:mm:ss", so the text order is the time order.
        return String.valueOf(another.creattime).compareTo(String.valueOf(creattime));
    }

    public int getInfoid() {
        return infoid;
    }

    public void setInfoid(int infoid) {
        this.infoid = infoid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserhead() {
        return userhead;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }
}
