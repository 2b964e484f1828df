/*
 * Coupon list screen built like the headline list: onCreate binds views, sets the title from
 * titleS and the back button, asks GetJsHelper for a script with the activity and a null second
 * argument, then issues a GET request to url. The string response is parsed by Gson into YhjBean
 * items whose titles fill a plain ArrayAdapter; tapping row n stores the nth bean in Constant and
 * opens YouHuiJNextActivity with its url and title. yhjList is shared by the response listener and
 * the click handler, so rows line up with list indexes because both come from the same parse.
 */
package com.dorlavia.nnanquanqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlavia.nnanquanqi.Application;
import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.bean.YhjBean;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.helper.GetJsHelper;
import com.dorlavia.nnanquanqi.utils.StatusBarUtils;
import com.dorlavia.nnanquanqi.utils.ToastUtils;
import com.dorlavia.nnanquanqi.utils.net.PostStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠精选列表页面
 */
public class YouHuiJActivity extends MyActivity {
    /**
     * Protected and not final, so a subclass can assign a different feed URL and screen title
     * before onCreate reads them.
     */
    protected String url = "http://coupons.example/union/quan/?c=android&r=nuannuan";
    protected String titleS = "优惠精选";
    private Context context;
    private LinearLayout back;
    private TextView title;
    private ListView listview;
    private List<YhjBean> yhjList = new ArrayList<YhjBean>();

    @Override
    public void init() {
        context = this;
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhuij);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_top);
        init();
        title.setText(titleS);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes yhjList directly; the adapter was built from this list in the
                // same order, so the two stay aligned.
                YhjBean yhjBean = yhjList.get(position);
                Constant.setYhjBean(yhjBean);
                Intent it = new Intent(context, YouHuiJNextActivity.class);
                it.putExtra("url", yhjBean.getUrl());
                it.putExtra("title", yhjBean.getTitle());
                startActivity(it);
            }
        });
        // 获取去广告js
        GetJsHelper.GetJs(this, null);
        Application.getJsonStr(context, new PostStringRequest(Request.Method.GET, url, listener, errorListener));
    }

    private Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // Malformed JSON throws and an empty body yields null that fails in the loop; both
                // end in the catch below.
                yhjList = new Gson().fromJson(response, new TypeToken<List<YhjBean>>() {
                }.getType());
                List<String> titles = new ArrayList<String>();
                for (YhjBean yhjBean : yhjList) {
                    titles.add(yhjBean.getTitle());
                }
                listview.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
            } catch (Exception e) {
                // A bad body only resets the list to empty; the adapter and screen are left
                // unchanged and no message is shown.
                yhjList = new ArrayList<YhjBean>();
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Transport failures only show a short toast; the list keeps whatever it had.
            ToastUtils.show(context, "网络连接失败", Toast.LENGTH_SHORT);
        }
    };
}
