package com.obsatro.pinnengenterprise.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * All server requests: JSON and form posts, GETs, multipart uploads; each call is tagged with its address
 * (an upload with its path), and a cancel by a tag, a full address or a bare path reaches it, whichever
 * form a model cancels by. Callbacks arrive on the main thread.
 */
public class NetRequest {
    public static final String TAG = "NetRequest";
    /**
     * Built once when the class loads. It is not final, so an assignment changes the address of
     * every later request.
     */
    public static String IP = LocalData.getInstance().getProtocol() + LocalData.getInstance().getIp();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Pattern HOST = Pattern.compile("^[A-Za-z0-9.\\-]+(:\\d{1,5})?$");
    private static NetRequest instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /** Adds the login token and the language to every request. */
    public static Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // header replaces any Accept-Language already set. The value is the language code, for
            // example "en".
            Request.Builder builder = chain.request().newBuilder()
                    .header("Accept-Language", Locale.getDefault().getLanguage());
            String token = LocalData.getInstance().getTokenId();
            // Without a token, the request goes out with no tokenId header.
            if (token != null && !token.isEmpty()) {
                builder.header("tokenId", token);
            }
            return chain.proceed(builder.build());
        }
    };

    public static synchronized NetRequest getInstance() {
        if (instance == null) {
            instance = new NetRequest();
        }
        return instance;
    }

    /** True when the address is not a host with an optional port. */
    public static boolean checkVaildUrl(String ip) {
        // Returns true when the address is invalid; null counts as invalid. Spaces around ip are
        // ignored.
        return ip == null || !HOST.matcher(ip.trim()).matches();
    }

    public static boolean checkVaildUrl(String protocol, String ip) {
        return protocol == null || !(protocol.equals("https://") || protocol.equals("http://")) || checkVaildUrl(ip);
    }

    /** Posts the map as a JSON object to a full address. */
    public void asynPostJson(String url, Map<String, String> params, Callback callback) {
        // The map becomes a JSON object of strings, for example {"userId":"42"}. The tag is url.
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, gson.toJson(params))), url, callback);
    }

    /** Posts a JSON string to a path of the server. */
    public void asynPostJsonString(String path, String json, Callback callback) {
        // The path is joined to the current IP at call time.
        String url = IP + path;
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, json)), url, callback);
    }

    /** Posts the map as a form to a full address. */
    public void asynPost(String url, Map<String, Long> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Long> entry : params.entrySet()) {
            // A null value is sent as the text "null".
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        send(new Request.Builder().url(url).post(body.build()), url, callback);
    }

    public void asynGet(String url, Map<String, String> params, Callback callback) {
        // url must be a well-formed http or https address. HttpUrl.parse returns null otherwise,
        // and this line throws.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // This replaces a parameter of the same name already in url.
            builder.setQueryParameter(entry.getKey(), entry.getValue());
        }
        // The tag is url without the query, so a cancel by url still finds it.
        send(new Request.Builder().url(builder.build()).get(), url, callback);
    }

    /**
     * Posts the file (part "file") and the params as multipart/form-data to the full address url;
     * the call is tagged with path, the server path that models cancel it by.
     */
    public void postFileWithParams(String path, String url, File file, Map<String, String> params, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // The file part comes after the params parts.
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        send(new Request.Builder().url(url).post(body.build()), path, callback);
    }

    /** Cancels the calls tagged tag, or sent to tag as a full address or as a bare path. */
    public void cancelTagRequest(String tag) {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // The call lists are copied, queued and running together, before any call is cancelled.
        List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
        calls.addAll(dispatcher.runningCalls());
        for (Call call : calls) {
            Request r = call.request();
            // A call matches when tag equals its tag, its full address, or its path alone, for
            // example "/user/login".
            if (tag.equals(r.tag()) || tag.equals(r.url().toString()) || tag.equals(r.url().encodedPath())) {
                call.cancel();
            }
        }
    }

    public void cancelAllRequset() {
        // This cancels every call on the shared dispatcher, including other models' calls.
        OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
    }

    @SuppressWarnings("unchecked")
    private void send(Request.Builder builder, String tag, final Callback callback) {
        // newBuilder shares the dispatcher of the OkHttpUtils client, so cancelTagRequest and
        // cancelAllRequset reach these calls.
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(headerInterceptor).build()
                .newCall(builder.tag(tag).build());
        // OkHttp calls back on its own threads. Each result is posted to the main thread before it
        // reaches callback.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx answer reaches onError as an IOException such as "HTTP 500", and
                    // the body is not parsed.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Parsing runs here on the OkHttp thread, so callbacks such as CommonCallback
                    // do their JSON work off the main thread.
                    final Object result = callback.parseNetworkResponse(response, 0);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // result may be null, for example when CommonCallback sees a refused
                            // request.
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or
                    // threw.
                    response.close();
                }
            }
        });
    }
}
