/*
 * Chain refused() to set a handler, then execute() with a result listener.
 */
package com.garmevex.sdklib.permission.base;

import java.util.List;

public interface IKPermissionRequest {



    IKPermissionRequest refused(IRefusedListener<List<String>> listener);

    void execute(IPermissionAction<List<String>> listener);

}
