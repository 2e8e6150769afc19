/*
 * Performs HTTP GET requests on top of WebUtils and returns the response body as a string. doGet
 * encodes params into a query with the given charset, appends it to the URL, and opens a
 * connection with a form content type, the caller's headers and an Accept header, then reads the
 * response. The connection is disconnected in finally if it was opened, and IOExceptions are
 * rethrown through Throwables.
 */
package com.ralnelin.crypt.taobao;

import com.ralnelin.crypt.taobaosdk.com.taobao.api.internal.util.WebUtils;
import com.ralnelin.crypt.util.Throwables;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * http util
 */
public class WebExUtils {

    private static final String METHOD_POST = "POST";

    private static final String METHOD_GET = "GET";

    /**
     * 执行HTTP GET请求。
     *
     * @param url
     *            请求地址
     * @param params
     *            请求参数
     *
     * @return 响应字符串
     */
    public static String doGet(String url, Map<String, String> params, String charset,
                               Map<String, String> headerMap) {
        // Stays null if building the query or URL fails, so finally only disconnects a connection
        // that was actually opened.
        HttpURLConnection conn = null;
        String rsp = null;
        try {
            String ctype = "application/x-www-form-urlencoded;charset=" + charset;
            String query = WebUtils.buildQuery(params, charset);
            conn = getConnection(buildGetUrl(url, query), METHOD_GET, ctype, headerMap);
            rsp = getResponseAsString(conn);
        } catch (IOException e) {
            Throwables.rethrow(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return rsp;
    }

    private static HttpURLConnection getConnection(URL url, String method, String ctype,
                                                   Map<String, String> headerMap) throws IOException {
        HttpURLConnection connection = WebUtils.getConnection(url, method, ctype, headerMap);
        // Set after WebUtils.getConnection, so it replaces any Accept value set earlier by that
        // call or by headerMap.
        connection.setRequestProperty("Accept", "text/xml,text/javascript,text/html,*/*");
        return connection;
    }

    private static URL buildGetUrl(String url, String query) throws IOException {
        return WebUtils.buildGetUrl(url, query);
    }

    protected static String getResponseAsString(HttpURLConnection conn) throws IOException {
        return WebUtils.getResponseAsString(conn);
    }


}
