/*
 * Downloads an image on an AsyncTask and passes the decoded bitmap to the caller's callback on the
 * main thread, together with the URL. The bitmap is null when anything fails. doGetImage runs on
 * the background thread, opens an HttpURLConnection and decodes the image at half width and half
 * height.
 */
package com.garmevex.sdklib.utils.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkCache {

    /**
     * 网络图片加载
     *
     * @param imageView 图片显示加载控件
     * @param url       网络图片资源地址
     * @param callback  接口返回数据
     */
    @SuppressLint("StaticFieldLeak")
    public void load(final ImageView imageView, final String url, final INetReqCallback callback) {
        // An empty URL or a null view returns without ever calling the callback.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // On API 11 and later, execute runs tasks one at a time on a shared serial executor, so
        // downloads queue behind each other.
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                return doGetImage(strings[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (null != callback) {
                    // The URL passed back is the one captured here, so the callback can cache
                    // under the key it asked for.
                    callback.response(bitmap, url);
                }
            }
        }.execute(url);
    }

    /**
     * 网络请求的回调
     */
    public interface INetReqCallback {
        void response(Bitmap bitmap, String url);
    }

    /**
     * 联网请求图片数据
     *
     * @param url url
     * @return bitmap
     */
    private Bitmap doGetImage(String url) {
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        try {
            urlConnection = (HttpURLConnection) (new URL(url)
                    .openConnection());
            in = new BufferedInputStream(urlConnection.getInputStream());
            // 1.获取配置图片对象
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 2.原始图片的大小缩放 1/2
            options.inSampleSize = 2;
            // 3.ARGB_8888  32bit
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // inSampleSize 2 halves each side, so an 800x600 image decodes to 400x300, a quarter
            // of the pixels. decodeStream returns null if the bytes are not an image.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (final Exception e) {
            // Any failure, such as a malformed URL or an HTTP error status thrown by
            // getInputStream, ends as a null bitmap.
            e.printStackTrace();
            return null;
        } finally {
            //关流; the connection is released in every case.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Disconnect happens whether the decode worked or not.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }

}
