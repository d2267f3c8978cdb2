/*
 * Tests ApiBase2.post against a local JDK HttpServer. Its routes return a JSON object, a JSON
 * list, an echo of the posted form, a business error code, a reply held back on a latch, and an
 * HTTP 500 for any other path. Each listener writes its result into the got slots, and await idles
 * the main looper until a slot is filled, so callbacks posted to the main thread get to run.
 * Common parameters set through RequestEntityBuilder2 are reset in a finally block, and stopServer
 * releases the slow handler so the server can stop.
 */
package com.lorbera.framework;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.gson.Gson;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.model.DicModel;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApiBase2Test {
    private HttpServer server;
    /**
     * slowArrived is counted down once /slow reaches the server; slowRelease holds that handler
     * until it is released, for at most 10 s.
     */
    private final CountDownLatch slowArrived = new CountDownLatch(1);
    private final CountDownLatch slowRelease = new CountDownLatch(1);
    /** [0] the onSuccess data, [1] "code msg" of onFailure. */
    private final Object[] got = new Object[2];

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url() reads the bound one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each exchange its own thread, so a /slow handler blocked on its
        // latch does not stall other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The \A delimiter makes the whole body one token; next() throws on an empty body, so
            // the handler relies on each request carrying form fields.
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            int status = 200;
            String body;
            if (path.equals("/obj")) {
                body = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"authorization\":{\"host\":\"http://oss.local/\",\"dir\":\"document/\"}}}";
            } else if (path.equals("/list")) {
                body = "{\"code\":200,\"msg\":\"ok\",\"data\":[{\"id\":\"1\",\"name\":\"语文\"},{\"id\":\"2\",\"name\":\"数学\"}]}";
            } else if (path.equals("/echo")) {
                // The raw form is JSON-encoded as a string, so data is a string the test can
                // search for field names.
                body = "{\"code\":200,\"msg\":\"ok\",\"data\":" + new Gson().toJson(form) + "}";
            } else if (path.equals("/biz")) {
                // HTTP 200 with a non-200 code in the body, which keeps business failures apart
                // from transport failures.
                body = "{\"code\":1201,\"msg\":\"请输入图形验证码\",\"data\":null}";
            } else if (path.equals("/slow")) {
                slowArrived.countDown();
                try {
                    slowRelease.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                body = "{\"code\":200,\"msg\":\"ok\",\"data\":\"late\"}";
            } else {
                status = 500;
                body = "oops";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is counted in bytes, which differs from the character count for the
            // Chinese text in these bodies.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Releases a /slow handler that is still waiting so its thread can finish; stop(0) does
        // not wait for open exchanges.
        slowRelease.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private Map<String, Object> params() {
        // Each call posts page=2 through the builder; the echo test looks for that value.
        return RequestEntityBuilder2.build(Collections.singletonMap("page", 2));
    }

    /**
     * Polls for up to 60 s, idling the main looper each time so queued callbacks run. On timeout
     * it returns quietly and the test's assertions fail instead.
     */
    private void await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (got[0] == null && got[1] == null && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private <T> ApiBase.ResponseMoldel<T> listener() {
        return new ApiBase.ResponseMoldel<T>() {
            @Override
            public void onSuccess(T t) {
                got[0] = t;
            }

            @Override
            public void onFailure(int code, String msg) {
                got[1] = code + " " + msg;
            }
        };
    }

    @Test
    public void dataIsParsedIntoAnObject() throws Exception {
        ApiBase2.post(url("/obj"), params(), new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
            @Override
            public void onSuccess(AliyunOssAuthModel model) {
                got[0] = model;
            }

            @Override
            public void onFailure(int code, String msg) {
                got[1] = code + " " + msg;
            }
        });
        await();
        // The nested authorization object arrives as a typed model.
        assertEquals("http://oss.local/", ((AliyunOssAuthModel) got[0]).getAuthorization().getHost());
    }

    @Test
    public void dataIsParsedIntoAList() throws Exception {
        ApiBase2.post(url("/list"), params(), new ApiBase.ResponseMoldel<List<DicModel>>() {
            @Override
            public void onSuccess(List<DicModel> list) {
                got[0] = list;
            }

            @Override
            public void onFailure(int code, String msg) {
                got[1] = code + " " + msg;
            }
        });
        await();
        List<?> list = (List<?>) got[0];
        assertEquals(2, list.size());
        assertEquals("数学", ((DicModel) list.get(1)).getName());
    }

    @Test
    public void stringListenerGetsABareStringOrTheJsonText() throws Exception {
        Map<String, Object> common = new HashMap<>();
        common.put("token", "t1");
        common.put("page", 1);
        // Common params are global, so the finally block clears them for the other tests.
        RequestEntityBuilder2.setCommonParams(common);
        try {
            ApiBase.ResponseMoldel<String> listener = new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onSuccess(String s) {
                    got[0] = s;
                }

                @Override
                public void onFailure(int code, String msg) {
                    got[1] = code + " " + msg;
                }
            };
            ApiBase2.post(url("/echo"), params(), listener);
            await();
            // The echoed form holds the common token, and the call's own page wins over the common one.
            String form = (String) got[0];
            assertTrue(form, form.contains("token=t1") && form.contains("page=2") && !form.contains("page=1"));

            // Cleared so that await waits for the second response instead of returning at once.
            got[0] = null;
            ApiBase2.post(url("/obj"), params(), listener);
            await();
            // With a String listener, object data is handed over as its JSON text rather than
            // parsed.
            assertTrue((String) got[0], ((String) got[0]).startsWith("{\"authorization\":{\"host\""));
        } finally {
            RequestEntityBuilder2.setCommonParams(new HashMap<>());
        }
    }

    @Test
    public void businessCodeGoesToOnFailureWithItsMessage() throws Exception {
        ApiBase2.post(url("/biz"), params(), this.<Object>listener());
        await();
        // Code and message come from the body even though the HTTP status was 200.
        assertEquals("1201 请输入图形验证码", got[1]);
    }

    @Test
    public void httpErrorStatusGoesToOnFailure() throws Exception {
        ApiBase2.post(url("/missing"), params(), this.<Object>listener());
        await();
        // The HTTP status becomes the failure code, followed by a message.
        assertTrue(String.valueOf(got[1]), String.valueOf(got[1]).startsWith("500 "));
    }

    @Test
    public void cancelledCallEndsWithMinusTwo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The overload taking a context ties the call to it, so HttpComponent.cancel can end the
        // call.
        ApiBase2.post(context, url("/slow"), params(), this.<String>listener());
        // Cancels only once the request is at the server, so the call being cancelled is in
        // flight.
        assertTrue(slowArrived.await(60, TimeUnit.SECONDS));
        HttpComponent.cancel(context);
        await();
        assertNull(got[0]);
        // A cancelled call never reaches onSuccess and fails with code -2.
        assertTrue(String.valueOf(got[1]), String.valueOf(got[1]).startsWith("-2 "));
    }
}
