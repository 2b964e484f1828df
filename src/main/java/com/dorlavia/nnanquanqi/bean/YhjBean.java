/*
 * Describes one discounted product by title and link, with its coupon in a nested object;
 * getCoupon returns null when no coupon was filled in.
 */
package com.dorlavia.nnanquanqi.bean;

/**
 * 优惠券商品
 */
public class YhjBean {
    private String title;
    private String url;
    private Coupon coupon;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    /**
     * 优惠券
     */
    public static class Coupon {
        private String url;
        private String title;
        private String faceValue;
        private String shopType;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getFaceValue() {
            return faceValue;
        }

        public String getShopType() {
            return shopType;
        }
    }
}
