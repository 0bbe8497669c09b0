/*
 * Stand-in for the device-identifier (OAID) SDK's result listener, which no package registry
 * serves.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
