/*
 * Starts a JDK HttpServer on a free local port, posts a text field and a temporary file through
 * MultipartUtility, and checks both the reply bytes that finish returns and the multipart body the
 * server received.
 */
package com.lanlavel.customer.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;

public class MultipartUtilityTest {

    /**
     * The handler thread sets these before it sends its reply, so they are filled once finish has
     * returned the reply.
     */
    private String contentType;
    private String body;

    @Test
    public void postsTextAndFilePartsAndReturnsTheReply() throws Exception {
        // Port 0 lets the system pick a free port, which the URL below reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                ByteArrayOutputStream read = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                // Reads the body one byte at a time until end of stream.
                for (int b; (b = in.read()) != -1; ) {
                    read.write(b);
                }
                body = read.toString("UTF-8");
                byte[] reply = "{\"status\":\"Success\"}".getBytes("UTF-8");
                // The exact reply length is sent so the client knows where the body ends.
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        File file = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("JPEGDATA".getBytes("UTF-8"));
        out.close();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("customerId", "42");
            // The image entry holds a file path; the assertions require it to be sent as a file
            // part with the file's name and image/jpeg, while customerId goes as a plain field.
            params.put("image", file.getPath());
            MultipartUtility multipart = new MultipartUtility(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/upload"));
            multipart.addFilePartData(params);

            assertEquals("{\"status\":\"Success\"}", new String(multipart.finish(), "UTF-8"));
            assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
            // The boundary is everything after the first "=" in the header.
            String boundary = contentType.substring(contentType.indexOf('=') + 1);
            assertTrue(body, body.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"customerId\"\r\n"));
            assertTrue(body, body.contains("\r\n\r\n42\r\n"));
            assertTrue(body, body.contains("name=\"image\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\nJPEGDATA\r\n"));
            // The body must end with the closing boundary, which has two extra dashes.
            assertTrue(body, body.endsWith("--" + boundary + "--\r\n"));
        } finally {
            // Runs even when an assertion fails, so the server always stops and the temporary file
            // is removed.
            server.stop(0);
            file.delete();
        }
    }
}
