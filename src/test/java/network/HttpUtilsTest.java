/*
 * Tests HttpUtils against a local JDK HttpServer. The server echoes the request path as the body
 * and answers paths ending in /missing with 404. For /gbk it sends gzipped GBK text with matching
 * headers, which exercises readContent's decompression and charset handling. HttpUtils.reset runs
 * before each test, and the server is stopped after each one.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.alipay.sdk.exception.NetErrorException;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // HttpUtils keeps its state statically; reset clears whatever an earlier test left behind.
        HttpUtils.reset();
        // Port 0 lets the system pick a free port; the real port is read back into base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.getBytes("UTF-8");
            // The path is echoed as UTF-8 bytes; for example, a request for /a/hello gets the body
            // "/a/hello".
            if (path.endsWith("/gbk")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write("金币".getBytes("GBK"));
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=GBK");
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // For /gbk the length sent is the gzipped size, because body was replaced above.
            exchange.sendResponseHeaders(path.endsWith("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getsThroughTheSharedClient() throws Exception {
        // The base with "/a" and the path "/hello" join to /a/hello, which the server echoes back.
        assertEquals("/a/hello", HttpUtils.readContent(HttpUtils.execute(context, base + "/a", "/hello")));
        // Getting the right text back shows that the body was decompressed and then decoded as GBK
        // rather than UTF-8.
        assertEquals("金币", HttpUtils.readContent(HttpUtils.execute(context, base + "/a", "/gbk")));

        final HttpResponse[] heard = new HttpResponse[1];
        // The callback must receive the very response that is returned, which assertSame checks.
        HttpResponse response = HttpUtils.executeWithCallback(context, base + "/b", "/hello",
                r -> heard[0] = r);
        assertSame(response, heard[0]);
        assertEquals("/b/hello", HttpUtils.readContent(response));
        // A further call with the same base still reaches the path it names.
        assertEquals("/b/again", HttpUtils.readContent(HttpUtils.execute(context, base + "/b", "/again")));
    }

    @Test
    public void errorStatusThrowsWithTheStatus() throws Exception {
        try {
            // The 404 is expected to come out as a NetErrorException whose message contains the
            // status code.
            HttpUtils.readContent(HttpUtils.execute(context, base, "/missing"));
            fail();
        } catch (NetErrorException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }
    }
}
