/*
 * Plain holder for one post: its ids, the author's name and head image, title, text, creation
 * time, reply and like counts and a collect flag, each with a getter and setter except cachetime,
 * which can only be set.
 */
package com.jaldalin.constellation.model.bean;

/**
 * 资讯（帖子）类
 */
public class XysInfo {
    private int id;
    private int infoid;
    private int userid;
    private String infotitle;
    private String content;
    private String username;
    private String userhead;
    private String creattime;
    /**
     * A boxed Integer, unlike the other counts, so it may be null; unboxing a null getRcount()
     * into an int throws NullPointerException.
     */
    private Integer rcount;
    private int likecount;
    /**
     * Written through setCachetime but never read back within this class.
     */
    private String cachetime;
    /**
     * Starts at 0, like every int field here, until setIsCollect changes it.
     */
    private int isCollect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getInfotitle() {
        return infotitle;
    }

    public void setInfotitle(String infotitle) {
        this.infotitle = infotitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public Integer getRcount() {
        return rcount;
    }

    public void setRcount(Integer rcount) {
        this.rcount = rcount;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public void setCachetime(String cachetime) {
        this.cachetime = cachetime;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }
}
