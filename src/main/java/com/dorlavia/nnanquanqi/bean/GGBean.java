/*
 * Carries a list of script strings plus request and status values; only the script list can be
 * read back, the other fields are only set.
 */
package com.dorlavia.nnanquanqi.bean;

import java.util.List;

/**
 * 广告JS
 */
public class GGBean {
    private List<String> js;
    private String req;
    private int state;
    private int status;

    public List<String> getJs() {
        return js;
    }

    public void setJs(List<String> js) {
        this.js = js;
    }

    public void setReq(String req) {
        this.req = req;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
