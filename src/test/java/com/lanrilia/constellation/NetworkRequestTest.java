/*
 * Checks how NetworkRequestInterface reports three failures: an error status whose body carries a
 * message goes to onAbnormal with code and message, a refused connection goes to onError, and a
 * 200 answer that is not JSON also goes to onError.
 */
package com.lanrilia.constellation;

import static org.junit.Assert.assertEquals;

import com.lanrilia.constellation.tools.NetworkRequestInterface;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

public class NetworkRequestTest extends AppTestBase {

    @Test
    public void refusalNoAnswerAndUnreadableJson() throws Exception {
        // a refusal sent with an HTTP error status still carries the server's message
        assertEquals("abnormal 404 接口不存在: /app/none", call("/app/none"));

        // Binding a free loopback port and closing it leaves a port where connections are refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // This overrides the address freshProcess set; the next test gets it set again.
        System.setProperty("constellation.server", "http://127.0.0.1:" + closed.getLocalPort());
        assertEquals("error", call("/app/sso/login"));

        // A JDK HTTP server on a free loopback port that answers every path with an HTML page.
        HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        html.createContext("/", ex -> {
            byte[] body = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, since the body has
            // Chinese text.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        html.start();
        try {
            System.setProperty("constellation.server", "http://127.0.0.1:" + html.getAddress().getPort());
            assertEquals("error", call("/app/sso/login"));
        } finally {
            // Stopped in finally so the server shuts down even when the assertion fails.
            html.stop(0);
        }
    }

    private static String call(String path) throws InterruptedException {
        // A one-element array lets the anonymous callback store a result in an effectively final
        // local.
        String[] got = new String[1];
        NetworkRequestInterface.getInterface().setUrl(path)
                .addData("appCode", MyApplication.getAppCode())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        got[0] = "success";
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        got[0] = "abnormal " + code + " " + msg;
                    }

                    @Override
                    public void onError() {
                        got[0] = "error";
                    }
                }).requestData();
        // idleUntil gives up after 15 seconds, in which case null is returned and the assertion
        // fails.
        idleUntil(() -> got[0] != null);
        return got[0];
    }
}
