/*
 * Downloads a URL into a local file on a new thread for each call. Every stage is reported through
 * the returned HttpHandler's post, in order: onStart, then onLoading progress, then either
 * onFailure or onSuccess. transfer streams the body into the file and checks the handler's cancel
 * flag before each read, so cancelling stops the copy.
 */
package com.garmevex.sdklib.utils.xnet;

import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.xnet.exception.HttpException;
import com.garmevex.sdklib.utils.xnet.http.HttpHandler;
import com.garmevex.sdklib.utils.xnet.http.ResponseInfo;
import com.garmevex.sdklib.utils.xnet.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：在后台线程用 HttpURLConnection 写入目标文件，回调投递到主线程
 */
public class XHttpUtils {

    private final String tag = XHttpUtils.class.getSimpleName();

    /**
     * @param autoResume 断点续传；调用方传 false，总是从头下载
     * @param autoRename 按服务器文件名重命名；调用方传 false，保存为 target
     */
    public HttpHandler<File> download(final String url, final String target, boolean autoResume,
                                      boolean autoRename, final RequestCallBack<File> callBack) {
        // Created before the thread starts and returned at once, so the caller can cancel while
        // the download is running.
        final HttpHandler<File> handler = new HttpHandler<File>(callBack);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posted through the handler like every later callback, so the calls keep their
                // order.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                // Final so the success runnable can hand this same File to ResponseInfo.
                final File file = new File(target);
                try {
                    transfer(url, file, handler, callBack);
                } catch (final IOException e) {
                    // Any IOException, including an HTTP error status, ends in a single onFailure
                    // whose message is the exception's toString; the return skips onSuccess.
                    ZLog.e(tag, "download error " + url, e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.toString(), e), e.toString());
                        }
                    });
                    return;
                }
                // Also reached when the loop stopped because of cancellation, since transfer then
                // returns normally.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<File>(file));
                    }
                });
            }
        }).start();
        return handler;
    }

    private void transfer(String url, File file, HttpHandler<File> handler,
                          RequestCallBack<File> callBack) throws IOException {
        // openConnection does not connect yet; the request is sent when getInputStream is called.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            // 状态码 >= 400 时 getInputStream 抛出 IOException
            in = conn.getInputStream();
            // FileOutputStream creates or truncates the file at target, so earlier content is
            // replaced.
            out = new FileOutputStream(file);
            // getContentLength is -1 when the server sends no length; the value is widened to long
            // and passed on unchanged as total.
            long total = conn.getContentLength();
            // Starts at 0, so the first chunk always triggers a progress post.
            long lastPost = 0;
            long current = 0;
            byte[] buffer = new byte[8192];
            int len;
            // 取消后停止读写，已投递的回调也不再执行
            while (!handler.isCancelled() && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                // 进度最多每 500ms 回调一次
                if (System.currentTimeMillis() - lastPost >= 500) {
                    lastPost = System.currentTimeMillis();
                    postLoading(handler, callBack, total, current);
                }
            }
            // 结束时的最终进度
            postLoading(handler, callBack, total, current);
        } finally {
            // Output closes before input, and disconnect runs even when a read or write throws; a
            // failure while closing reaches download as the IOException.
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
    }

    /**
     * The values are copied into final parameters, so each posted runnable reports total and
     * current as they were when posted; the third onLoading argument is always false here.
     */
    private void postLoading(HttpHandler<File> handler, final RequestCallBack<File> callBack,
                             final long total, final long current) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }
}
