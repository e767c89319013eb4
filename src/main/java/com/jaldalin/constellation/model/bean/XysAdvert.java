/*
 * Read-only holder for one advert's title, image address and link: getters, no setters.
 */
package com.jaldalin.constellation.model.bean;

/**
 * 广告类
 */
public class XysAdvert {
    private String title;
    private String imgeurl;
    private String href;

    public String getTitle() {
        return title;
    }

    public String getImgeurl() {
        return imgeurl;
    }

    public String getHref() {
        return href;
    }
}
