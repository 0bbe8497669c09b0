/*
 * Adapts a PermissionRequest to the IKPermissionRequest style: refused() stores a rationale
 * handler, and execute() wires it together with grant and deny callbacks onto the request and
 * starts it. Grants go to onGranted then onFinished(true), and denials to onDenied then
 * onFinished(false). When no handler was set, DefaultRefusedListener continues the request at
 * once.
 */
package com.garmevex.sdklib.permission.base;

import android.content.Context;

import com.garmevex.sdklib.permission.Action;
import com.garmevex.sdklib.permission.Rationale;
import com.garmevex.sdklib.permission.RequestExecutor;
import com.garmevex.sdklib.permission.runtime.PermissionRequest;
import com.garmevex.sdklib.utils.StringUtils;

import java.util.List;

public class KPermissionRequest implements IKPermissionRequest {

    private PermissionRequest request;
    private IRefusedListener<List<String>> refusedListener;
    private IPermissionAction<List<String>> mListener;

    public KPermissionRequest(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public IKPermissionRequest refused(IRefusedListener<List<String>> listener) {
        this.refusedListener = listener;
        return this;
    }

    @Override
    public void execute(final IPermissionAction<List<String>> listener) {
        this.mListener = listener;
        // Filled in before wiring so the rationale callback never calls a null handler; a handler
        // passed to refused() later still replaces it, because the callback reads the field when
        // it fires.
        if (refusedListener == null) {
            refusedListener = new DefaultRefusedListener();
        }
        // With a null request nothing is wired or started, so the listener is never called.
        if (request != null) {
            request.rationale(new Rationale<List<String>>() {

                @Override
                public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                    refusedListener.refused(context, data, executor);
                }
            }).onGranted(new Action<List<String>>() {

                @Override
                public void onAction(List<String> permissions) {
                    // A null listener is allowed; the result is then dropped.
                    if (listener != null) {
                        listener.onGranted(permissions);
                        listener.onFinished(true, permissions);
                    }
                }
            }).onDenied(new Action<List<String>>() {

                @Override
                public void onAction(List<String> permissions) {
                    if (listener != null) {
                        listener.onDenied(permissions);
                        listener.onFinished(false, permissions);
                    }
                }
            }).start();
        }
    }


    public class DefaultRefusedListener implements IRefusedListener<List<String>> {

        @Override
        public void refused(Context context, List<String> data, RequestExecutor executor) {
            if (data != null) {
                for (String pers : data) {
                    StringUtils.isEmpty(pers);
                }
            }
            // Calls execute() at once without showing anything; an exception it throws is printed
            // and not passed on.
            try {
                executor.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
