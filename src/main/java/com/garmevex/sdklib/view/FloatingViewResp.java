/*
 * Response type for the floating view, adding no fields to BaseResp.
 */
package com.garmevex.sdklib.view;

import com.garmevex.sdklib.comm.bean.BaseResp;

public class FloatingViewResp extends BaseResp {
}
