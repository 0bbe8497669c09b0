/*
 * Serializable holder that pairs an APK entry name with an InputStream for its content, with
 * constructors that leave either field null.
 */
package com.garmevex.sdklib.comm.bean;

import java.io.InputStream;
import java.io.Serializable;

/**
 * des: apk 中的资源文件
 */
public class ApkEntryInfo implements Serializable {

    private String entryName;

    private InputStream entryIs;

    public ApkEntryInfo(InputStream entryIs) {
        this.entryIs = entryIs;
    }

    public ApkEntryInfo(String entryName) {
        this.entryName = entryName;
    }

    public ApkEntryInfo(String entryName, InputStream entryIs) {
        this.entryName = entryName;
        this.entryIs = entryIs;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public InputStream getEntryIs() {
        return entryIs;
    }

    public void setEntryIs(InputStream entryIs) {
        this.entryIs = entryIs;
    }

    @Override
    public String toString() {
        // Only the stream is printed, and the entry name is left out.
        return "ApkEntryInfo [entryIs=" + entryIs + "]";
    }
}
