/*
 * Deprecated interface offering execute, execute with a request code, and cancel.
 */
package com.garmevex.sdklib.permission;

@Deprecated
public interface SettingService {

    @Deprecated
    void execute();

    @Deprecated
    void execute(int requestCode);

    @Deprecated
    void cancel();

}
