// Part of the backend stand-in (stubs.backend.Backend): the social side's own state (tick-ins and
// events, reports, pushes, the frozen discover feeds), next to the user records in Store.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes lock this object while they read or change it. A tick-in is a JsonObject: id, id_user,
 * the place's id_foursquare_location / category_id / loc_* keys, checkin_description,
 * checkin_duration (hours), checkin_purpose_lookup_category / _code, checkin_type ("invite" for an
 * event), start_ms, expire_ms, checkout_ms (0 while ticked in), invited (ids), rsvps (id → code).
 */
public final class SocialState {

    private static volatile SocialState current;

    final List<JsonObject> checkins = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> pushes = new ArrayList<>();
    /** The discover feed of each user as it was when the first page was asked for. */
    final Map<Integer, List<Integer>> feeds = new HashMap<>();
    final AtomicInteger ids = new AtomicInteger(500);

    SocialState() {
        current = this;
    }

    /** The state of the running backend, or null before Backend.start(). */
    public static SocialState current() {
        return current;
    }

    /** Copies of every tick-in and event, oldest first. */
    public synchronized List<JsonObject> checkins() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject checkin : checkins) {
            copy.add(checkin.deepCopy());
        }
        return copy;
    }
}
