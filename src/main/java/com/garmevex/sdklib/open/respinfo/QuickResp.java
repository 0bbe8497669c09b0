/*
 * Declares a response type with no members of its own, so it carries exactly what BaseResp
 * carries.
 */
package com.garmevex.sdklib.open.respinfo;

import com.garmevex.sdklib.comm.bean.BaseResp;

public class QuickResp extends BaseResp {
}
