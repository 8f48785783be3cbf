/* Stand-in for the pudding base toolkit's HTTP helper (com.pudding.net28.http); not the real library. */
package com.pudding.net28.http;

import com.google.gson.Gson;
import com.pudding.net28.PuddingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpToolkit {

    /** POSTs the pairs as application/x-www-form-urlencoded (UTF-8) and returns the reply body. */
    public static String doPostAll(String url, List<? extends NameValuePair> form, List<BasicHeader> headers)
            throws PuddingException, IOException {
        StringBuilder body = new StringBuilder();
        for (NameValuePair p : form) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (BasicHeader h : headers) conn.setRequestProperty(h.getName(), h.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new PuddingException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) buf.write(chunk, 0, n);
            in.close();
            return new String(buf.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** Parses JSON into the given type (a Class or a TypeToken's Type) with Gson. */
    public static Object dataSwitch(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
