/*
 * Replaces the process-wide uncaught-exception handler with one that collects the app version and
 * Build fields, shows a short toast, and writes a crash log only when the stack trace mentions the
 * SDK's package. The constructor installs the handler at once and keeps the previous default. In
 * uncaughtException, a crash that was written to a file ends with a two-second pause and a process
 * kill. Otherwise the crash goes to the previous handler, and when that handler is null or is this
 * object, the process is killed the same way. collectDeviceInfo fills headerInfo before
 * saveCrashLog reads it.
 */
package com.garmevex.sdklib.crash;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.utils.OSUtils;
import com.garmevex.sdklib.utils.TimeUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SDK的全局异常捕捉器
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    // 用来存储设备信息和异常信息
    private Map<String, String> headerInfo = new LinkedHashMap<>();

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    // 上下文
    private Context context;

    private final String TAG = CrashHandler.class.getSimpleName();


    /**
     * Installing from the constructor means that creating the object is enough to take over. The
     * earlier default is stored before it is replaced, so unhandled crashes can still be passed
     * on.
     */
    public CrashHandler(Context context) {
        this.context = context;
        install();
    }

    /**
     * 初始化，
     * 获取系统默认的UncaughtException处理器，
     * 设置该CrashHandler为程序的默认处理器
     */
    private void install() {
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 自定义错误处理,收集错误信息并保存.
     *
     * @param ex 异常信息
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex) {
        // A null throwable is reported as unhandled, so uncaughtException passes it to the
        // previous handler if there is one.
        if (ex == null) {
            return false;
        }
        //收集设备参数信息
        collectDeviceInfo(context);
        //使用Toast提示程序异常
        new Thread() {
            @Override
            public void run() {
                // The crash may be on the main thread, so the toast is shown from a new thread
                // that gets its own Looper. Looper.loop() keeps that thread running so the toast
                // can appear during the two-second pause before the kill.
                Looper.prepare();
                Toast.makeText(context, "程序异常", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();

        //保存错误报告文件; only a crash of the SDK's own, once logged, counts as handled
        ZLog.e(TAG, "sdk异常", ex);
        return saveCrashLog(ex) != null;
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // If the package lookup fails, only the version entries are skipped; the Build fields
            // are still collected.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing version name is stored as the text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                headerInfo.put("VersionName", versionName);
                headerInfo.put("VersionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e(TAG, "an error occured when collect package info", e);
        }
        // Every declared field of Build is read by reflection as a static value. A field whose
        // read or toString throws, such as one holding null, is logged and skipped, and the loop
        // goes on with the rest.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                if (field != null) {
                    field.setAccessible(true);
                    String fieldName = field.getName();
                    Object object = field.get(null);
                    String value = object.toString();
                    // The TIME field is replaced with the current time formatted as yyyy-MM-dd
                    // HH:mm:ss, so the header shows when the crash was recorded rather than
                    // Build.TIME.
                    if (!TextUtils.isEmpty(fieldName) && "time".equals(fieldName.toLowerCase())) {
                        value = TimeUtils.format2Time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                    }
                    // headerInfo is a LinkedHashMap kept across calls, so keys keep their first
                    // insertion order and a later crash overwrites values in place.
                    headerInfo.put(fieldName, value);
                    ZLog.e(TAG, field.getName() + " : " + fieldName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ZLog.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * 保存错误信息到文件
     */
    private String saveCrashLog(Throwable ex) {

        StringBuffer sb = new StringBuffer();
        //设置头
        for (Map.Entry<String, String> entry : headerInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + " = " + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // After the full trace, each nested cause is also printed on its own, walking down the
        // cause chain until it ends.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        ZLog.e(TAG, "sdk exception：" + result);
        // Only traces containing the SDK package filter string are saved. For any other trace null
        // is returned, and the crash counts as unhandled.
        if (TextUtils.isEmpty(result) || !result.contains(Constant.CLAZZ_FILTER_EXCEPTION_PKG)) {
            //堆栈中没有sdk的信息
            return null;
        }
        // The exc-cause line holds the class name of the direct cause, or nothing after "= " when
        // there is none. CrashUploader reads this line back.
        sb.append("exc-cause = " + ((ex.getCause() == null) ? "" : ex.getCause().getClass().getName()) + "\n");
        sb.append(result);
        try {
            boolean hasPermission = true;
            // On Android Q and later the file is written without a permission check. Below Q, a
            // missing WRITE_EXTERNAL_STORAGE grant means no file and an unhandled result.
            if (!OSUtils.isAndroidQ29()) {
                //Android Q 以下需要写外部存储权限
                hasPermission = KPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!hasPermission) {
                return null;
            }

            long timestamp = System.currentTimeMillis();
            // Names are "crash-" plus the current milliseconds plus ".log", so each crash gets its
            // own file in the crash directory.
            String fileName = new StringBuffer("crash-").append(timestamp).append(".log").toString();
            String crashDir = FileConstant.getCrashDir(context);
            //如果该目录不存在，我们就新建一个目录
            File dir = new File(crashDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(new File(crashDir, fileName));
            fos.write(sb.toString().getBytes());
            fos.close();
            // Returns the bare file name, not the path; handleException only tests it for null.
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }

    /**
     * 当程序中有未被捕获的异常，系统将会自动调用uncaughtException方法
     *
     * @param t 出现未捕获异常的线程
     * @param e 未捕获的异常
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ZLog.e(TAG, "SDK-uncaughtException()");
        // If install found no default handler, the current default is read again and this object
        // is set once more.
        if (null == defaultHandler) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        if (!handleException(e) && defaultHandler != null && defaultHandler != this) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(t, e);
        } else {
            try {
                //将线程睡眠2秒后退出程序
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                ZLog.e(TAG, "uncaughtException()->error : ", e1);

            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
