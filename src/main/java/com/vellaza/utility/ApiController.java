/*
 * Sends requests to the quotes server through one shared asynchronous HTTP client. get and post
 * URL-encode a relative path, append it to BASE_URL and add a "token" parameter whose value comes
 * from the native show() method. The static block loads the library that show() needs. The send
 * methods post fire-and-forget counters for likes, dislikes, downloads and screen views, and only
 * log the response or the failure.
 */
package com.vellaza.utility;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ApiController {

    static {
        // This must run before show() is called, and a missing library makes initialization of
        // this class fail.
        System.loadLibrary("native-lib");
    }

    // the setting quotes.api.domain points the app at another server (the stand-in server here)
    public static final String DOMAIN = System.getProperty("quotes.api.domain", "https://quotesapi.example/");
    public static final String BASE_URL = DOMAIN + "api/applications/";

    /**
     * Every caller shares this client, so its settings apply to every request.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        try {
            // URLEncoder turns spaces into "+", and the replace below changes those into %20.
            // UTF-8 is always supported in Java, so the catch does not run in practice.
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = url.replaceAll("\\+", "%20");

        Log.d("myUrl", url);
        // A null params gets a fresh object, so the token can always be added.
        if (params == null) {
            params = new RequestParams();
        }
        // The token is put into the caller's params object, which changes that object in place.
        params.put("token", show());
        client.get(getAbsoluteUrl(url), params, responseHandler);

    }

    private static String getAbsoluteUrl(String relativeUrl) {
        Log.d("myApiPath", BASE_URL + relativeUrl);
        return BASE_URL + relativeUrl;
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = url.replaceAll("\\+", "%20");

        Log.d("myUrl", url);
        if (params == null) {
            params = new RequestParams();
        }
        params.put("token", show());
        client.post(getAbsoluteUrl(url), params, responseHandler);

    }

    public static void sendLike(String imgid) {
        // A null or empty id sends nothing.
        if (TextUtils.isEmpty(imgid)) return;
        Log.d("myLikeID", imgid);
        RequestParams params = new RequestParams();
        // The result is only logged, and callers get no success or failure signal.
        ApiController.post("likes/" + imgid, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.d("myLikeRes", res);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public static void sendDisLike(String imgid) {
        if (TextUtils.isEmpty(imgid)) return;
        Log.d("myDisLikeID", imgid);
        RequestParams params = new RequestParams();
        ApiController.post("dislikes/" + imgid, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.d("myDisLikeRes", res);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public static void sendDownload(String imgid) {
        if (TextUtils.isEmpty(imgid)) return;
        Log.d("myDownloadCount", imgid);
        RequestParams params = new RequestParams();
        // The path has a fixed "quote_image" segment after the id.
        ApiController.post("downloads/" + imgid + "/quote_image", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.d("myDownloadCount", res);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * screen becomes the path segment after "views/".
     */
    public static void sendScreenView(String screen) {
        if (TextUtils.isEmpty(screen)) return;
        RequestParams params = new RequestParams();
        ApiController.post("views/" + screen, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.d("myResScreenView", res);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Its value is sent as the token on every get and post.
     */
    public native static String show();
}
