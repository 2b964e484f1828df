/*
 * Wraps the sign-in response, whose payload sits under a single msg object.
 */
package com.dorlavia.nnanquanqi.bean;

/**
 * 签到返回
 */
public class SignBean {
    private SignMsg msg;

    public SignMsg getMsg() {
        return msg;
    }
}
