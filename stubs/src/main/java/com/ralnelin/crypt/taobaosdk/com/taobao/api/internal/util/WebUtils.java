package com.ralnelin.crypt.taobaosdk.com.taobao.api.internal.util;

import org.springframework.util.FileCopyUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the Taobao TOP SDK's WebUtils, which no registry here serves: plain HTTP through
 * java.net.
 */
public class WebUtils {

    /**
     * Joins the parameters that have a value as name=value pairs, encoded in charset.
     */
    public static String buildQuery(Map<String, String> params, String charset) throws IOException {
        if (params == null) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (StringUtils.isEmpty(param.getKey()) || StringUtils.isEmpty(param.getValue())) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), charset));
        }
        return query.toString();
    }

    public static URL buildGetUrl(String url, String query) throws IOException {
        if (StringUtils.isEmpty(query)) {
            return new URL(url);
        }
        return new URL(url + (url.contains("?") ? "&" : "?") + query);
    }

    public static HttpURLConnection getConnection(URL url, String method, String ctype,
                                                  Map<String, String> headerMap) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", ctype);
        if (headerMap != null) {
            for (Map.Entry<String, String> header : headerMap.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
    }

    /**
     * The body of the answer, in the charset it names (UTF-8 if none); an HTTP error is an IOException.
     */
    public static String getResponseAsString(HttpURLConnection conn) throws IOException {
        String charset = "UTF-8";
        String ctype = conn.getContentType();
        if (ctype != null && ctype.contains("charset=")) {
            charset = ctype.substring(ctype.indexOf("charset=") + "charset=".length()).trim();
        }
        return FileCopyUtils.copyToString(new InputStreamReader(conn.getInputStream(), charset));
    }
}
