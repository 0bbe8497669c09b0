/*
 * Plain holder for an order reply: BaseResp fields plus an order id, integer mode, force and
 * condition values, channel extras in two shapes, and a list of PayList entries. Setters store the
 * given references as they are and getters hand them back, so callers share the same map and list.
 * Both classes are Serializable, so instances can go through Java serialization.
 */
package com.garmevex.sdklib.open.respinfo;

import com.garmevex.sdklib.comm.bean.BaseResp;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrderResp extends BaseResp implements Serializable {

    /**
     * Channel extras held as a map, next to the separate string field channel_ext; the two are set
     * independently and nothing here keeps them in step.
     */
    private Map<String, String> channelExt;
    /**
     * Primitive ints default to 0 when never set, so here and for force and condition a 0 cannot
     * be told apart from a missing value.
     */
    private int mode;
    private String order_id;
    private int force;
    private int condition;
    private String channel_ext;
    private List<PayList> select;


    public Map<String, String> getChannelExt() {
        return channelExt;
    }

    public void setChannelExt(Map<String, String> channelExt) {
        this.channelExt = channelExt;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public String getChannel_ext() {
        return channel_ext;
    }

    public void setChannel_ext(String channel_ext) {
        this.channel_ext = channel_ext;
    }

    public List<PayList> getSelect() {
        return select;
    }

    public void setSelect(List<PayList> select) {
        this.select = select;
    }

    @Override
    public String toString() {
        // Wraps order_id and channel_ext in single quotes but not the map or the list, so a null
        // id prints as order_id='null'.
        return super.toString() +
                ", OrderResp{" +
                "channelExt=" + channelExt +
                ", mode=" + mode +
                ", order_id='" + order_id + '\'' +
                ", force=" + force +
                ", condition=" + condition +
                ", channel_ext='" + channel_ext + '\'' +
                ", select=" + select +
                '}';
    }

    /**
     * One entry of the select list; its toString is what appears when the outer toString prints
     * that list.
     */
    public static class PayList implements Serializable {

        private int mode;
        private String view;
        private String icon;
        private String url;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "PayList{" +
                    "mode=" + mode +
                    ", view='" + view + '\'' +
                    ", icon='" + icon + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
