/*
 * Holds one saved favourite in the shape of a XysCollectDBHelper row: user and item ids, the
 * item's JSON text and its page, all as strings; the page has a setter but no getter.
 */
package com.jaldalin.constellation.model.bean;

/**
 * 本地收藏类，content 是收藏的 XysInfo 的 JSON
 */
public class XysCollect {
    private String userid;
    private String infoid;
    private String content;
    private String page;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
