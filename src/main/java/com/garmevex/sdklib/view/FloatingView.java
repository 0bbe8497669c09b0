/*
 * Floating button placed as an overlay window through WindowManager, above the game. It uses an
 * ImageView when the drawable zsdk_floating_icon resolves, and a text Button otherwise. A tap
 * opens CommonActivity with the H5 URL. The constructor builds the view and the layout params
 * once, and the other methods reuse them. show, dismiss and refresh share the isShowing flag, so
 * each WindowManager call happens only when the view is in the matching state. destroy drops every
 * reference, so the instance must not be used after it.
 */
package com.garmevex.sdklib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.api.ApiConfig;
import com.garmevex.sdklib.utils.DensityUtils;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.ZLog;

/**
 * 悬浮按钮：通过 WindowManager 显示在游戏窗口之上，点击打开 CommonActivity 加载 H5 页面
 */
public class FloatingView {
    private final String TAG = FloatingView.class.getSimpleName();

    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mView;
    private int mSize;
    /**
     * Tracks whether the view is attached. Adding an already added view, or removing or updating a
     * detached one, makes WindowManager throw.
     */
    private boolean isShowing;

    public FloatingView(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 48 dp converted to pixels. At density 2.0 this is 96 px, used for both width and height.
        mSize = (int) (48 * context.getResources().getDisplayMetrics().density);

        int iconId = ResourceUtils.getDrawableByName(context, "zsdk_floating_icon");
        // ResourceUtils returns 0 when no drawable with that name exists, and that case falls back
        // to the Button.
        if (iconId != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(iconId);
            mView = imageView;
        } else {
            Button button = new Button(context);
            button.setText("用户中心");
            mView = button;
        }
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openH5();
            }
        });

        mLayoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows; earlier
        // versions use TYPE_PHONE.
        mLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the game window underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With START|TOP gravity, x and y are offsets from the top-left corner.
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mLayoutParams.width = mSize;
        mLayoutParams.height = mSize;
        mLayoutParams.x = 0;
        // Starts one third down the screen; for a real height of 1920 px, y is 640.
        mLayoutParams.y = Global.getRealScreenHeight() / 3;
    }

    public void show() {
        if (!isShowing) {
            mWindowManager.addView(mView, mLayoutParams);
            isShowing = true;
            ZLog.e(TAG, "show");
        }
    }

    public void dismiss() {
        if (isShowing) {
            mWindowManager.removeView(mView);
            isShowing = false;
            ZLog.e(TAG, "dismiss");
        }
    }

    public void destroy() {
        // Detaches first, while mWindowManager is still set, then clears the references.
        dismiss();
        mView = null;
        mLayoutParams = null;
        mWindowManager = null;
        mContext = null;
    }

    public void refresh() {
        if (isShowing) {
            mWindowManager.updateViewLayout(mView, mLayoutParams);
        }
    }

    /**
     * 横竖屏切换后把按钮限制在屏幕范围内
     */
    public void onConfigurationChanged() {
        // The largest x and y that keep the whole button on screen. With a 1080 px width and a 96
        // px button, maxX is 984, so an x of 1500 becomes 984.
        int maxX = DensityUtils.getRealScreenW(mContext) - mSize;
        int maxY = DensityUtils.getRealScreenH(mContext) - mSize;
        mLayoutParams.x = Math.max(0, Math.min(mLayoutParams.x, maxX));
        // The outer max keeps both coordinates at 0 or above, even when the screen is smaller than
        // the button and maxY is negative.
        mLayoutParams.y = Math.max(0, Math.min(mLayoutParams.y, maxY));
        refresh();
    }

    private void openH5() {
        Intent intent = new Intent(mContext, CommonActivity.class);
        intent.putExtra("intent_url", ApiConfig.getInstance().getH5Url());
        // 非 Activity 上下文启动需要新任务栈
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
