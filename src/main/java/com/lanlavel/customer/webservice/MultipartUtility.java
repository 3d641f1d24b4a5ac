/*
 * Streams a multipart/form-data body straight into an HttpURLConnection. The constructor opens the
 * connection and its output stream. addFilePartData writes one boundary-delimited part per map
 * entry, and finish writes the closing boundary and reads the whole reply. The calls must come in
 * that order: construct, any number of addFilePartData, then finish exactly once, since finish
 * closes the stream.
 */
package com.lanlavel.customer.webservice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * One multipart/form-data POST: the parts are written as they are added, and finish() closes the
 * body and returns the reply's bytes. An error status throws IOException from finish().
 */
public class MultipartUtility {

    private static final String LINE_END = "\r\n";

    /**
     * The boundary holds the creation time in milliseconds, so it differs between requests made at
     * different times.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final HttpURLConnection connection;
    private final OutputStream out;

    public MultipartUtility(URL url) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream connects, so the request properties above cannot be changed
        // after construction.
        out = connection.getOutputStream();
    }

    /**
     * Adds one part per entry. A value that names an existing file is sent as that file, with its
     * name and content type; any other value is sent as a text field.
     */
    public void addFilePartData(HashMap<String, String> params) throws IOException {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            File file = new File(entry.getValue());
            // Every part, text or file, starts with a dash-prefixed boundary line.
            write("--" + boundary + LINE_END);
            // A value counts as a file path whenever a regular file exists there: "/sdcard/a.jpg"
            // is uploaded as a.jpg with type image/jpeg, while "hello" is sent as a text field.
            if (file.isFile()) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                // An unknown extension falls back to application/octet-stream. The blank line
                // after the headers starts the part body.
                write("Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_END + LINE_END);
                InputStream in = new FileInputStream(file);
                copy(in, out);
                in.close();
                // CRLF after the file bytes puts the next boundary on its own line.
                write(LINE_END);
            } else {
                write("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                write("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                write(entry.getValue() + LINE_END);
            }
        }
    }

    public byte[] finish() throws IOException {
        // The boundary with two trailing dashes ends the body; nothing can be added after it.
        write("--" + boundary + "--" + LINE_END);
        out.close();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // getInputStream throws IOException for an HTTP error status, so bytes are only returned
        // for a success reply.
        InputStream in = connection.getInputStream();
        copy(in, reply);
        in.close();
        connection.disconnect();
        return reply.toByteArray();
    }

    private void write(String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    /**
     * Copies in 4 KB chunks until end of stream and closes neither stream; the callers close them.
     */
    private static void copy(InputStream in, OutputStream to) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            to.write(buffer, 0, read);
        }
    }
}
