/*
 * Checks the exit dialog that SDKBridge.onExit shows. showExit builds a fresh activity, opens the
 * dialog with a listener and a callback that each add one word to the shared calls list, and
 * returns the dialog once it is showing. The single test then uses the positive button, the
 * negative button and a plain cancel, and checks the words recorded for each. calls is cleared on
 * every showExit, so each assertion sees only the words from that one dialog.
 */
package com.garmevex.sdklib.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.garmevex.sdklib.open.IZSDKExitCallback;
import com.garmevex.sdklib.open.IZSDKExitListener;
import com.garmevex.sdklib.open.SDKBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    /**
     * Shared by the listener and callback of the latest dialog; showExit empties it before each
     * dialog.
     */
    private final List<String> calls = new ArrayList<>();

    /** Shows the exit dialog as a game's back key does and returns it. */
    private AlertDialog showExit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        calls.clear();
        SDKBridge.get().onExit(activity, new IZSDKExitListener() {
            @Override
            public void onExitBefore() {
                calls.add("before");
            }

            @Override
            public void onExitAfter() {
                calls.add("after");
            }
        }, new IZSDKExitCallback() {
            @Override
            public void onExit() {
                calls.add("exit");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        // Runs queued main-looper work, so anything onExit posted has run before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void confirmCancelAndCloseGiveTheirCallbacks() {
        showExit().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming gives before, then the exit callback, then after, in that order.
        assertEquals(Arrays.asList("before", "exit", "after"), calls);

        showExit().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button reaches only the callback's onCancel, not the listener.
        assertEquals(Collections.singletonList("cancel"), calls);

        AlertDialog dialog = showExit();
        // A plain cancel closes the dialog but records nothing: neither onCancel nor any listener
        // method runs.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.emptyList(), calls);
    }
}
