/*
 * Holds the running application instance and one Volley request queue that all screens share;
 * getIns returns null until onCreate has run.
 */
package com.dorlavia.nnanquanqi;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用入口,持有全局的 Volley 请求队列
 */
public class Application extends android.app.Application {
    private static Application ins;
    private static RequestQueue queue;

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
    }

    public static Application getIns() {
        return ins;
    }

    // 加入请求队列
    public static void getJsonStr(Context context, Request request) {
        if (queue == null) {
            // Created lazily on the first request from the application context, so the queue never
            // holds on to the calling screen.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(request);
    }
}
