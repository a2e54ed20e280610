/*
 * Runs JSON HTTP requests off the main thread and delivers results on it. get and post both go
 * through execute, which starts a new thread per call, sends the request, and accepts only HTTP
 * 200 with a body whose code is 0. The data field is then turned into the requested type by
 * parseJsonToEntity, or skipped for Void. Every outcome, including any exception, reaches the
 * callback through a main-looper Handler, and a null callback is ignored.
 */
package com.lorreria.adsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：网络请求
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    /**
     * Milliseconds, applied separately to connect and read, so connecting plus reading can take up
     * to 20 s before failure.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Called on the main thread; exactly one of the two methods is posted per request.
     */
    public interface HttpCallback<T> {
        void onSuccess(T result);
        void onFailure(Exception e);
    }

    private static HttpUtils instance;
    /**
     * Bound to the main looper so callbacks run on the UI thread, whichever worker thread produced
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpUtils() {
    }

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * GET sends no body; headers may be null or empty.
     */
    public <T> void get(final String url, final Map<String, String> headers, final Class<T> classOfT, final HttpCallback<T> callback) {
        execute(METHOD_GET, url, headers, null, classOfT, callback);
    }

    /**
     * params is a JSON string, written as the body only when it is non-null and non-empty.
     */
    public <T> void post(final String url, final Map<String, String> headers, final String params, final Class<T> classOfT, final HttpCallback<T> callback) {
        execute(METHOD_POST, url, headers, params, classOfT, callback);
    }

    /**
     * readLine strips line endings and the loop appends without them, so a multi-line body comes
     * back as one line; JSON parsing is unaffected.
     */
    private String inputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        String inputStr;
        while ((inputStr = reader.readLine()) != null) {
            builder.append(inputStr);
        }
        reader.close();
        return builder.toString();
    }

    private <T> void execute(final String method, final String url, final Map<String, String> headers, final String params, final Class<T> classOfT, final HttpCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared outside try so finally can release whatever was opened.
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    LogUtils.i(TAG, "请求的url：" + url);
                    URL requestUrl = new URL(url);
                    connection = (HttpURLConnection) requestUrl.openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setDoInput(true);
                    // Set before the caller's headers, so a caller header with the same name
                    // replaces these values.
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("Charset", "UTF-8");

                    // 设置请求头
                    if (headers != null && !headers.isEmpty()) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }

                    // 处理POST参数
                    if (METHOD_POST.equals(method) && params != null && !params.isEmpty()) {
                        connection.setDoOutput(true);
                        // Set after the caller's headers, so it overrides any Content-Type the
                        // caller passed.
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        // Opening the output stream connects the request, so the connect call
                        // below is then ignored by HttpURLConnection.
                        OutputStream writer = connection.getOutputStream();
                        writer.write(params.getBytes(StandardCharsets.UTF_8));
                        writer.flush();
                        writer.close();
                    }

                    // 连接
                    connection.connect();

                    // Blocks until the status arrives or the read timeout fires; a timeout throws
                    // into the catch below.
                    int responseCode = connection.getResponseCode();
                    LogUtils.i(TAG, "responseCode: " + responseCode);

                    // Only 200 counts; any other status, including other 2xx codes, goes to
                    // onFailure with the code in the message.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inputStream = connection.getInputStream();
                        String body = inputStreamToString(inputStream);
                        LogUtils.i(TAG, "Response: " + body);

                        // 解析返回值 { "code": 0, "data": {} }
                        JSONObject jo = new JSONObject(body);
                        // getInt throws if code is missing or not numeric, and the outer catch
                        // turns that into onFailure.
                        int code = jo.getInt("code");

                        if (code == 0) {
                            // getString returns the data value as text; an object comes back as
                            // its JSON string, which parseJsonToEntity parses again.
                            String data = jo.getString("data");
                            LogUtils.i(TAG, "data: " + data);

                            // Void.class skips parsing, so data need not be an object in that
                            // case.
                            if (classOfT.equals(Void.class)) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(null);
                                        }
                                    }
                                });
                            } else {
                                // Parsed on the worker thread; a parse error thrown here goes to
                                // the catch below, and onSuccess is not posted.
                                final T result = parseJsonToEntity(data, classOfT);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(result);
                                        }
                                    }
                                });
                            }
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(new Exception("返回的错误码不是0"));
                                    }
                                }
                            });
                        }
                    } else {
                        final String message = "Request failed with code: " + responseCode;
                        LogUtils.e(TAG, "responseCode error:" + message);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(new Exception(message));
                                }
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Bad URLs, network and timeout errors, JSON errors and entity parse errors
                    // all end here.
                    LogUtils.e(TAG, "Request error" + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(e);
                            }
                        }
                    });
                } finally {
                    // The stream is set only on the 200 path, and it is closed before the
                    // connection is disconnected.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 通过类的 fromJson 方法解析 JSON 转实体类
     */
    private <T> T parseJsonToEntity(String jsonString, Class<T> classOfT) throws Exception {
        try {
            // 1. 将字符串转换为 JSONObject
            JSONObject json = new JSONObject(jsonString);

            // 2. 反射调用类的 fromJson 方法
            Method method = classOfT.getMethod("fromJson", JSONObject.class);
            // fromJson must be public and static, because it is found with getMethod and invoked
            // with a null target; an instance method fails and surfaces through the last catch.
            return (T) method.invoke(null, json);
        } catch (JSONException e) {
            // Each catch logs and rethrows a plain Exception with a message, which execute's catch
            // then passes to onFailure.
            LogUtils.e(TAG, "JSON parse error" + e);
            throw new Exception("JSON parse error: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "Entity class must implement fromJson(JSONObject json) method" + e);
            throw new Exception("Entity class must implement fromJson(JSONObject json) method");
        } catch (Exception e) {
            LogUtils.e(TAG, "Error parsing to entity" + e);
            throw new Exception("Error parsing to entity: " + e.getMessage());
        }
    }
}
