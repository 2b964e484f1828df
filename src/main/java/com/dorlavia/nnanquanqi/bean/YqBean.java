/*
 * Holds the invitation share content, that is title, link, message text and picture address, read
 * back through getters.
 */
package com.dorlavia.nnanquanqi.bean;

/**
 * 邀请分享内容
 */
public class YqBean {
    private String title;
    private String url;
    private String message;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }

    public String getPic() {
        return pic;
    }
}
