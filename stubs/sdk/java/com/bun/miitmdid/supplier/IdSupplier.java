/*
 * Stand-in for the device-identifier (OAID) SDK's id supplier, which no package registry serves.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    String getOAID();

    void shutDown();
}
