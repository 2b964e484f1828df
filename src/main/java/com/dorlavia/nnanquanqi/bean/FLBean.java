/*
 * Holds one title and link pair for the more-benefits web page.
 */
package com.dorlavia.nnanquanqi.bean;

/**
 * 更多福利
 */
public class FLBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
