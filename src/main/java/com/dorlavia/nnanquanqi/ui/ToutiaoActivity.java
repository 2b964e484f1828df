/*
 * Headline list screen: onCreate binds views through init, sets the title and back button, then
 * issues a GET request whose string body is parsed by Gson into TTBean items. Their titles fill a
 * plain ArrayAdapter, and tapping row n stores the nth bean in Constant and opens
 * ToutiaoNextActivity with its url and title. ttList is shared between the response listener and
 * the click handler, so row positions match list indexes only because both come from the same
 * parse.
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
import com.dorlavia.nnanquanqi.bean.TTBean;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.utils.StatusBarUtils;
import com.dorlavia.nnanquanqi.utils.ToastUtils;
import com.dorlavia.nnanquanqi.utils.net.PostStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条列表页面
 */
public class ToutiaoActivity extends MyActivity {
    private String url = "http://api.app.example/public/index.php/portal/top/index/index";
    private Context context;
    private LinearLayout back;
    private TextView title;
    private ListView listview;
    private List<TTBean> ttList = new ArrayList<TTBean>();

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
        setContentView(R.layout.activity_toutiao);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_top);
        init();
        title.setText("头条");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes ttList directly, relying on the adapter having been built from
                // this same list in the same order.
                TTBean ttBean = ttList.get(position);
                Constant.setTtBean(ttBean);
                Intent it = new Intent(context, ToutiaoNextActivity.class);
                it.putExtra("url", ttBean.getUrl());
                it.putExtra("title", ttBean.getTitle());
                startActivity(it);
            }
        });
        // The listener fields are initialised when the activity object is constructed, so both
        // callbacks exist before this request is queued.
        Application.getJsonStr(context, new PostStringRequest(Request.Method.GET, url, listener, errorListener));
    }

    private Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // Any parse failure is caught below; an empty body makes Gson return null, which
                // then fails in the loop and lands in the same catch.
                ttList = new Gson().fromJson(response, new TypeToken<List<TTBean>>() {
                }.getType());
                List<String> titles = new ArrayList<String>();
                for (TTBean ttBean : ttList) {
                    titles.add(ttBean.getTitle());
                }
                listview.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
            } catch (Exception e) {
                // On a bad body the list is reset to empty and the adapter is left untouched, so
                // nothing is shown to the user; only transport errors produce the toast.
                ttList = new ArrayList<TTBean>();
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network or HTTP failures only show a short toast; the list and ttList stay as they
            // were.
            ToastUtils.show(context, "网络连接失败", Toast.LENGTH_SHORT);
        }
    };
}
