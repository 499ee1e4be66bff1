// Stand-in for the app's backend and the web hosts it calls (none can be reached here): a small
// HTTP server on a loopback port, in the same JVM as the app, holding its state in memory. start()
// sets the system property solvotia.backend, which net.solvotia.apis.RetrofitClient reads to point
// every host the code names at this server (the placeholder hosts stay in the code).
package stubs.backend;

import com.google.firebase.storage.StorageStandIn;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    /** One request as a route sees it: the path's groups, the query, the headers and the body. */
    public static class Request {
        public final String method;
        public final Matcher path;
        public final String query;
        public final String token;
        public final byte[] body;

        Request(String method, Matcher path, String query, String token, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.token = token;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** The answer of a route: a status, a content type and the bytes. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int status, String json) {
            return new Reply(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private static class Entry {
        final String method;
        final Pattern pattern;
        final Route route;

        Entry(String method, Pattern pattern, Route route) {
            this.method = method;
            this.pattern = pattern;
            this.route = route;
        }
    }

    private static Backend running;

    private final HttpServer server;
    private final List<Entry> routes = new ArrayList<>();

    public final Store store = new Store();

    /** The minimum version code that the version file (tickel_update_check.json) asks for. */
    public volatile int minVersionCode = 1;

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        route("GET", "/tickel_update_check\\.json", r -> Reply.json(200,
                "{\"net.solvotia\":{\"minVersionCode\":" + minVersionCode + "}}"));
        // Firebase Storage's download URLs (.../o/<encoded path>) serve the stand-in's stored files.
        route("GET", "/o/(.+)", r -> {
            byte[] file = StorageStandIn.read(r.path.group(1));
            return file == null ? Reply.json(404, "{\"error\":\"Object does not exist at location.\"}")
                    : new Reply(200, "application/octet-stream", file);
        });
        AccountRoutes.install(this, store);
        SocialRoutes.install(this, store);
    }

    /** Starts the server (once per process) and points the app's hosts at it. */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            running = new Backend();
            running.server.start();
            // the deployment's switches in the database, as the real backend leaves them: the app is
            // open to every user (AppAccess) and sign-up asks for no invitation code (InviteScreenFlag)
            DatabaseReference db = FirebaseDatabase.getInstance().getReference();
            db.child("AppAccess").child("isActive").setValue(true);
            db.child("InviteScreenFlag").child("isActive").setValue(false);
            // and the app's settings (App_Setting, which the splash reads): 10 tick-ins a day, within
            // 500 m of a place, places searched within 1000 m, 30 days, 15 minutes
            DatabaseReference setting = db.child("App_Setting");
            setting.child("noOfCheckIn").setValue(10);
            setting.child("checkinDistance").setValue(500);
            setting.child("placeRadius").setValue(1000);
            setting.child("checkInMaxDay").setValue(30);
            setting.child("checkInTimeInterval").setValue(15);
        }
        System.setProperty("solvotia.backend", running.url());
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a route; the path is a regular expression over the whole path, its groups reach the route. */
    public void route(String method, String pathRegex, Route route) {
        routes.add(new Entry(method, Pattern.compile(pathRegex), route));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Request request = null;
            Route route = null;
            for (Entry e : routes) {
                Matcher m = e.pattern.matcher(path);
                if (e.method.equals(exchange.getRequestMethod()) && m.matches()) {
                    request = new Request(e.method, m, exchange.getRequestURI().getRawQuery(),
                            exchange.getRequestHeaders().getFirst("Authorization"), readAll(exchange.getRequestBody()));
                    route = e.route;
                    break;
                }
            }
            reply = route == null ? Reply.json(404, "{\"success\":false,\"message\":\"not found\"}") : route.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, "{\"success\":false,\"message\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
