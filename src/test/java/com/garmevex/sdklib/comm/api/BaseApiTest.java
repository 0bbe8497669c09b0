/*
 * Robolectric tests of the request layer against a local BackendStub that records each request's
 * fields and headers by path. They cover the common fields and MD5 sign on a signed POST; a
 * multipart POST with a header and a file; error code 10 with no request when no device id can be
 * formed; and error 99 for a non-200 answer, an unreachable server, a failing parser and a
 * cut-short body. A last test covers a file download with progress. setUp starts a new stub and
 * sets the Global identity values, and tearDown stops the stub.
 */
package com.garmevex.sdklib.comm.api;

import static com.garmevex.sdklib.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.garmevex.sdklib.auth.SDKLibBridge;
import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.api.AccountApi;
import com.garmevex.sdklib.open.respinfo.SDKInitResp;
import com.garmevex.sdklib.utils.network.HttpUtils;
import com.garmevex.sdklib.utils.network.callback.FileCallback;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.Request;
import com.garmevex.sdklib.utils.network.request.Response;
import com.garmevex.stubs.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback steps in order. Tests wait on its size, since answers arrive on the main looper.
     */
    private final List<String> events = new ArrayList<>();
    private BackendStub stub;

    @Before
    public void setUp() {
        stub = new BackendStub(0);
        stub.start();
        Global.setContext(app);
        // These Global values come back as the app_id, channel_id and flag fields the server
        // receives.
        Global.setAppId("10001");
        Global.setChannelId("1001");
        Global.setSdkFlag("TEST");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Records each callback step; the answer or the Call's code and http code. */
    private StringCallback recorder() {
        // A successful request records before, then after, then the body: onAfter fires before
        // onResponse. An error records code and http code, so one string comparison checks both.
        return new StringCallback() {
            @Override public void onBefore(Request request) { events.add("before"); }
            @Override public void onAfter() { events.add("after"); }
            @Override public void onError(Call call, Exception e) { events.add("error " + call.getCode() + " " + call.getHttpCode()); }
            @Override public void onResponse(String s) { events.add(s); }
        };
    }

    @Test
    public void signedPostCarriesCommonFieldsAndSign() throws Exception {
        SDKInitResp.Data data = new SDKInitResp.Data();
        // submitFeedback takes its URL from the init data's i302 value, which is stored
        // Base64-encoded, so the request reaches the stub.
        data.setI302(Base64.encodeToString(stub.url("i302").getBytes("UTF-8"), Base64.NO_WRAP));
        SDKLibBridge.get().setInitData(data);

        // The null second argument goes out as an empty body field.
        AccountApi.get().submitFeedback("crash", null, recorder());
        await(() -> events.size() == 3);

        assertEquals("before", events.get(0));
        assertEquals("after", events.get(1));
        assertEquals("{\"code\":1,\"msg\":\"ok\"}", events.get(2));
        Map<String, String> sent = stub.requests("i302").get(0);
        assertEquals(DeviceCompat.getDeviceIdMD5(app), sent.get("device_id"));
        // Exactly 32 lowercase hex digits, the form of an MD5 digest.
        assertTrue(sent.get("device_id").matches("[0-9a-f]{32}"));
        assertEquals("1001", sent.get("channel_id"));
        assertEquals("10001", sent.get("app_id"));
        assertEquals("TEST", sent.get("flag"));
        assertEquals("1", sent.get("platform"));
        assertEquals("4.0.3", sent.get("sdk_version"));
        assertEquals("crash", sent.get("cause"));
        assertEquals("", sent.get("body"));
        assertEquals(expectedSign(sent), sent.get("sign"));
    }

    /** The sign is the MD5 of the other values in key order, then the salt. */
    private static String expectedSign(Map<String, String> sent) throws Exception {
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(sent).entrySet()) {
            if (!e.getKey().startsWith("file") && !e.getKey().equals("sign")) plain.append(e.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((plain + "YOUR_SIGN_SALT").getBytes("UTF-8"));
        return String.format("%032x", new java.math.BigInteger(1, md5));
    }

    /** A POST with a header and a file: the header reaches the server, the signed fields and the file arrive as parts. */
    @Test
    public void postWithHeaderAndFileSendsEveryPart() throws Exception {
        File log = new File(app.getCacheDir(), "crash.log");
        Files.write(log.toPath(), "line 1\nline 2".getBytes("UTF-8"));
        Map<String, String> params = new HashMap<>();
        params.put("uid", "42");
        params.put("cause", "崩溃");
        // Insertion order fixes the part names: the first file is sent as file0, which the sign
        // skips by its prefix.
        LinkedHashMap<String, File> files = new LinkedHashMap<>();
        files.put("crash.log", log);

        // The X-Game header is checked on the server side through stub.headers.
        new BaseApi().post(stub.url("i302"), params, Collections.singletonMap("X-Game", "g1"), files, null, 0L, recorder());
        await(() -> events.size() == 3);

        assertEquals("{\"code\":1,\"msg\":\"ok\"}", events.get(2));
        assertEquals("g1", stub.headers("i302").get(0).get("X-Game"));
        Map<String, String> sent = stub.requests("i302").get(0);
        assertEquals("line 1\nline 2", sent.get("file0"));
        assertEquals("42", sent.get("uid"));
        assertEquals("崩溃", sent.get("cause"));
        assertEquals(expectedSign(sent), sent.get("sign"));
    }

    @Test
    public void noDeviceIdGivesCode10WithoutRequest() {
        // Blanks every Build field listed here, disables the identifier in DeviceCompat and
        // empties ANDROID_ID, so no device id can be formed.
        String[] names = {"BOARD", "BRAND", "DEVICE", "HARDWARE", "ID", "MANUFACTURER", "MODEL", "PRODUCT"};
        Map<String, String> saved = new HashMap<>();
        for (String n : names) {
            saved.put(n, ReflectionHelpers.getStaticField(Build.class, n));
            ReflectionHelpers.setStaticField(Build.class, n, "");
        }
        try {
            DeviceCompat.setSupportOaid(false);
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");

            // Not awaited: the error is recorded before post returns, with no before or after step
            // and http code 0.
            AccountApi.get().post(stub.url("i302"), new HashMap<String, String>(), recorder());

            assertEquals("[error 10 0]", events.toString());
            assertTrue(stub.requests("i302").isEmpty());
        } finally {
            // Puts the saved Build values back even when an assertion fails.
            for (String n : names) {
                ReflectionHelpers.setStaticField(Build.class, n, saved.get(n));
            }
        }
    }

    @Test
    public void non200OrFailedRequestGivesCode99() throws Exception {
        // An unknown path gets 404 from the stub. The request still runs before and after, and
        // reports code 99 with http code 404.
        AccountApi.get().post(stub.url("no_such_path"), null, recorder());
        await(() -> events.size() == 3);
        assertEquals("[before, after, error 99 404]", events.toString());

        String url = stub.url("i302");
        // After the stub stops, the same URL cannot connect. Only the 99 prefix is checked,
        // because the http code there is not fixed.
        stub.stop();
        events.clear();
        AccountApi.get().post(url, null, recorder());
        await(() -> events.size() == 3);
        assertTrue(events.get(2).startsWith("error 99 "));
    }

    /** A parser that fails on the answer, or an answer cut short, gives an error and no response. */
    @Test
    public void unparsedOrCutAnswerGivesError() throws Exception {
        HttpUtils.get().url(stub.url("i302")).build().execute(new StringCallback() {
            // A parser that throws turns an otherwise good answer into onError with code 99, and
            // onResponse never runs.
            @Override public String parseNetworkResponse(Response r) { throw new IllegalStateException(r.body().getBody()); }
            @Override public void onError(Call call, Exception e) { events.add("error " + call.getCode()); }
            @Override public void onResponse(String s) { events.add("response " + s); }
        });
        await(() -> !events.isEmpty());
        assertEquals("[error 99]", events.toString());

        events.clear();
        // Port 0 picks a free port, bound to loopback only, with a backlog of one.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    // Reads request lines until the blank line that ends the headers, then
                    // answers.
                    while (!in.readLine().isEmpty()) { }
                    // The chunk header 40 is hex, so it declares 64 bytes, but only the 9 bytes of
                    // {"code":1 follow. The socket then closes, so reading the body fails after a
                    // 200 status.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n{\"code\":1".getBytes("UTF-8"));
                } catch (IOException ignored) { }
            }).start();
            HttpUtils.get().url("http://127.0.0.1:" + server.getLocalPort() + "/cut").build().execute(recorder());
            await(() -> events.size() == 3);
        }
        assertEquals("[before, after, error 99 200]", events.toString());
    }

    @Test
    public void fileGetSavesBodyAndReportsProgress() throws Exception {
        final File dir = new File(app.getCacheDir(), "dl");
        final File[] result = new File[1];
        final float[] progress = new float[1];
        // download() makes the body go to the FileCallback, which saves it as game.apk under dir.
        HttpUtils.get().url(stub.url("file/game.apk")).download().build().execute(new FileCallback(dir.getPath(), "game.apk") {
            @Override public void inProgress(float p) { progress[0] = p; }
            @Override public void onError(Call call, Exception e) { events.add("error"); }
            @Override public void onResponse(File file) { result[0] = file; }
        });
        // Also stops on an error, so a failed download ends the wait early instead of running to
        // the timeout.
        await(() -> result[0] != null || !events.isEmpty());

        assertEquals(new File(dir, "game.apk"), result[0]);
        // The stub serves 16 × 1024 = 16384 bytes, and all of them must be on disk.
        assertEquals(16 * 1024, result[0].length());
        // The last progress value must be exactly 1.
        assertEquals(1f, progress[0], 0f);
    }
}
