/*
 * Reply carrying only BaseResp's code and msg, with no fields of its own.
 */
package com.garmevex.sdklib.auth;

import com.garmevex.sdklib.comm.bean.BaseResp;

public class VerifyResp extends BaseResp {
}
