/*
 * Holds the logged-in user's id, avatar address, name and balance; the balance is the only
 * writable field, replaced after a withdrawal with the remaining amount.
 */
package com.dorlavia.nnanquanqi.bean;

/**
 * 登录成功返回的用户数据
 */
public class SuccessLogin {
    private int uid;
    private String head_img;
    private String name;
    private String money;

    public int getUid() {
        return uid;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
