/*
 * Checks that SpUtils stores an encrypted string under a name. The same key reads the value back,
 * the raw stored text holds no plaintext, and a different key does not give the value back.
 */
package com.garmevex.sdklib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void encryptedStringReadsBackOnlyWithItsKey() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.setEncryptString(context, "key-1", "token", "secret-value");

        assertEquals("secret-value", SpUtils.getEncryptString(context, "key-1", "token", ""));
        String stored = SpUtils.getString(context, "token");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains("secret"));
        // The same stored text, read with another key, must not come back as the original value.
        assertNotEquals("secret-value", SpUtils.getEncryptString(context, "key-2", "token", ""));
    }
}
