// Stand-in for ShareSDK: 平台基类（账号、取用户资料、分享）。
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** 平台：账号按平台名存于整个进程，分享记下最后一次参数，回调投递到主线程 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;
    private static final Map<String, PlatformDb> accounts = new HashMap<>();
    private static final Map<String, HashMap<String, Object>> lastShares = new HashMap<>();
    // 已授权（showUser 成功过、未 removeAccount）的平台名
    private static final Set<String> authorized = new HashSet<>();
    private final String name;
    private final Handler handler;
    private PlatformActionListener listener;
    // 替身里 SSO 与网页授权相同，只记下设置
    private boolean ssoDisabled;

    protected Platform(Context context, String name) {
        this.name = name;
        handler = new Handler(context.getMainLooper());
    }

    /** 放入该平台上用户的账号，授权（showUser）时取用（测试或启动示例用） */
    public static void putAccount(String name, String userId, String userName, String userIcon,
                                  String token, long expiresIn) {
        accounts.put(name, new PlatformDb(userId, userName, userIcon, token, expiresIn));
    }

    /** 该平台最近一次分享的参数（title、titleUrl、text、imageUrl、imagePath、url、shareType），没有时为 null */
    public static HashMap<String, Object> getLastShare(String name) {
        return lastShares.get(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        PlatformDb db = accounts.get(name);
        return db != null && isValid() ? db : new PlatformDb(null, null, null, null, 0);
    }

    public boolean isValid() {
        return authorized.contains(name);
    }

    public boolean isAuthValid() {
        return isValid();
    }

    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored in this stub. Only the authorised flag is cleared, and the
        // stored account remains, so a later showUser succeeds again.
        authorized.remove(name);
    }

    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /** 授权并取用户资料：没有账号报 onError，否则记为已授权并 onComplete 带上账号资料 */
    public void showUser(String account) {
        // The account argument is ignored in this stub. No login or network call happens, and the
        // result comes only from an account registered with putAccount. Real ShareSDK performs the
        // platform's own authorisation here.
        final PlatformActionListener l = listener;
        final PlatformDb db = accounts.get(name);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (db == null) {
                    l.onError(Platform.this, ACTION_USER_INFOR, new Throwable("未授权：" + name));
                    return;
                }
                authorized.add(name);
                HashMap<String, Object> res = new HashMap<>();
                res.put("userID", db.getUserId());
                res.put("nickname", db.getUserName());
                res.put("icon", db.getUserIcon());
                res.put("token", db.getToken());
                res.put("expiresIn", db.getExpiresIn());
                l.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    /** 分享：记下参数并报 onComplete */
    public void share(ShareParams sp) {
        // Nothing is sent in this stub. The parameters are recorded and onComplete always follows,
        // whereas real ShareSDK shares to the platform and can report onError or onCancel.
        final PlatformActionListener l = listener;
        lastShares.put(name, sp.params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    /** 分享参数 */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
