/*
 * Response wrapper that adds one OrderResp payload to the BaseResp fields and appends that payload
 * to the parent's toString text.
 */
package com.garmevex.sdklib.open.respinfo;

import com.garmevex.sdklib.comm.bean.BaseResp;

public class OrderBaseResp extends BaseResp {

    private OrderResp data;

    public OrderResp getData() {
        return data;
    }

    public void setData(OrderResp data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", OrderBaseResp{" +
                "data=" + data +
                '}';
    }
}
