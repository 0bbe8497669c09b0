/*
 * Uploads the newest file in the crash directory as feedback and clears the directory once the
 * server answers. upload() runs only when WRITE_EXTERNAL_STORAGE is granted, and it moves the work
 * to an AsyncTask. uploadLatestCrash picks the most recently modified file, readExceptionContent
 * fills crashCause and crashBody from it, and uploadCrashLog sends those two fields, so the read
 * must finish before the send. The files follow the layout CrashHandler writes, including an
 * "exc-cause = <class>" line.
 */
package com.garmevex.sdklib.crash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.common.api.AccountApi;
import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * crash异常上传
 * 流程：
 * 1、获取目录下最新日志
 * 2、读取异常类型和内容并上传
 */

public class CrashUploader {
    private Context context;
    /**
     * Set from the exc-cause line. It stays null when the file has no such line or nothing follows
     * the "=".
     */
    private String crashCause;
    /**
     * Holds the whole file text, with each line ending in "\n".
     */
    private String crashBody;

    public CrashUploader(Context context) {
        this.context = context;
    }

    /**
     * Pairs a path with its modification time, so the files can be ordered without asking the disk
     * again while sorting.
     */
    private class CrashFile {
        private String path;
        private long lastModified;

        public CrashFile(String path, long lastModified) {
            this.path = path;
            this.lastModified = lastModified;
        }

        public String getPath() {
            return path;
        }

        public Long getLastModified() {
            return lastModified;
        }
    }

    private void uploadLatestCrash() {
        String crashDir = FileConstant.getCrashDir(context);
        File file = new File(crashDir);
        if (file.exists() && file.isDirectory()) {
            try {
                File[] childFiles = file.listFiles();
                List<CrashFile> crashList = new ArrayList<CrashFile>();
                // Every entry is a candidate, subdirectories included. If listFiles returns null,
                // the loop throws and the surrounding catch ends this attempt without uploading.
                for (File f : childFiles) {
                    if (null != f) {
                        crashList.add(new CrashFile(f.getAbsolutePath(), f.lastModified()));
                    }
                }
                if (!crashList.isEmpty()) {
                    Collections.sort(crashList, new Comparator<CrashFile>() {
                        //降序 -
                        @Override
                        public int compare(CrashFile a, CrashFile b) {
                            // Negating the comparison puts the newest file first. Times 2000 and
                            // 1000 compare as -1, so the 2000 file sits at index 0, and files with
                            // equal times keep their listing order.
                            return -a.getLastModified().compareTo(b.getLastModified());
                        }
                    });
                    CrashFile latestCrash = crashList.get(0);
                    readExceptionContent(latestCrash.getPath());
                    uploadCrashLog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void uploadCrashLog() {
        // crashCause and crashBody are passed as they stand, null included.
        AccountApi.get().submitFeedback(crashCause, crashBody, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On error no file is removed, so the next upload() picks the newest file again.
                ZLog.e("ExceptionUploadTask", "upload()->onError:" + call.getHttpCode() + " " + call.getCode());
            }

            @Override
            public void onResponse(String responseStr) {
                ZLog.e("ExceptionUploadTask", "upload()->onResponse:" + responseStr);
                String crashDir = FileConstant.getCrashDir(context);
                File file = new File(crashDir);
                //清空目录
                if (file.exists() && file.isDirectory()) {
                    try {
                        File[] childFiles = file.listFiles();
                        for (File f : childFiles) {
                            if (null != f && f.exists()) {
                                f.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void readExceptionContent(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        StringBuffer sb = new StringBuffer();
        try {
            fileInputStream = new FileInputStream(path);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
                // "exc-cause = java.lang.IllegalStateException" splits into "exc-cause " and "
                // java.lang.IllegalStateException", which trims to the class name. "exc-cause = "
                // yields a single piece, because split drops trailing empty strings, so crashCause
                // is left as it was.
                if (line.contains("exc-cause") && line.contains("=")) {
                    String[] map = line.split("=");
                    if (map.length > 1 && map[1] != null) {
                        crashCause = map[1].trim();
                        ZLog.e("ExceptionUploadTask", "readExceptionContent()->exc-cause:" + crashCause);
                    }
                }
            }
            // crashBody is set only after the whole file has been read. An IOException leaves both
            // fields with their earlier values, and uploadLatestCrash still sends them.
            crashBody = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @SuppressLint("StaticFieldLeak")
    public void upload() {
        // Without the WRITE_EXTERNAL_STORAGE grant, no upload starts.
        if (KPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The anonymous AsyncTask holds this object and its context until doInBackground
            // returns, and onPostExecute only logs.
            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    uploadLatestCrash();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    ZLog.e("ExceptionUploadTask", "start()->async result");
                }
            };
            asyncTask.execute();
        }
    }


}
