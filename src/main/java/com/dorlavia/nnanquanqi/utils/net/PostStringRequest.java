/*
 * A Volley StringRequest that always decodes the response body as UTF-8, while keeping Volley's
 * normal cache-header handling.
 */
package com.dorlavia.nnanquanqi.utils.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * 以 UTF-8 解析返回内容的字符串请求
 */
public class PostStringRequest extends StringRequest {

    public PostStringRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The Content-Type charset is ignored. The plain StringRequest would use the header's
        // charset and fall back to ISO-8859-1.
        String parsed = new String(response.data, Charset.forName("UTF-8"));
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
