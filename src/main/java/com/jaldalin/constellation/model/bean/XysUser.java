/*
 * Plain holder for one user's record: two ids, name, channel, creation time, origin and the
 * phone's unique id and type, each with a getter and setter.
 */
package com.jaldalin.constellation.model.bean;

/**
 * 用户类，字段名也是 SharedPreferences "user" 中的键名
 */
public class XysUser {
    private int id;
    /**
     * AddInfoTest sets only this field before posting, and after the login started on opening
     * AddInfoActivity it expects the "user" preferences to hold it under the key "userid".
     */
    private int userid;
    private String username;
    private String channel;
    private String creattime;
    private String origin;
    private String moblieunique;
    private String moblietype;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getMoblieunique() {
        return moblieunique;
    }

    public void setMoblieunique(String moblieunique) {
        this.moblieunique = moblieunique;
    }

    public String getMoblietype() {
        return moblietype;
    }

    public void setMoblietype(String moblietype) {
        this.moblietype = moblietype;
    }
}
