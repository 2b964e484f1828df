/*
 * Holds the sharing content returned after sign-in: an id and type plus the title, link, message
 * text and picture address, exposed through getters only.
 */
package com.dorlavia.nnanquanqi.bean;

/**
 * 签到分享内容
 */
public class SignMsg {
    private int id;
    private int type;
    private String title;
    private String url;
    private String message;
    private String pic;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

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
