/*
 * Holds one headline news item: title, link, body text and picture address, all exposed through
 * getters only.
 */
package com.dorlavia.nnanquanqi.bean;

/**
 * 头条资讯
 */
public class TTBean {
    private String title;
    private String url;
    private String content;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }
}
