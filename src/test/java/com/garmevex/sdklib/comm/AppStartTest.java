/*
 * Robolectric test that the application start, which runs before the test, has stored a device
 * identifier in DeviceCompat and loaded channel, flag and version values from zsdk_config.xml into
 * Global.
 */
package com.garmevex.sdklib.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** ExampleApp's start hands the device identifier to DeviceCompat and reads zsdk_config.xml. */
    @Test
    public void appStartSetsDeviceIdentifierAndChannel() {
        assertTrue(DeviceCompat.isSupportOaid());
        // Support alone is not enough; a non-empty identifier must also have been stored.
        assertFalse(StringUtils.isEmpty(DeviceCompat.getOaid()));
        assertEquals("1001", Global.getChannelId());
        assertEquals("TEST", Global.getSdkFlag());
        assertEquals(7, Global.getVerCode());
        assertEquals("1.0.7", Global.getVerName());
    }
}
