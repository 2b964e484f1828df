/*
 * Carries version-update details as strings with getters only and no setters; getVersioncode turns
 * a version-code string into an int so codes can be compared numerically, with -1 standing for
 * anything unparsable.
 */
package com.dorlavia.nnanquanqi.bean;

/**
 * 版本更新信息
 */
public class Update {
    private String version_code;
    private String version_name;
    private String title;
    private String text;
    private String autoup;
    private String android_url;
    private String android_md5code;

    public String getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getAutoup() {
        return autoup;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public String getAndroid_md5code() {
        return android_md5code;
    }

    // 版本号转数字,非数字返回-1
    public int getVersioncode(String code) {
        // Whitespace is trimmed first; a null argument or non-numeric text lands in the catch and
        // yields -1, e.g. " 12 " gives 12 while "1.2" gives -1.
        try {
            return Integer.parseInt(code.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
