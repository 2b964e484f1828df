// Stand-in for the app's server (api/update/ads/coupons hosts): 进程内 HTTP(80) 与 HTTPS(443) 服务。
package appserver;

import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.utils.MD5Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** 应用服务端替身：按请求与自身状态（用户、签到、红包、余额）答复应用的各个接口 */
public class AppServer {
    private static final String AD_HOST = "ads.promo-host.example";
    private static final String API = "http://api.calendar-app.example";
    private static final String PIC = API + "/p/pic.png";
    private static final String PASS = "appserver";
    private static final File APK = new File("target/resources.ap_");
    // 红包金额（分），按签到分享类型 1-4
    private static final int[] CENTS = {30, 50, 80, 100};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, User> byOpenid = new HashMap<>();
    private static final Map<String, User> byUid = new HashMap<>();
    // 设备 appid -> 邀请人 invite_id
    private static final Map<String, String> invites = new HashMap<>();
    // 路径 -> 代替正常答复的文本（null 则答 500），reset() 清空
    private static final Map<String, String> overrides = new HashMap<>();
    private static boolean started;
    private static int signIds;
    private static int versionCode;
    private static String versionName;

    static {
        reset();
    }

    /** 一个用户 */
    private static class User {
        int uid;
        String name, head, signDay;
        int cents, signId, signType;
        boolean opened;
    }

    /** 启动服务（重复调用无事） */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", HANDLER);
        http.start();
        SSLContext ssl = sslContext();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", HANDLER);
        https.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        started = true;
    }

    /** 清空用户、签到、红包、邀请，更新版本回到 0 */
    public static synchronized void reset() {
        byOpenid.clear();
        byUid.clear();
        invites.clear();
        overrides.clear();
        signIds = 0;
        versionCode = 0;
        versionName = "1.0";
    }

    /** 设定 /android/update.php 宣布的版本 */
    public static synchronized void setVersion(int code, String name) {
        versionCode = code;
        versionName = name;
    }

    /** 让 path 改答 body（如空列表 "[]"）；body 为 null 时答 500 */
    public static synchronized void override(String path, String body) {
        overrides.put(path, body);
    }

    private static final HttpHandler HANDLER = new HttpHandler() {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host").split(":")[0];
            int code = 200;
            String type = "application/json; charset=utf-8";
            byte[] body;
            try {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                p.putAll(params(new String(readAll(ex.getRequestBody()), "UTF-8")));
                Object out;
                synchronized (AppServer.class) {
                    out = answer(path, p, host);
                }
                if (out == null) {
                    code = 404;
                    body = "not found".getBytes("UTF-8");
                    type = "text/plain; charset=utf-8";
                } else if (out instanceof byte[]) {
                    body = (byte[]) out;
                    type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
                } else if (out instanceof String) {
                    body = ((String) out).getBytes("UTF-8");
                    type = ((String) out).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
                } else {
                    body = GSON.toJson(out).getBytes("UTF-8");
                }
            } catch (Exception e) {
                code = 500;
                body = e.toString().getBytes("UTF-8");
                type = "text/plain; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    };

    private static Object answer(String path, Map<String, String> p, String host) throws Exception {
        if (overrides.containsKey(path)) {
            if (overrides.get(path) == null) {
                throw new IOException("服务出错");
            }
            return overrides.get(path);
        }
        switch (path) {
            case "/public/index.php/api/login/oauth_user_login":
                return login(p);
            case "/android/update.php":
                return map("version_code", "" + versionCode, "version_name", versionName,
                        "title", "发现新版本 " + versionName, "text", "示例更新：修复已知问题。", "autoup", "0",
                        "android_url", "http://update.sample-host.example/android/app.apk",
                        "android_md5code", MD5Utils.getFileMD5(APK));
            case "/android/app.apk":
                return APK.isFile() ? Files.readAllBytes(APK.toPath()) : null;
            case "/api/v1/fanli/ad":
                if (p.get("do") == null || p.get("api_sign") == null) {
                    return fail("缺少 do 或 api_sign");
                }
                Map<String, Object> js = map(
                        "detail.tmall.example", "(function(){var a=document.querySelectorAll('.tm-ad');"
                                + "for(var i=0;i<a.length;i++){a[i].remove();}})();",
                        "item.taobao.example", "(function(){var a=document.querySelectorAll('.tb-ad');"
                                + "for(var i=0;i<a.length;i++){a[i].remove();}})();");
                return map("state", 1, "req", p.get("do"), "status", 1,
                        "domains", new ArrayList<>(js.keySet()), "data", js);
            case "/public/index.php/portal/top/index/index":
                List<Object> tt = new ArrayList<>();
                for (int i = 1; i <= 10; i++) {
                    tt.add(map("title", "今日头条 " + i, "url", "http://api.app.example/p/toutiao?id=" + i,
                            "content", "头条示例内容 " + i, "pic", PIC));
                }
                return tt;
            case "/union/quan/":
                return coupons(p.get("r"));
            case "/p/pic.png":
                return png();
        }
        if (path.startsWith("/p/")) {
            return "<html><head><meta charset=\"utf-8\"><title>示例页面</title></head><body><h1>示例页面</h1><p>"
                    + host + path + "</p></body></html>";
        }
        if (!path.startsWith("/public/index.php/api/") && !path.startsWith("/index.php/api/")) {
            return null;
        }
        // 以下接口都带 uid 与 key
        String uid = p.get("uid");
        if (uid == null || p.get("key") == null) {
            return fail("缺少 uid 或 key");
        }
        if (!MD5Utils.encode(Constant.API_KEY + uid).equals(p.get("key"))) {
            return fail("key 校验失败");
        }
        User u = byUid.get(uid);
        if (u == null) {
            return fail("用户不存在");
        }
        String today = LocalDate.now().toString();
        switch (path) {
            case "/public/index.php/api/app/domain_api":
                return host;
            case "/public/index.php/api/user/android_have_invite_api":
                if (p.get("invite_id") == null || p.get("appid") == null) {
                    return fail("缺少 invite_id 或 appid");
                }
                if (invites.containsKey(p.get("appid"))) {
                    return fail("该设备已上报过邀请");
                }
                invites.put(p.get("appid"), p.get("invite_id"));
                return map("status", 1, "msg", "邀请已记录");
            case "/public/index.php/api/user/sign_api":
                boolean first = !today.equals(u.signDay);
                if (first) {
                    u.signDay = today;
                    u.opened = false;
                    u.signId = ++signIds;
                    u.signType = (u.signId - 1) % 4 + 1;
                }
                Object sign = map("id", u.signId, "type", u.signType,
                        "title", "安全期日历签到红包", "url", API + "/p/sign?id=" + u.signId,
                        "message", "我在安全期日历签到领了红包，一起来签到吧！", "pic", PIC);
                return u.opened ? fail("今天已经签到并领过红包了，明天再来") : map("status", first ? 1 : 2, "msg", sign);
            case "/public/index.php/api/user/share_api":
                if (p.get("share_set_id") == null) {
                    return fail("缺少 share_set_id");
                }
                if (!today.equals(u.signDay) || !p.get("share_set_id").equals("" + u.signId)) {
                    return fail("请先签到并分享今天的内容");
                }
                if (u.opened) {
                    return fail("今天的红包已经拆过了");
                }
                u.opened = true;
                u.cents += CENTS[u.signType - 1];
                return map("status", 1, "msg", CENTS[u.signType - 1] / 100.0);
            case "/public/index.php/api/user/get_more_services_api":
                return map("title", "更多福利", "url", API + "/p/fuli?uid=" + uid);
            case "/public/index.php/api/user/android_invite_api":
                if (p.get("type") == null) {
                    return fail("缺少 type");
                }
                return map("title", "邀请你一起用安全期日历", "url", API + "/p/invite?uid=" + uid + "&type=" + p.get("type"),
                        "message", "记经期、算安全期，签到还有红包，快来试试吧！", "pic", PIC);
            case "/index.php/api/user/user_cash_money_api":
                if (p.get("money") == null) {
                    return fail("缺少 money");
                }
                int cents = (int) Math.round(Double.parseDouble(p.get("money")) * 100);
                if (cents <= 0 || cents > u.cents) {
                    return fail("余额不足");
                }
                u.cents -= cents;
                return map("status", 1, "msg", "提现成功", "money", u.cents / 100.0);
        }
        return null;
    }

    private static Object login(Map<String, String> p) {
        String openid = p.get("openid");
        if (p.get("type") == null || openid == null || p.get("name") == null || p.get("head") == null) {
            return fail("缺少 type、openid、name 或 head");
        }
        User u = byOpenid.get(openid);
        if (u == null) {
            u = new User();
            u.uid = byUid.size() + 1;
            byOpenid.put(openid, u);
            byUid.put("" + u.uid, u);
        }
        u.name = p.get("name");
        u.head = p.get("head");
        return map("status", 1, "uid", u.uid, "head_img", u.head, "name", u.name, "money", u.cents / 100.0);
    }

    // 优惠券列表：r=nuannuan 为默认列表，r=zhuzhu 为助助精选
    private static Object coupons(String r) {
        String name = "nuannuan".equals(r) ? "优惠好物 " : "zhuzhu".equals(r) ? "助助精选 " : null;
        if (name == null) {
            return fail("未知栏目");
        }
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            String id = r + i;
            list.add(map("title", name + i, "url", "http://coupons.example/p/item?id=" + id,
                    "coupon", map("url", "http://coupons.example/p/coupon?id=" + id, "title", (5 * i) + "元优惠券",
                            "faceValue", "" + 5 * i, "shopType", i % 2 == 1 ? "天猫" : "淘宝")));
        }
        return list;
    }

    // 一张 64x64 的粉色示例图
    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            img.setRGB(i % 64, i / 64, 0xF48FB1);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // 用 keytool 生成自签名证书，服务端用它，本 JVM 也信任它
    private static SSLContext sslContext() throws Exception {
        File ks = File.createTempFile("appserver", ".p12");
        ks.delete();
        Process pr = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS,
                "-alias", "appserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + AD_HOST, "-ext", "SAN=dns:" + AD_HOST + ",dns:api.calendar-app.example").redirectErrorStream(true).start();
        String log = new String(readAll(pr.getInputStream()), "UTF-8");
        if (pr.waitFor() != 0) {
            throw new IOException("keytool 失败: " + log);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(ks);
        store.load(in, PASS.toCharArray());
        in.close();
        ks.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    private static Map<String, Object> fail(String msg) {
        return map("status", 0, "msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // 解析 a=1&b=2（UTF-8 URL 编码）
    private static Map<String, String> params(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                m.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
