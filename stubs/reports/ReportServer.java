/*
 * Each POST's decoded report and User-Agent go into copy-on-write lists, so tests can read them
 * safely after the app's thread has posted; the status is always 200.
 */
package reports;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the publisher's report endpoints, which can't be had here: a small HTTP server on
 * this machine. It keeps the "report" parameter of each form-encoded POST and answers
 * {"result":1} when the report parses as JSON, else {"result":0}. Point the app at it with the
 * system property report.server=http://127.0.0.1:PORT.
 */
public class ReportServer implements HttpHandler {

    private final HttpServer server;
    public final List<String> reports = new CopyOnWriteArrayList<>();
    public final List<String> userAgents = new CopyOnWriteArrayList<>();

    /**
     * Port 0 takes a free port.
     */
    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
        String report = null;
        // If several report parameters come, the last one wins; with none, null is recorded, and
        // the reply is result 0.
        for (String param : body.split("&")) {
            if (param.startsWith("report=")) {
                report = URLDecoder.decode(param.substring(7), "UTF-8");
            }
        }
        reports.add(report);
        userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
        int result = 1;
        try {
            new JSONObject(report);
        } catch (JSONException | NullPointerException e) {
            result = 0;
        }
        byte[] reply = ("{\"result\":" + result + "}").getBytes("UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
