/*
 * Keeps app-wide settings and the latest server data in static fields, so every screen reads and
 * replaces the same values for the life of the process. The endpoint domain is mutable and can be
 * reassigned at run time, while the key and support number are fixed. Each response bean has a
 * plain getter and setter; callers must set a bean before reading it, because all of them except
 * the advert bean start as null.
 */
package com.dorlavia.nnanquanqi.configs;

import com.dorlavia.nnanquanqi.bean.FLBean;
import com.dorlavia.nnanquanqi.bean.GGBean;
import com.dorlavia.nnanquanqi.bean.HongBao;
import com.dorlavia.nnanquanqi.bean.SignMsg;
import com.dorlavia.nnanquanqi.bean.SuccessLogin;
import com.dorlavia.nnanquanqi.bean.TTBean;
import com.dorlavia.nnanquanqi.bean.YhjBean;
import com.dorlavia.nnanquanqi.bean.YqBean;

/**
 * 全局常量与运行时数据
 */
public class Constant {
    // 接口域名,GetDoMainHelper 会更新
    public static String DEFAULT_DOMAIN = "api.calendar-app.example";
    /**
     * Combined with the user id and passed through MD5Utils.encode to sign withdrawal requests in
     * MyInputActivity.
     */
    public static final String API_KEY = "nnanquanqi_api_key";
    // 客服QQ
    public static final String qq = "800012345";
    // 签到状态
    public static int status = 0;
    // 邀请分享平台
    public static int type = 0;
    /**
     * Shared login flag; nothing in this class changes it.
     */
    public static boolean isSuccessLogin = false;

    private static HongBao hongBao;
    private static YqBean yqBean;
    private static SuccessLogin successLogin;
    private static SignMsg signMsg;
    private static FLBean flBean;
    /**
     * The only bean created up front, so getGgBean returns a non-null object until setGgBean
     * replaces it.
     */
    private static GGBean ggBean = new GGBean();
    private static TTBean ttBean;
    private static YhjBean yhjBean;

    public static HongBao getHongBao() {
        return hongBao;
    }

    public static void setHongBao(HongBao hongBao) {
        Constant.hongBao = hongBao;
    }

    public static YqBean getYqBean() {
        return yqBean;
    }

    public static void setYqBean(YqBean yqBean) {
        Constant.yqBean = yqBean;
    }

    public static SuccessLogin getSuccessLogin() {
        return successLogin;
    }

    public static void setSuccessLogin(SuccessLogin successLogin) {
        Constant.successLogin = successLogin;
    }

    public static SignMsg getSignMsg() {
        return signMsg;
    }

    public static void setSignMsg(SignMsg signMsg) {
        Constant.signMsg = signMsg;
    }

    public static FLBean getFlBean() {
        return flBean;
    }

    public static void setFlBean(FLBean flBean) {
        Constant.flBean = flBean;
    }

    public static GGBean getGgBean() {
        return ggBean;
    }

    public static void setGgBean(GGBean ggBean) {
        Constant.ggBean = ggBean;
    }

    public static TTBean getTtBean() {
        return ttBean;
    }

    public static void setTtBean(TTBean ttBean) {
        Constant.ttBean = ttBean;
    }

    public static YhjBean getYhjBean() {
        return yhjBean;
    }

    public static void setYhjBean(YhjBean yhjBean) {
        Constant.yhjBean = yhjBean;
    }
}
