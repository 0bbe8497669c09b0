/*
 * Turns a network response into a file. parseNetworkResponse streams the response body to the
 * destination chosen in the constructor and returns that file, reporting progress through the
 * abstract inProgress on the main handler. With no destination set, nothing is read and null is
 * returned. Read and write failures leave as the original IOException.
 */
package com.garmevex.sdklib.utils.network.callback;

import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.HttpUtils;
import com.garmevex.sdklib.utils.network.request.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 返回文件，跟下载文件
 */
public abstract class FileCallback extends Callback<File> {

    private File mSaveFile;

    /**
     * Both the directory and the name must be non-empty; otherwise mSaveFile stays null and
     * parseNetworkResponse later returns null.
     */
    public FileCallback(String destFileDir, String destFileName) {
        if (!StringUtils.isEmpty(destFileDir) && !StringUtils.isEmpty(destFileName)){
            mSaveFile = new File(destFileDir,destFileName);
        }
    }

    public FileCallback(File mSaveFile) {
        this.mSaveFile = mSaveFile;
    }

    @Override
    public abstract void inProgress(final float progress);

    private File saveFile(Response response){
        InputStream inputStream = null;
        FileOutputStream fos = null;
        long contentLength = 0;
        try {
            byte[] buf = new byte[2048];
            int len = 0;
            inputStream = response.getByteStream();
            contentLength = response.getContentLength();
            ZLog.e("filecallback length: " + contentLength);
            long sum = 0;
            File file = null;
            if (mSaveFile != null){
                // Missing parent folders are created before the stream opens, since
                // FileOutputStream cannot create a file in a folder that does not exist. An
                // existing file is overwritten from the start.
                File dir = mSaveFile.getParentFile();
                if (!dir.exists()){
                    dir.mkdirs();
                }
                file = mSaveFile;
                fos = new FileOutputStream(file);
            }else {
                return null;
            }

            while ((len = inputStream.read(buf)) != -1){
                sum += len;
                fos.write(buf,0,len);
                final long finalSum = sum;
                final long finalContentLength = contentLength;
                // One post per chunk, so inProgress runs on the main handler's thread. The value
                // is bytes read over content length, e.g. 4096 of 8192 gives 0.5. With no known
                // length (-1 or 0) there is no fraction to give, and none is posted.
                if (finalContentLength > 0) HttpUtils.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum*1.0f/ finalContentLength);
                    }
                });
            }
            fos.flush();
            return file;
        }catch (IOException e){
            // 不声明受检异常，原样抛出
            throw sneakyThrow(e);
        }finally {
            // Each stream is closed in its own try, so a failed close of the input still lets the
            // output close; close errors are only printed.
            try {
                if (inputStream != null){
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public File parseNetworkResponse(Response response) {
        if (response == null){
            return null;
        }
        return this.saveFile(response);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
