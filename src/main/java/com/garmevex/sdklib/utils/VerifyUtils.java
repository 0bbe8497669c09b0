/*
 * Validates form input with regular expressions and runs a form check that shows a toast on the
 * first failure. verifyInputText reads each EditText's String tag to pick a validator and requires
 * non-empty trimmed text in every tagged field. Only after all fields pass does it check network
 * availability through NetworkUtils. Toast texts are looked up by name through ResourceUtils.
 */
package com.garmevex.sdklib.utils;

import android.content.Context;
import android.widget.EditText;

import java.util.regex.Pattern;

public class VerifyUtils {
    /**
     * 正则表达式：验证用户名
     */
    public static boolean isUserName(String username) {
        // One leading letter or digit plus 5 to 15 more gives 6 to 16 ASCII letters or digits in
        // total. A null argument throws NullPointerException from matcher.
        String regex = "^[0-9a-zA-Z][0-9a-zA-Z]{5,15}$";
        return Pattern.compile(regex).matcher(username).matches();
    }

    /**
     * 正则表达式：验证手机号
     */
    public static boolean isMobile(String mobile) {
        // Exactly 11 ASCII digits, with no spaces or leading plus sign.
        String regex = "^\\d{11}$";
        return Pattern.compile(regex).matcher(mobile).matches();
    }

    /**
     * 正则表达式：验证邮箱
     */
    public static boolean isEmail(String email) {
        String regex = "^[a-z0-9][a-z\\.0-9-_]+@[a-z0-9_-]+(?:\\.[a-z]{0,3}\\.[a-z]{0,2}|\\.[a-z]{0,3}|\\.[a-z]{0,2})$";
        return Pattern.compile(regex).matcher(email).matches();
    }

    /**
     * 验证密码
     */
    public static boolean isPassword(String password) {
        // Same rule as isUserName: 6 to 16 letters or digits and no other characters.
        String regex = "^[0-9a-zA-Z][0-9a-zA-Z]{5,15}$";
        return Pattern.compile(regex).matcher(password).matches();
    }

    /**
     * 验证真实姓名
     */
    public static boolean isName(String name) {
        String regex = "^[\\u4e00-\\u9fa5]{2,15}$";
        return Pattern.compile(regex).matcher(name).matches();
    }

    /**
     * 验证身份证号
     */
    public static boolean identificationNumber(String number) {
        // Exactly 18 ASCII digits; any letter makes it fail.
        String regex = "^\\d{18}$";
        return Pattern.compile(regex).matcher(number).matches();
    }

    /**
     * 校验输入框
     */
    public static boolean verifyInputText(Context context, EditText[] editTexts) {
        // A null array returns true without checking any fields or the network. Otherwise the
        // network check runs only after every field has passed.
        if (editTexts != null) {
            for (EditText ed : editTexts) {
                if (ed == null) {
                    continue;
                }
                // The tag must be a String or null; any other type throws ClassCastException.
                // Untagged fields are skipped entirely, even when empty.
                String tag = (String) ed.getTag();
                if (tag == null) {
                    continue;
                }
                String content = ed.getText().toString().trim();
                // Every tagged field must be non-empty after trimming, whatever its tag. A tag
                // outside "1" to "5" gets only this check.
                if (content.length() == 0) {
                    ToastUtils.showToast(context, context.getString(ResourceUtils.getStringByName(context, "zsdk_content_not_empty")));
                    return false;
                }
                // Tags "1" to "5" select the username, password, mobile, name and ID checks in
                // that order. The first failure shows its toast and returns false, so later fields
                // are not examined.
                if ("1".equals(tag)) {
                    if (!isUserName(content)) {
                        ToastUtils.showToast(context, context.getString(ResourceUtils.getStringByName(context, "zsdk_account_error")));
                        return false;
                    }
                } else if ("2".equals(tag)) {
                    if (!isPassword(content)) {
                        ToastUtils.showToast(context, context.getString(ResourceUtils.getStringByName(context, "zsdk_pwd_error")));
                        return false;
                    }
                } else if ("3".equals(tag)) {
                    if (!isMobile(content)) {
                        ToastUtils.showToast(context, context.getString(ResourceUtils.getStringByName(context, "zsdk_phone_error")));
                        return false;
                    }
                } else if ("4".equals(tag)) {
                    if (!isName(content)) {
                        ToastUtils.showToast(context, context.getString(ResourceUtils.getStringByName(context, "zsdk_name_error")));
                        return false;
                    }
                } else if ("5".equals(tag)) {
                    if (!identificationNumber(content)) {
                        ToastUtils.showToast(context, context.getString(ResourceUtils.getStringByName(context, "zsdk_idcard_error")));
                        return false;
                    }
                }
            }

            //是否有网
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, context.getString(ResourceUtils.getStringByName(context, "zsdk_net_error")));
                return false;
            }
        }
        return true;
    }
}
