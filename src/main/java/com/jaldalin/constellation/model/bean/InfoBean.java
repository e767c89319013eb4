package com.jaldalin.constellation.model.bean;

/**
 * 服务器返回的数据外壳：code 为 1 时 content 是结果的 JSON 文本，为 0 时是出错信息
 */
public class InfoBean {
    private int code;
    private String content;

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
