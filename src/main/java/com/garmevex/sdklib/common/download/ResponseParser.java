/*
 * Turns server JSON strings into response beans through KJSON.parseObject. Most methods are a
 * single parse. parseUserInfo and parseOrderResp unwrap the data object, copy the outer code and
 * msg onto it, and decode its channel_ext field into a map with parseChannelExt. A null from
 * KJSON, or a wrapper without data, yields null.
 */
package com.garmevex.sdklib.common.download;

import android.util.Base64;

import com.garmevex.sdklib.auth.UserInfo;
import com.garmevex.sdklib.auth.UserInfoResp;
import com.garmevex.sdklib.auth.VerifyResp;
import com.garmevex.sdklib.comm.bean.BaseResp;
import com.garmevex.sdklib.open.respinfo.OrderBaseResp;
import com.garmevex.sdklib.open.respinfo.OrderResp;
import com.garmevex.sdklib.open.respinfo.QuickResp;
import com.garmevex.sdklib.open.respinfo.SDKInitResp;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.json.KJSON;
import com.garmevex.sdklib.view.FloatingViewResp;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ResponseParser {

    public static BaseResp parseBaseResp(String result) {
        return KJSON.parseObject(result, BaseResp.class);
    }

    public static SDKInitResp parseSdkInitResp(String result) {
        return KJSON.parseObject(result, SDKInitResp.class);
    }

    public static UserInfo parseUserInfo(String result) {
        UserInfo info = null;

        // Only a wrapper that has data yields a UserInfo. Code and msg are copied onto it so
        // callers can read the status from the UserInfo itself.
        UserInfoResp infoResp = KJSON.parseObject(result, UserInfoResp.class);
        if(infoResp != null) {
            info = infoResp.getData();
            if(info != null) {
                info.setChannelExt(parseChannelExt(info.getChannel_ext()));
                info.setCode(infoResp.getCode());
                info.setMsg(infoResp.getMsg());
            }

        }
        return info;
    }

    /**
     * Expects channel_ext as Base64 of a query-style string. For example, Base64 of "a=1&b=x=y"
     * gives a→1 and b→x=y, because each item is split at its first "=" only; items without "=" are
     * skipped. Empty input or empty decoded text returns null, not an empty map.
     */
    public static Map<String, String> parseChannelExt(String result) {
        Map<String, String> param = null;
        if (StringUtils.isEmpty(result)) {
            return null;
        }
        try {
            String decoded = new String(Base64.decode(result, Base64.DEFAULT), "UTF-8");
            if (StringUtils.isEmpty(decoded)) {
                return null;
            }
            param = new HashMap<String, String>();
            String[] item = decoded.split("&");
            for (String s : item) {
                String[] ext = s.split("=", 2);
                if (ext.length == 2) {
                    param.put(ext[0], ext[1]);
                }
            }
        } catch (UnsupportedEncodingException ue) {
            ue.printStackTrace();
        }
        return param;
    }

    /**
     * Builds a bare UserInfo holding only code and msg, for responses in the base format that
     * carry no data object.
     */
    public static UserInfo parseUserInfoFromBase(String result) {
        UserInfo info = null;
        BaseResp base = parseBaseResp(result);
        if(base != null) {
            info = new UserInfo();
            info.setCode(base.getCode());
            info.setMsg(base.getMsg());
        }
        return info;
    }

    public static QuickResp parseQuickResp(String result) {
        return KJSON.parseObject(result, QuickResp.class);
    }

    /**
     * Unwraps the same way as parseUserInfo, but for order responses.
     */
    public static OrderResp parseOrderResp(String result) {
        OrderResp info = null;

        OrderBaseResp infoResp = KJSON.parseObject(result, OrderBaseResp.class);
        if(infoResp != null) {
            info = infoResp.getData();
            if(info != null) {
                info.setChannelExt(parseChannelExt(info.getChannel_ext()));
                info.setCode(infoResp.getCode());
                info.setMsg(infoResp.getMsg());
            }
        }
        return info;

    }

    public static FloatingViewResp parseFloatingViewResp(String result) {
        return KJSON.parseObject(result, FloatingViewResp.class);
    }

    public static VerifyResp parseVerifyResp(String result) {
        return KJSON.parseObject(result, VerifyResp.class);
    }
}
