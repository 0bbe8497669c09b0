/*
 * Base callback for request flows on an Activity: shows a progress dialog before the request and
 * closes the one tagged dialog_progress after it; onError does nothing, so subclasses can call
 * super.
 */
package com.garmevex.sdklib.common.api;

import android.app.Activity;

import com.garmevex.sdklib.view.DialogManager;

public abstract class ReqCallbackAbs implements IReqCallback {
    protected final String TAG=getClass().getSimpleName();
    protected Activity mContext;

    protected ReqCallbackAbs(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onError(boolean net) {

    }

    @Override
    public void onBefore() {
        DialogManager.showProgress(mContext);
    }

    @Override
    public void onAfter() {
        DialogManager.exitDialog(mContext, "dialog_progress");
    }
}
