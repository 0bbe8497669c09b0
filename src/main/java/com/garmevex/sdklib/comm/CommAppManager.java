/*
 * Process-level helpers, reached through one lazily created singleton. checkSignature hashes each
 * signing certificate twice and compares the result to a fixed value; on a mismatch it shows a
 * toast and, after 1100 ms, ends the app through exitProcess. exitProcess either finishes the
 * activity and kills every process named exactly like the package, or kills the current process
 * and exits the VM. recycleServer stops a service on a background thread, but only if
 * isServiceRunning finds it among the ActivityManager's running services. AppAttachBaseContext
 * initializes JLibrary, and AppOnCreate requests device ids from MiitHelper and stores them in
 * DeviceCompat; both catch any Throwable.
 */
package com.garmevex.sdklib.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.comm.compat.msa.MiitHelper;
import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

 public class CommAppManager {
    private final String TAG = CommAppManager.class.getSimpleName();

    private CommAppManager() {
    }

    public static CommAppManager get() {
        return InnerSingleton.instance;
    }

    /**
     * Holder idiom: the JVM's class initialization creates instance once, on the first call to
     * get(), without explicit locking.
     */
    private static class InnerSingleton {
        private static final CommAppManager instance = new CommAppManager();
    }

    /**
     * For each non-null certificate, getMD5 hashes its bytes and md5Encryption hashes that string
     * again; the result is compared to signMd5Key. Certificates whose first hash is empty are
     * skipped, so they can never trigger an exit. The Handler is created with no Looper argument,
     * so this must run on a thread that has one, such as the main thread. A missing package is
     * only printed.
     */
    public void checkSignature(final Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return;
            }
            Signature[] signatures = packageInfo.signatures;
            for (Signature data : signatures) {
                if (data == null) {
                    continue;
                }
                ZLog.e(TAG,"cS" + data.toCharsString());
                String signatureMd5 = EncryptUtils.getMD5(data.toByteArray());
                if (StringUtils.isEmpty(signatureMd5)) {
                    continue;
                }
                String md5Key = EncryptUtils.md5Encryption(signatureMd5);
                String signMd5Key = "2796d3f443999ef130cad69a3b46cb9e";
                if (!signMd5Key.equals(md5Key)) {
                    ZLog.e(TAG, "cS-no");
                    ToastUtils.showToast(context, "非法程序");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitProcess(context);
                        }
                    }, 1100);


                    // Stops at the first mismatch, so only one delayed exit is scheduled even when
                    // there are several certificates.
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * An Activity takes the route that finishes it before killing the package's processes; any
     * other context kills only the current process.
     */
    public void exitProcess(Context context) {
        if (context instanceof Activity) {
            exitGameProcess((Activity) context);
        } else {
            killProcess();
        }
    }

    public void killProcess() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    /**
     * The lookup and stopService run on a new thread, so this returns before the service is
     * checked or stopped; stopService is only called when the service is listed as running.
     */
    public void recycleServer(final Context context, final Class<?> clazz) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean runningService = isServiceRunning(context, clazz.getName());
                if (runningService) {
                    Intent intent = new Intent(context, clazz);
                    context.stopService(intent);
                }
            }

        }).start();
    }


    /**
     * check specific class service is running
     */
    public boolean isServiceRunning(Context context, String className) {
        // Compares against the component class name of each running service, so className must be
        // the fully qualified name, as recycleServer passes clazz.getName(). A null iterator means
        // nothing is listed, giving false.
        Iterator<ActivityManager.RunningServiceInfo> iterator = getRunningService(context);
        if (iterator != null) {
            while (iterator.hasNext()) {
                ActivityManager.RunningServiceInfo info = iterator.next();
                if (info == null || info.service == null) {
                    continue;
                }
                String runningClassName = info.service.getClassName();
                ZLog.e(TAG, "running service:" + runningClassName);
                if (!StringUtils.isEmpty(runningClassName) && runningClassName.equals(className)) {
                    ZLog.e(TAG, "running service for specific class name:" + runningClassName);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Collects pids first, then finishes the activity, then kills. Only processes whose name
     * equals the package exactly are matched, so a process named "pkg:remote" is left alive.
     * Killing its own pid ends this process, so later list entries may never be reached.
     */
    public void exitGameProcess(Activity activity) {
        Iterator<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoIterator = getRunningApp(activity);
        List<Integer> pidList = new ArrayList<>();
        if (runningAppProcessInfoIterator != null) {
            String pkg = activity.getPackageName();
            while (runningAppProcessInfoIterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = runningAppProcessInfoIterator.next();
                if (info == null) {
                    continue;
                }
                if (pkg.equals(info.processName)) {
                    ZLog.e(TAG, "running process name:" + info.processName + ", pid:" + info.pid);
                    pidList.add(info.pid);
                }

            }
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
        int size = pidList.size();
        for (int i = 0; i < size; i++) {
            Integer pid = pidList.get(i);
            // Unboxes the pid and skips 0 so that pid is never passed to killProcess.
            if (pid != 0) {
                android.os.Process.killProcess(pid);
            }
        }
    }

    /**
     * Returns null, not an empty iterator, when there is no ActivityManager or no process is
     * listed.
     */
    public Iterator<ActivityManager.RunningAppProcessInfo> getRunningApp(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null || processInfoList.isEmpty()) {
            return null;
        }
        return processInfoList.iterator();
    }

    public Iterator<ActivityManager.RunningServiceInfo> getRunningService(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        // Integer.MAX_VALUE places no cap on the number of services returned.
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = am.getRunningServices(Integer.MAX_VALUE);

        if (runningServiceInfoList == null || runningServiceInfoList.isEmpty()) {
            return null;
        }
        return runningServiceInfoList.iterator();
    }

    /**
     * The ids arrive through the OnIdsValid callback, possibly after this method returns. Catching
     * Throwable keeps errors as well as exceptions from the id library from stopping app start.
     */
    public void AppOnCreate(Application application) {
        Log.e(TAG, "common Application-AppOnCreate");
        try {
            MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsValid(@NonNull String result) {
                    Log.e(TAG, "[Comm]-oaid getDeviceIds callback result ids:" + result);
                    DeviceCompat.setOaid(result);
                }
            });
            miitHelper.getDeviceIds(application.getApplicationContext());
        } catch (Throwable e) {
            Log.e(TAG, "common Application-AppOnCreate  miitHelper.getDeviceIds exception " + e.getMessage());
        }
    }

    /**
     * Initializes JLibrary with the application; any Throwable is printed and logged rather than
     * rethrown.
     */
    public void AppAttachBaseContext(Application application) {
        Log.e(TAG, "common Application-AppAttachBaseContext");
        try {
            JLibrary.InitEntry(application);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "common Application-AppAttachBaseContext JLibrary.InitEntry exception " + e.getMessage());
        }
    }
}
