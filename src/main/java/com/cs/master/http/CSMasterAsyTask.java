/*
 * Sends form-encoded POST requests to the aggregator off the main thread. doPost runs post inside
 * an AsyncTask, then hands the body to onResponse, or calls onCancel if anything failed. post
 * encodes the parameters, requires HTTP 200, saves any Set-Cookie values into AppPreference when
 * the store exists, and reads the whole body as UTF-8.
 */
package com.cs.master.http;

import android.os.AsyncTask;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 后台POST请求, 结果在主线程回调; 失败回调 onCancel
 */
public class CSMasterAsyTask {

    public static CSMasterAsyTask newInstance() {
        return new CSMasterAsyTask();
    }

    /**
     * The callback runs from onPostExecute, on the main thread.
     */
    public void doPost(final String url, final Map<String, Object> params, final CSMasterHttpCallBack callBack) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    return post(url, params);
                } catch (Exception e) {
                    LogUtil.e("libMaster", "request failed: " + url + " " + e);
                    // Any exception, including a non-200 status, becomes null, which the callback
                    // receives as onCancel.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if (result == null) {
                    callBack.onCancel();
                } else {
                    callBack.onResponse(result);
                }
            }
        }.execute();
    }

    private static String post(String url, Map<String, Object> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Adds '&' only between pairs, in the map's iteration order; for example, a=1 and b="x
            // y" give a=1&b=x+y.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten-second limits on connecting and on each read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // Any status other than 200 throws, so doPost reports onCancel.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("http " + conn.getResponseCode());
        }
        // 登录验证返回的cookie留给悬浮窗页面
        List<String> setCookies = null;
        // Header names are compared ignoring case; the status line's null key never matches.
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                setCookies = header.getValue();
            }
        }
        // Skipped until some code has called AppPreference.getInstance, because instance() returns
        // null before that.
        if (setCookies != null && AppPreference.instance() != null) {
            StringBuilder cookies = new StringBuilder();
            for (String cookie : setCookies) {
                // Keeps only the name=value part before each cookie's first ';' and joins the
                // parts with ';'; for example, "a=1; Path=/" and "b=2" give "a=1;b=2".
                cookies.append(cookies.length() > 0 ? ";" : "").append(cookie.split(";")[0]);
            }
            // Overwrites the value stored under login_verify on every reply that sets cookies.
            AppPreference.instance().putString("login_verify", cookies.toString());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops at the end of the stream, when read returns -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            result.write(buffer, 0, n);
        }
        in.close();
        return result.toString("UTF-8");
    }
}
