/*
 * Sends a form-encoded HTTP POST through the standard HttpURLConnection and returns the response
 * stream. post is the only method, and nothing is kept between calls.
 */
package billing.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpPoster {

    /**
     * Posts params form-encoded and returns the reply's body. The system property report.server
     * (such as http://127.0.0.1:8080) takes the place of the URL's scheme, host and port.
     */
    public static InputStream post(String url, String userAgent, Map<String, String> params) throws IOException {
        // Joins key=value pairs with '&' in the map's iteration order; an empty map sends an empty
        // body. Every key and value goes through URLEncoder, so {a="1 2"} gives a=1+2.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        String server = System.getProperty("report.server");
        if (server != null) {
            // Matches only a lowercase scheme and replaces everything up to the first '/' after
            // "://". replaceFirst reads '$' and '\' in the replacement as group references and
            // escapes.
            url = url.replaceFirst("^[a-z]+://[^/]+", server);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Closing the output stream sends the body; the response is asked for only after that.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getInputStream throws IOException for an error status such as 404. The caller must close
        // the returned stream, and the connection is not disconnected here.
        return connection.getInputStream();
    }
}
