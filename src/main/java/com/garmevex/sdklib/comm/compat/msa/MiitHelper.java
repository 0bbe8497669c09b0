/*
 * Starts the MdidSdk identifier lookup and passes the OAID string it returns to an AppIdsUpdater.
 * getDeviceIds calls MdidSdkHelper.InitSdk with this object as the IIdentifierListener, then logs
 * the call time and the error code. Unless a listed failure code comes back, it marks DeviceCompat
 * as supporting OAID. The identifier arrives later through OnSupport, which the library may run on
 * a worker thread, so the observer must handle calls off the main thread.
 */
package com.garmevex.sdklib.comm.compat.msa;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.garmevex.sdklib.comm.compat.DeviceCompat;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater      _listener;
    private final String TAG = "MiitHelper";

    public interface AppIdsUpdater {
        void OnIdsValid(@NonNull String ids);
    }

    public MiitHelper(AppIdsUpdater observer) {

        _listener = observer;
    }

    /**
     * 返回错误码定义：
     * 1008611：不支持的设备厂商
     * 1008612：不支持的设备
     * 1008613：加载配置文件出错
     * 1008614：获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
     * 1008615：反射调用出错
     */
    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private int DirectCall(Context context) {
        MdidSdk mdidSdk = new MdidSdk();
        //在OnSupport回调中返回
        int errCode = mdidSdk.InitSdk(context, this);
        return errCode;
    }

    public void getDeviceIds(Context cxt) {
        long timeStart = System.currentTimeMillis();
        //记录接口调用耗时
        int   errCode         = CallFromReflect(cxt);
        long  timeCost        = System.currentTimeMillis() - timeStart;
        Log.e(TAG, "[Comm]-oaid getDeviceIds time offset:" + timeCost);
        // Codes 1008611, 1008612, 1008613 and 1008615 return here without setting the support
        // flag. Code 1008614 (asynchronous result) and any other code fall through to
        // setSupportOaid(true).
        if (errCode == 1008612) {
            Log.e(TAG, "[Comm]-oaid getDeviceIds 不支持的设备");
            return;
        } else if (errCode == 1008613) {
            Log.e(TAG, "[Comm]-oaid getDeviceIds 加载配置文件出错");
            return;
        } else if (errCode == 1008611) {
            Log.e(TAG, "[Comm]-oaid getDeviceIds 不支持的设备厂商");
            return;
        } else if (errCode == 1008614) {
            Log.e(TAG, "[Comm]-oaid getDeviceIds 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (errCode == 1008615) {
            Log.e(TAG, "[Comm]-oaid getDeviceIds 反射调用出错");
            return;
        }

        DeviceCompat.setSupportOaid(true);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }

        String oaid = _supplier.getOAID();
        // The supplier is shut down right after the OAID is read. A null supplier means the
        // observer is never called, and isSupport is not checked at all.
        _supplier.shutDown();
        if (_listener != null) {
            _listener.OnIdsValid(oaid);
        }
    }


}
