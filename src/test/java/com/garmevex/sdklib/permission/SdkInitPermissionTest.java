/*
 * Checks that SDK init waits on the phone and storage permissions. With both granted, the init
 * request goes out at once. Otherwise only the missing ones are requested, and init runs after the
 * answer, even when the answer is a denial. answer plays the system by replying to the activity's
 * last permission request. The third test calls KPermission directly to show what onFinished
 * receives for a partial grant and for a full grant.
 */
package com.garmevex.sdklib.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garmevex.sdklib.TestSupport;
import com.garmevex.sdklib.common.api.ApiConfig;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.permission.base.KPermissionActionAbs;
import com.garmevex.stubs.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkInitPermissionTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> codes = new ArrayList<>();
    private BackendStub stub;
    private Activity activity;

    @Before
    public void setUp() {
        stub = new BackendStub(0);
        stub.start();
        ApiConfig.baseUrl = stub.url("init");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void sdkInit() {
        SDKBridge.get().sdkInitCall(activity, (code, msg) -> codes.add(code));
        // Runs the main looper so any permission request made by init has started before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's answer to the last permission request, as the permission controller gives it. */
    private List<String> answer(int... results) {
        // The permission request is an activity started for result, and its intent names the
        // permissions asked for.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Replies to that same intent with the results in the order asked, in the form the
        // permission controller returns.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return Arrays.asList(asked);
    }

    @Test
    public void grantedPermissionsInitAtOnce() throws Exception {
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        sdkInit();
        TestSupport.await(() -> codes.size() == 1);
        assertEquals(Collections.singletonList(1), codes);
        assertEquals(1, stub.requests("init").size());
        // No permission request was started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void deniedPermissionsAreRequestedAndInitRunsAfterTheAnswer() throws Exception {
        shadowOf(app).grantPermissions(PHONE);
        shadowOf(app).denyPermissions(STORAGE);
        sdkInit();
        // Nothing is posted until the user answers.
        assertEquals(0, stub.requests("init").size());
        // Only the missing permission is asked for.
        assertEquals(Collections.singletonList(STORAGE), answer(PackageManager.PERMISSION_DENIED));
        // Init goes ahead even though storage was denied.
        TestSupport.await(() -> codes.size() == 1);
        assertEquals(1, stub.requests("init").size());
    }

    /** The user's answer: all granted gives every permission, otherwise only the denied ones. */
    @Test
    public void answerGivesGrantedOrTheDeniedOnes() {
        shadowOf(app).denyPermissions(PHONE, STORAGE);
        List<String> results = new ArrayList<>();
        KPermissionActionAbs action = new KPermissionActionAbs() {
            @Override
            public void onFinished(boolean granted, List<String> data) {
                results.add(granted + " " + data);
            }
        };
        KPermission.with(activity).permission(PHONE, STORAGE).execute(action);
        // Phone granted and storage denied: onFinished gets false and only storage.
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        KPermission.with(activity).permission(PHONE, STORAGE).execute(action);
        // Both granted: onFinished gets true and both permissions, in the order asked.
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("false [" + STORAGE + "]", "true [" + PHONE + ", " + STORAGE + "]"), results);
    }
}
