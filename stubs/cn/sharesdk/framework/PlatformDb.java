// Stand-in for ShareSDK: 平台账号资料。
package cn.sharesdk.framework;

/** 平台账号资料：用户 id、昵称、头像、token、有效期（秒） */
public class PlatformDb {
    private final String userId;
    private final String userName;
    private final String userIcon;
    private final String token;
    private final long expiresIn;

    /**
     * Values are fixed here, unlike ShareSDK's PlatformDb, whose put methods change them later.
     */
    PlatformDb(String userId, String userName, String userIcon, String token, long expiresIn) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.token = token;
        this.expiresIn = expiresIn;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
