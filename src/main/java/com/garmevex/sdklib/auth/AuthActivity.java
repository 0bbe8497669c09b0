/*
 * Hosts a BasePage chosen by the intent's page extra, and view_pay is the only page it knows. The
 * page owns the content view, the back handling and the cleanup.
 */
package com.garmevex.sdklib.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garmevex.sdklib.auth.web.BasePage;
import com.garmevex.sdklib.auth.web.PayPage;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.utils.ZLog;

/**
 * 授权界面：按 intent_start_pager 显示页面，view_pay 为H5支付页
 */
public class AuthActivity extends Activity {
    private final String TAG = AuthActivity.class.getSimpleName();

    /**
     * 待支付订单，由 ReqPayCallbackImpl 在打开支付页前设置
     */
    public static OrderReq mOrderReq;

    private BasePage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pager = getIntent().getStringExtra("intent_start_pager");
        ZLog.e(TAG, "start pager:" + pager);
        if ("view_pay".equals(pager)) {
            page = new PayPage();
        } else {
            // 没有可显示的页面
            finish();
            return;
        }
        page.attach(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // page is null when onCreate finished early for an unknown pager. goBack always returns
        // true, so back is consumed and never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && page != null) {
            return page.goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            page.onDestroy();
        }
        super.onDestroy();
    }
}
