// Stand-in for WeChat's web API (api.weixin.qq.com), a sign-in server that can't be had here: an
// HTTPS server on 127.0.0.1:443. The build makes its certificate (target/weixin.jks, also the
// trust store) and stubs/hosts points the name at this machine.
package weixin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeixinApiServer {
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Only code is read here: appid, secret and grant_type, which WeChat's endpoint requires,
        // are ignored. A code is never used up, so the same code always gives the same token and
        // openid, whereas WeChat accepts each code only once.
        server.createContext("/sns/oauth2/access_token", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String code = query(exchange).get("code");
                if (code == null) {
                    answer(exchange, "{\"errcode\":41008,\"errmsg\":\"missing code\"}");
                } else {
                    answer(exchange, "{\"access_token\":\"" + digest("token", code) + "\",\"expires_in\":7200,"
                            + "\"openid\":\"" + digest("openid", code) + "\",\"scope\":\"snsapi_userinfo\"}");
                }
            }
        });
        // Any token is accepted with any openid, and none ever expires, whereas WeChat rejects a
        // token that is unknown or past its expires_in.
        server.createContext("/sns/userinfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                String token = query.get("access_token");
                String openid = query.get("openid");
                if (token == null || openid == null) {
                    answer(exchange, "{\"errcode\":41001,\"errmsg\":\"missing access_token or openid\"}");
                } else {
                    answer(exchange, "{\"openid\":\"" + openid + "\",\"nickname\":\"user" + openid.substring(0, 6)
                            + "\",\"unionid\":\"" + digest("unionid", token + openid) + "\"}");
                }
            }
        });
        server.start();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && !kv[1].isEmpty()) {
                    values.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        return values;
    }

    private static String digest(String kind, String value) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((kind + ":" + value).getBytes("UTF-8"));
            return String.format("%064x", new BigInteger(1, hash)).substring(0, 28);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
