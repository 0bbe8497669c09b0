package com.garmevex.sdklib.utils.cache;

import static com.garmevex.sdklib.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import com.garmevex.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderBuilderTest {

    /** A downloaded image goes to the disk cache, and the next builder finds it in memory. */
    @Test
    public void downloadIsSavedAndFoundInMemoryNextTime() throws Exception {
        BackendStub stub = new BackendStub(0);
        stub.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File dir = new File(app.getCacheDir(), "images");
            String url = stub.url("file/logo.png");
            ImageView first = new ImageView(app);
            new ImageLoaderBuilder().url(url).cacheConfig(() -> dir).into(first);
            await(() -> first.getDrawable() != null);

            File[] saved = dir.listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].delete());
            ImageView second = new ImageView(app);
            new ImageLoaderBuilder().url(url).cacheConfig(() -> dir).into(second);
            assertNotNull(second.getDrawable());
            assertEquals(1, stub.requests("file/logo.png").size());
        } finally {
            stub.stop();
        }
    }
}
