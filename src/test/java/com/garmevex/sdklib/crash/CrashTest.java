/*
 * Tests the crash handler that SDKBridge.initCrashHandler installs, with Process.killProcess
 * shadowed so the exit path can be seen without ending the test JVM. One test throws an exception
 * with an empty stack trace from a thread, and checks that it reaches the handler set before, with
 * no kill and no crash log. The other throws from a lambda in this package, so the trace has SDK
 * frames, and checks that a log is added beside an older one. It then runs init against the
 * backend stub, so the upload service sends the newest log and empties the directory. Each test
 * restores the default uncaught handler in a finally block.
 */
package com.garmevex.sdklib.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.garmevex.sdklib.TestSupport;
import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.common.api.ApiConfig;
import com.garmevex.sdklib.common.download.AppManager;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashTest.ExitShadow.class)
public class CrashTest {

    /**
     * CrashHandler ends the process with Process.killProcess and then System.exit. Throwing from
     * killProcess records that the exit path was reached and keeps System.exit from ending the run.
     */
    @Implements(Process.class)
    public static class ExitShadow extends ShadowProcess {
        /**
         * Volatile because it is written on the crashing thread and read on the test thread after
         * join.
         */
        static volatile boolean killed;

        @Implementation
        protected static void killProcess(int pid) {
            killed = true;
            throw new IllegalStateException("process ended");
        }
    }

    /** A crash without the SDK in its trace goes on to the handler that was there before, with no log. */
    @Test
    public void hostCrashGoesToThePreviousHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(FileConstant.getCrashDir(app));
        ExitShadow.killed = false;
        List<Throwable> seen = new ArrayList<>();
        RuntimeException host = new RuntimeException("host");
        // With an empty stack trace no SDK frame can be found, so the crash counts as the host's.
        host.setStackTrace(new StackTraceElement[0]);

        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // This is the earlier handler the SDK handler must pass a host crash to; it only
            // records the throwable.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
            // Called after the recording handler is set, so that handler is the one in place when
            // the SDK installs its own.
            SDKBridge.get().initCrashHandler(app);
            Thread game = new Thread(() -> {
                throw host;
            });
            game.start();
            // join returns only after the uncaught handler has finished on the game thread, so the
            // checks below see its effects.
            game.join();
        } finally {
            // Restored so later tests do not run with the SDK handler or the recording handler as
            // the JVM default.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        assertEquals(Collections.singletonList(host), seen);
        assertFalse(ExitShadow.killed);
        // The crash directory may not exist; if it does, it must hold no file.
        assertFalse(dir.exists() && dir.list().length > 0);
    }

    /** A crash with the SDK in its trace is saved, and the report service uploads the newest log. */
    @Test
    public void crashLogSavedThenUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(FileConstant.getCrashDir(app));
        dir.mkdirs();
        File old = new File(dir, "crash-1.log");
        // A log that already exists, with a last-modified time of 1000 ms since the epoch, so the
        // log the crash writes is the newest.
        Files.write(old.toPath(), "exc-cause = java.io.IOException\nold\n".getBytes());
        old.setLastModified(1000);

        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        try {
            SDKBridge.get().initCrashHandler(app);
            Thread game = new Thread(() -> {
                // The cause, IllegalArgumentException, is what the upload later sends as cause.
                throw new RuntimeException("boom", new IllegalArgumentException("bad"));
            });
            game.start();
            game.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        // The SDK path reaches killProcess, and the crash adds one log beside the old one, giving
        // 2 files.
        assertTrue(ExitShadow.killed);
        assertEquals(2, dir.list().length);

        BackendStub stub = new BackendStub(0);
        stub.start();
        try {
            // Init posts to this address, so the stub answers it with report 1.
            ApiConfig.baseUrl = stub.url("init");
            stub.setReport(1);
            int[] code = {0};
            AppManager.getInstance().initSdk(app, (c, msg) -> code[0] = c);
            TestSupport.await(() -> code[0] == 1);
            // The init answer's report 1 asks for the upload service.
            Intent report = shadowOf(app).getNextStartedService();
            assertEquals(ZSDKService.SERVICE_TYPE_UPLOAD_EX, report.getIntExtra(ZSDKService.INTENT_SERVICE_TYPE, 0));
            Robolectric.buildService(ZSDKService.class, report).create().startCommand(0, 1);
            // Waiting until no log is left shows the service has finished; the first i302 request
            // then carries the new crash's cause and trace.
            TestSupport.await(() -> dir.list().length == 0);
            Map<String, String> sent = stub.requests("i302").get(0);
            assertEquals("java.lang.IllegalArgumentException", sent.get("cause"));
            assertTrue(sent.get("body").contains("java.lang.RuntimeException: boom"));
        } finally {
            stub.stop();
        }
    }
}
