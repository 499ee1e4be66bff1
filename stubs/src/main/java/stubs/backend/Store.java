// Part of the backend stand-in (stubs.backend.Backend): the state it keeps in memory, shared by its routes.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    /** Users by id, each as the JSON record the backend answers with (plus its own private keys). */
    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();

    /** Session tokens to user ids. */
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();

    public final AtomicInteger ids = new AtomicInteger(100);

    /** The user of a request's "TOKEN x" Authorization header, or null. */
    public JsonObject userOf(Backend.Request request) {
        if (request.token == null) {
            return null;
        }
        Integer id = tokens.get(request.token.replaceFirst("^TOKEN ", ""));
        return id == null ? null : users.get(id);
    }
}
