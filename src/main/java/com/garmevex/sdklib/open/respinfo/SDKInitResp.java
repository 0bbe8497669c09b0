/*
 * Reply type for SDK initialisation: BaseResp fields plus an optional Data payload made mostly of
 * string values. Data is a static nested class, so it can be built and filled without an
 * SDKInitResp instance and then attached with setData. The outer toString chains the parent's text
 * with Data's own listing, giving one line that covers both levels.
 */
package com.garmevex.sdklib.open.respinfo;

import com.garmevex.sdklib.comm.bean.BaseResp;

import java.io.Serializable;

public class SDKInitResp extends BaseResp {

    /**
     * Null until setData is called; toString then prints data=null rather than failing.
     */
    private Data data;


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Adds this class's part after the parent's text, joined by a comma, so the result reads
        // as the parent fields followed by SDKInitResp{data=...}.
        return super.toString() +
                ", SDKInitResp{" +
                "data=" + data +
                '}';
    }

    /**
     * Plain getter and setter pairs with no checks; any field may be null, and every value is
     * stored exactly as passed.
     */
    public static class Data implements Serializable {

        /**
         * The fifteen fields from i101 to i501 are all Strings and are set and read only through
         * their matching getI and setI methods.
         */
        private String i101;
        private String i102;
        private String i103;
        private String i104;
        private String i105;
        private String i106;
        private String i107;
        private String i108;
        private String i109;
        private String i110;
        private String i201;
        private String i202;
        private String i301;
        private String i302;
        private String i501;
        private String notice;
        /**
         * The only int field in Data, so it defaults to 0 when never set and prints without
         * quotes.
         */
        private int report;
        private String redirect;
        private String message;
        private String h5url;

        /**
         * Accessor names keep the field's letter and digits, for example getI101 and setI101 for
         * i101.
         */
        public String getI101() {
            return i101;
        }

        public void setI101(String i101) {
            this.i101 = i101;
        }

        public String getI102() {
            return i102;
        }

        public void setI102(String i102) {
            this.i102 = i102;
        }

        public String getI103() {
            return i103;
        }

        public void setI103(String i103) {
            this.i103 = i103;
        }

        public String getI104() {
            return i104;
        }

        public void setI104(String i104) {
            this.i104 = i104;
        }

        public String getI105() {
            return i105;
        }

        public void setI105(String i105) {
            this.i105 = i105;
        }

        public String getI106() {
            return i106;
        }

        public void setI106(String i106) {
            this.i106 = i106;
        }

        public String getI107() {
            return i107;
        }

        public void setI107(String i107) {
            this.i107 = i107;
        }

        public String getI108() {
            return i108;
        }

        public void setI108(String i108) {
            this.i108 = i108;
        }

        public String getI109() {
            return i109;
        }

        public void setI109(String i109) {
            this.i109 = i109;
        }

        public String getI110() {
            return i110;
        }

        public void setI110(String i110) {
            this.i110 = i110;
        }

        public String getI201() {
            return i201;
        }

        public void setI201(String i201) {
            this.i201 = i201;
        }

        public String getI202() {
            return i202;
        }

        public void setI202(String i202) {
            this.i202 = i202;
        }

        public String getI301() {
            return i301;
        }

        public void setI301(String i301) {
            this.i301 = i301;
        }

        public String getI302() {
            return i302;
        }

        public void setI302(String i302) {
            this.i302 = i302;
        }

        public String getI501() {
            return i501;
        }

        public void setI501(String i501) {
            this.i501 = i501;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        /**
         * Returns 0 when setReport was never called, since the field is a primitive.
         */
        public int getReport() {
            return report;
        }

        public void setReport(int report) {
            this.report = report;
        }

        public String getRedirect() {
            return redirect;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * No format check is made on h5url or any other field here, so any string or null is
         * accepted.
         */
        public String getH5url() {
            return h5url;
        }

        public void setH5url(String h5url) {
            this.h5url = h5url;
        }

        @Override
        public String toString() {
            // Lists every field in declaration order, with string values wrapped in single quotes,
            // so a null notice prints as notice='null' while report prints bare, as report=0 by
            // default.
            return "Data{" +
                    "i101='" + i101 + '\'' +
                    ", i102='" + i102 + '\'' +
                    ", i103='" + i103 + '\'' +
                    ", i104='" + i104 + '\'' +
                    ", i105='" + i105 + '\'' +
                    ", i106='" + i106 + '\'' +
                    ", i107='" + i107 + '\'' +
                    ", i108='" + i108 + '\'' +
                    ", i109='" + i109 + '\'' +
                    ", i110='" + i110 + '\'' +
                    ", i201='" + i201 + '\'' +
                    ", i202='" + i202 + '\'' +
                    ", i301='" + i301 + '\'' +
                    ", i302='" + i302 + '\'' +
                    ", i501='" + i501 + '\'' +
                    ", notice='" + notice + '\'' +
                    ", report=" + report +
                    ", redirect='" + redirect + '\'' +
                    ", message='" + message + '\'' +
                    ", h5url='" + h5url + '\'' +
                    '}';
        }
    }
}
