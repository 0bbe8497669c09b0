/*
 * Runs one HTTP GET or POST on an AsyncTask and reports the outcome to a Callback. execute calls
 * onBefore, replaces the shared Call and starts Task. Task builds the URL from mHttpRequest, opens
 * the connection, applies timeouts and caller headers, then hands off to a sender chosen by method
 * and request type. Each sender returns a Response only for status 200; for any other status it
 * records the code on call and returns null. The callback parses a Response into parsedResult on
 * the worker thread, and onPostExecute then calls onAfter followed by onResponse or, on failure,
 * onError.
 */
package com.garmevex.sdklib.utils.network.request;

import android.os.AsyncTask;

import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.builder.PostHttpBuilder;
import com.garmevex.sdklib.utils.network.callback.Callback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * call and parsedResult are instance fields rewritten by every execute and its Task, so runs
 * started on the same instance share them.
 */
public class RequestCall {
    // 构造参数
    private Request request;

    /**
     * mHttpRequest supplies the url, params map and extra headers, while request supplies the
     * method, request type and files.
     */
    private  HttpRequest mHttpRequest;

    private final String TAG = "RequestCall";

    private Call call;

    /**
     * Written by the callback's parser in doInBackground and read in onPostExecute, and only on
     * the 200 path, where the same run has just set it.
     */
    private Object parsedResult;

    /**
     * Timeouts are milliseconds, since they go to setConnectTimeout and setReadTimeout; 12000
     * means twelve seconds.
     */
    public static final long DEFAULT_TIME_OUT = 12000L;
    private long readTimeOut = DEFAULT_TIME_OUT;
    private long writeTimeOut = DEFAULT_TIME_OUT;
    private long connTimeOut = DEFAULT_TIME_OUT;

    public RequestCall(HttpRequest httpRequest, Request request) {
        this.mHttpRequest = httpRequest;
        this.request = request;
    }

    /**
     * Each execute gets a fresh Call whose HTTP code starts at 200 and is replaced only when a
     * sender sees another status.
     */
    private Call realCall() {
        return new Call(1, HttpURLConnection.HTTP_OK);
    }

    /**
     * 使用系统默认的证书校验设置 HTTPS
     */
    private void setDefaultSSL() {
        // Passing null key managers, trust managers and randomness makes TLS use the platform
        // defaults. The factory is installed as the process-wide default, so it applies to every
        // HttpsURLConnection opened afterwards, not just this one. A failure is only printed and
        // leaves the earlier default in place.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
        catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送post请求
     */
    private Response doHttpPost(HttpURLConnection conn) throws IOException {
        Response response = new Response();
        ResponseBody body = new ResponseBody();

        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("connection", "Keep-Alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Request headers are captured before getOutputStream connects, because URLConnection will
        // not report request properties once connected.
        String requestHeader = getRequestHeader(conn);

        // 获取URLConnection对象对应的输出流
        OutputStream os = conn.getOutputStream();

        // 发送请求参数
        String param = getPostRequestParam();
        // With no params map nothing is written, but the output stream is still opened and closed,
        // so an empty body is sent.
        if (param != null) {
            os.write(param.getBytes("UTF-8"));
            os.flush();
        }
        os.close();

        // On a non-200 status the status code survives only on call; returning null makes Task
        // report a failure.
        int code = conn.getResponseCode();
        body.setResponseCode(code);
        response.setBody(body);
        if (code != HttpURLConnection.HTTP_OK) {
            call.setHttpCode(code);
            return null;
        }

        byte[] responseByte = getBytesByInputStream(conn.getInputStream());
        String responseHeader = getResponseHeader(conn);
        response.setRequestHeader(requestHeader);
        // The recorded request body is the encoded param string, or null when there is no params
        // map.
        response.setRequestBody(param);
        response.body().setResponseHeader(responseHeader);
        response.body().setBody(getStringByBytes(responseByte));
        return response;
    }

    /**
     * 发送带文件的post请求
     */
    private Response doHttpPostFile(HttpURLConnection conn) throws IOException {
        // Parts go out in this order: one per file, one per param, then the closing delimiter
        // "--*****--". The boundary is the fixed string "*****", and every line ends in CRLF.
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        Response response = new Response();
        ResponseBody body = new ResponseBody();

        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("connection", "Keep-Alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        String requestHeader = getRequestHeader(conn);

        // 获取URLConnection对象对应的输出流
        OutputStream os = conn.getOutputStream();
        // 发送请求参数
        DataOutputStream dos = new DataOutputStream(os);
        List<PostHttpBuilder.FileInput> files = request.files();
        if (files != null) {
            int size = files.size();
            for (int i = 0; i < size; i++) {
                PostHttpBuilder.FileInput fileInput = files.get(i);
                String filePath = fileInput.file.getAbsolutePath();
                String fileName = fileInput.filename;
                // multipart 分隔标示
                dos.writeBytes(twoHyphens + boundary + end);
                // File parts are named by list position, so two files become form fields "file0"
                // and "file1", each with its own filename.
                String header = "Content-Disposition: form-data; name=\"file" + i + "\"; " +
                        "filename=\"" + fileName + "\"" + end;
                dos.writeBytes(header);
                ZLog.e(TAG, "http request file " + header);
                dos.writeBytes(end);

                // 根据路径读取本地文件
                FileInputStream fis = new FileInputStream(filePath);
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];

                int length = 0;
                try {
                    while ((length = fis.read(buffer)) != -1) {
                        dos.write(buffer, 0, length);
                    }
                } finally {
                    fis.close();
                }
                dos.writeBytes(end);
            }
        }

        // 每个参数一个 form-data 段，须在结束分隔之前
        if (mHttpRequest.params != null) {
            for (Map.Entry<String, String> entry : mHttpRequest.params.entrySet()) {
                dos.writeBytes(twoHyphens + boundary + end);
                dos.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + end);
                dos.writeBytes(end);
                // A null value becomes an empty part. Values are written as UTF-8 bytes, whereas
                // headers go through writeBytes, which keeps only the low byte of each char.
                dos.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
                dos.writeBytes(end);
            }
        }

        dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
        dos.flush();

        // This string is not sent; it only fills the request body recorded in the Response.
        String param = getPostRequestParam();
        os.close();
        dos.close();

        int code = conn.getResponseCode();
        body.setResponseCode(code);
        response.setBody(body);
        if (code != HttpURLConnection.HTTP_OK) {
            call.setHttpCode(code);
            return null;
        }

        byte[] responseByte = getBytesByInputStream(conn.getInputStream());

        String responseHeader = getResponseHeader(conn);
        response.setRequestHeader(requestHeader);
        response.setRequestBody(param);
        response.body().setResponseHeader(responseHeader);
        response.body().setBody(getStringByBytes(responseByte));
        return response;
    }

    /**
     * 发送get请求
     */
    private Response doHttpGet(HttpURLConnection conn) throws IOException {
        Response response = new Response();
        ResponseBody body = new ResponseBody();
        // No output is enabled because a GET carries its params in the query string Task already
        // appended to the URL.
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("connection", "Keep-Alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String requestHeader = getRequestHeader(conn);

        int code = conn.getResponseCode();
        body.setResponseCode(code);
        response.setBody(body);
        if (code != HttpURLConnection.HTTP_OK) {
            call.setHttpCode(code);
            return null;
        }

        byte[] responseByte = getBytesByInputStream(conn.getInputStream());
        String responseHeader = getResponseHeader(conn);
        response.setRequestHeader(requestHeader);
        response.body().setResponseHeader(responseHeader);
        response.body().setBody(getStringByBytes(responseByte));
        return response;
    }

    /**
     * Unlike the other senders, the body is not read here. The Response carries the raw input
     * stream and the Content-Length, which is -1 when the server sends none. No request properties
     * are added beyond those Task set.
     */
    private Response getFile(HttpURLConnection conn) throws IOException {
        Response response = new Response();
        ResponseBody body = new ResponseBody();
        String requestHeader = getRequestHeader(conn);

        int code = conn.getResponseCode();
        body.setResponseCode(code);
        response.setBody(body);
        if (code != HttpURLConnection.HTTP_OK) {
            call.setHttpCode(code);
            return null;
        }

        int contentLength = conn.getContentLength();
        response.setContentLength(contentLength);
        response.setByteStream(conn.getInputStream());

        String responseHeader = getResponseHeader(conn);
        response.setRequestHeader(requestHeader);
        response.body().setResponseHeader(responseHeader);
        return response;
    }

    private void doGetImage(HttpURLConnection responseConn) {
    }

    /**
     * 发送失败的回调
     */
    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback) {
        if (callback == null) return;
 
        // onAfter comes before onError, just as on the success path it comes before onResponse.
        callback.onAfter();
        callback.onError(call, e);
    }

    /**
     * Builds key=value pairs joined by "&", URL-encoding only the values, as UTF-8; keys go out
     * unchanged. For example, {"a":"x y","b":null} gives "a=x+y&b=". pos counts entries so that
     * the last pair gets no trailing "&". The pair order follows the map's iteration order.
     */
    private String getPostRequestParam() {
        if (null != mHttpRequest.params) {
            StringBuffer sb = new StringBuffer();
            Map<String, String> params = mHttpRequest.params;
            int size = params.size();
            int pos = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                String key = entry.getKey();
                pos++;
                try {
                    sb.append(key).append("=").append(URLEncoder.encode(value == null ? "" : value, "UTF-8"))
                            .append(pos == size ? "" : "&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // An empty map returns "" here, not null.
            return sb.toString();
        }
        return null;
    }

    /**
     * 获取get请求参数
     */
    private String getGetRequestParam() {
        // Only a null params map yields null; an empty map yields "?", so the GET URL then ends in
        // a bare "?".
        String param = getPostRequestParam();
        if (param != null) {
            return new StringBuffer().append("?").append(param).toString();
        }
        return null;
    }

    private String getRequestHeader(HttpURLConnection conn) {
        // Each key produces one line of the form "key:value", using the value returned by
        // getRequestProperty.
        Set<String> set = conn.getRequestProperties().keySet();
        Iterator<String> iterator = set.iterator();

        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = conn.getRequestProperty(key);
            builder.append(key).append(":").append(value).append("\n");
        }

        return builder.toString();
    }

    private String getResponseHeader(HttpURLConnection conn) {
        StringBuilder builder = new StringBuilder();
        String key;
        String value;
        // Header fields are walked by index until none is left, so a repeated name gives a line
        // each. On HttpURLConnection, index 0 usually has a null key and the status line as its
        // value, giving a line like "null:HTTP/1.1 200 OK".
        for (int i = 0; (value = conn.getHeaderField(i)) != null; i++) {
            key = conn.getHeaderFieldKey(i);
            builder.append(key).append(":").append(value).append("\n");
        }
        return builder.toString();
    }

    private String getStringByBytes(byte[] bytes) {
        // A null array becomes an empty body rather than null.
        if (bytes == null) return "";
        String resString = "";
        try {
            resString = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resString;
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks until read reports end of stream. Both
     * wrappers are closed in finally whether or not reading succeeded, and closing bin also closes
     * the connection's stream.
     */
    private byte[] getBytesByInputStream(InputStream in) throws IOException {
        byte[] buffer = null;
        BufferedInputStream bin = new BufferedInputStream(in);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedOutputStream bout = new BufferedOutputStream(baos);
        byte[] buf = new byte[1024 * 8];
        int length = 0;

        try {
            while ((length = bin.read(buf)) > 0) {
                bout.write(buf, 0, length);
            }
            bout.flush();
            buffer = baos.toByteArray();
        } catch (IOException e) {
            // A body cut short is a failed request, not an empty answer.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                bout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    /**
     * The timeout setters return this so they can be chained before execute; the values are read
     * only when Task runs.
     */
    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /**
     * Sets the connect, read and write timeouts to one value.
     */
    public RequestCall timeOut(long timeOut) {
        this.connTimeOut = timeOut;
        this.readTimeOut = timeOut;
        this.writeTimeOut = timeOut;
        return this;
    }

    /**
     * onBefore runs on the calling thread before the task starts, and call is replaced here so
     * that the Call given to callbacks belongs to this run.
     */
    public void execute(Callback callback) {
        if (callback == null) callback = Callback.CALLBACK_DEFAULT;
        callback.onBefore(request);
        call = realCall();
        new Task(callback).execute();
    }

    /**
     * doInBackground runs on a worker thread, while onPostExecute runs on the main thread, where
     * the callback's onAfter, onResponse and onError are called.
     */
    private class Task extends AsyncTask<Void, Long, Response> {
        private final Callback callback;

        public Task(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Response doInBackground(Void... params) {
            HttpURLConnection conn = null;
            Response response = null;
            try {
                ZLog.e(TAG, "http request call " + request.requestType() + " "
                        + request.httpMethod() + " " + mHttpRequest.url);
                String method = request.httpMethod();
                URL url;
                // For GET the query string is appended to mHttpRequest.url. Every other method
                // uses the url as given, and POST sends the params in the body instead.
                if (Request.GET.equals(method)) {
                    String param = getGetRequestParam();
                    url = new URL(new StringBuffer().append(mHttpRequest.url).append(param == null ? "" : param).toString());
                }
                else {
                    url = new URL(mHttpRequest.url);
                }
                // The scheme check ignores case, and the default SSL factory is installed before
                // the connection is opened.
                if (url.getProtocol().toLowerCase().equals("https")) {
                    setDefaultSSL();
                    conn = (HttpsURLConnection)url.openConnection();
                }
                else {
                    conn = (HttpURLConnection)url.openConnection();
                }
                // Both timeouts are cast to int milliseconds.
                conn.setConnectTimeout((int) connTimeOut);
                conn.setReadTimeout((int) readTimeOut);
                conn.setRequestMethod(method);
                // Caller headers are set before the sender adds its own, so a sender's
                // setRequestProperty for the same name, such as Content-Type, replaces the
                // caller's value.
                if (mHttpRequest.headers != null) {
                    for (Map.Entry<String, String> entry : mHttpRequest.headers.entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // Methods other than GET and POST match no case, leave response null, and end in
                // the "request fail" callback.
                switch (method) {
                    case Request.GET:
                        // TYPE_GET_FILE streams the body through getFile instead of decoding it as
                        // a string.
                        if (Request.TYPE_GET_FILE == request.requestType()) {
                            response = getFile(conn);
                        }
                        else {
                            response = doHttpGet(conn);
                        }
                        break;
                    case Request.POST:
                        // TYPE_POST_FILE sends the request's files as multipart form data.
                        if (Request.TYPE_POST_FILE == request.requestType()) {
                            response = doHttpPostFile(conn);
                        }
                        else {
                            response = doHttpPost(conn);
                        }
                        break;
                }

                if (response != null) {
                    response.setUrl(url.toString());
                }

                // Parsing runs on the worker thread and its result is parked in a field for
                // onPostExecute. A parse exception drops the response, so the request is reported
                // as failed rather than answered with no or an earlier result.
                if ((response != null) && (response.body().getResponseCode() == HttpURLConnection.HTTP_OK)) {
                    try {
                        parsedResult = callback.parseNetworkResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = null;
                    }
                }
                ZLog.e(TAG, "http url:" + url.toString());
            }
            catch (IOException e) {
                e.printStackTrace();
                ZLog.e(TAG, "http request exception " + e);
            }
            finally {
                // The connection is disconnected on every path, including after a failed or
                // successful parse.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            // Runs on the main thread with the value doInBackground returned.
            ZLog.e("RequestCall->response call http code:" + call.getHttpCode());
            if (response != null) {
                ZLog.e("RequestCall->response class:" + response.toString());
                if (response.body().getResponseCode() == HttpURLConnection.HTTP_OK) {
                    callback.onAfter();
                    callback.onResponse(parsedResult);
                }
                else {
                    // Both failure branches set the code 99 on call before the error callback.
                    call.setCode(99);
                    sendFailResultCallback(call, new RuntimeException("request server response code error"), callback);
                }
            }
            else {
                ZLog.e("RequestCall->response class response null");
                call.setCode(99);
                sendFailResultCallback(call, new RuntimeException("request fail"), callback);
            }
        }
    }

    /**
     * Exposes the url, params and headers this call was built with.
     */
    public HttpRequest getHttpRequest() {
        return mHttpRequest;
    }
}
