/*
 * Runs one permission request for an Activity in a fixed order. First configure it with rationale,
 * onGranted and onDenied, then call start. start fills deniedPermissions, which execute and cancel
 * read later, so those two depend on start having run. The request object is itself the
 * RequestExecutor handed to the rationale. The system's answer comes back through
 * PermissionFragment into onResult and on to the same callbacks, and any callback that was never
 * set is skipped.
 */
package com.garmevex.sdklib.permission.runtime;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garmevex.sdklib.permission.Action;
import com.garmevex.sdklib.permission.Rationale;
import com.garmevex.sdklib.permission.RequestExecutor;
import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.utils.OSUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One runtime permission request from an Activity. When everything is granted already, onGranted
 * runs at once; otherwise the rationale runs first, and its executor sends the system request
 * through a headless fragment whose result gives onGranted or onDenied with the denied ones.
 */
public class PermissionRequest implements RequestExecutor {

    private static final String TAG = "PermissionRequest";
    /**
     * Tag under which the headless fragment is added; each execute call adds a fresh fragment.
     */
    private static final String FRAGMENT_TAG = "zsdk_permission_fragment";
    /**
     * Must be the same value in requestPermissions and in the check inside
     * onRequestPermissionsResult, or the answer is ignored.
     */
    private static final int REQUEST_CODE = 0x5A;

    private final Activity activity;
    private final String[] permissions;
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;
    /**
     * Permissions that start found missing; null until start runs.
     */
    private List<String> deniedPermissions;

    public PermissionRequest(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /**
     * Checks each permission separately, so a missing permission listed twice is added, and later
     * requested, twice.
     */
    public void start() {
        deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!KPermission.hasPermissions(activity, permission)) {
                deniedPermissions.add(permission);
            }
        }
        // Three outcomes: if nothing is missing, granted gets the full list; if a rationale is
        // set, it gets the missing list with this as executor; otherwise the system request is
        // sent at once.
        if (deniedPermissions.isEmpty()) {
            callbackGranted();
        } else if (rationale != null) {
            rationale.showRationale(activity, deniedPermissions, this);
        } else {
            execute();
        }
    }

    /**
     * 继续请求：发起系统权限申请。Android M 以下没有运行时申请，未拥有的权限即为拒绝
     */
    @Override
    public void execute() {
        if (!OSUtils.isAndroidM23()) {
            callbackDenied(deniedPermissions);
            return;
        }
        ZLog.e(TAG, "request permissions:" + deniedPermissions);
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        // The back-reference is set before the fragment is added, so its result handler can send
        // the answer to this request.
        fragment.request = this;
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Runs the add transaction now, so the fragment is attached before requestPermissions is
        // called on it.
        fm.executePendingTransactions();
        // Only the missing permissions are asked for; ones already held are not asked again but
        // still appear in the granted list.
        fragment.requestPermissions(deniedPermissions.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 取消请求：未拥有的权限按拒绝回调
     */
    @Override
    public void cancel() {
        // Gives onDenied the same missing list the rationale received.
        callbackDenied(deniedPermissions);
    }

    /**
     * Pairs requested[i] with grantResults[i]. For example, requested {A, B} with results
     * {GRANTED, DENIED} gives refused [B], and an empty results array refuses both.
     */
    private void onResult(String[] requested, int[] grantResults) {
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < requested.length; i++) {
            // An interrupted request comes back with no results; those permissions count as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(requested[i]);
            }
        }
        // Success reports the full original permission list, not only the ones just requested.
        if (refused.isEmpty()) {
            callbackGranted();
        } else {
            callbackDenied(refused);
        }
    }

    private void callbackGranted() {
        if (granted != null) {
            // Arrays.asList wraps the constructor's array, so granted receives every permission
            // passed in, including ones held before the request.
            granted.onAction(Arrays.asList(permissions));
        }
    }

    private void callbackDenied(List<String> refused) {
        if (denied != null) {
            denied.onAction(refused);
        }
    }

    /**
     * Headless fragment that receives the system answer and removes itself.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static class PermissionFragment extends Fragment {

        /**
         * Set directly by execute; when null, the result is dropped.
         */
        private PermissionRequest request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results for other request codes are ignored, and the fragment stays attached in that
            // case.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The fragment removes itself before dispatching, so each answered request leaves no
            // fragment behind.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.onResult(permissions, grantResults);
            }
        }
    }
}
