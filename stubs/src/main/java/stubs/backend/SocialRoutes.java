// Part of the backend stand-in (stubs.backend.Backend): discover, hints and matches, profiles of others,
// blocks and reports, check-ins and places, events and RSVPs, notifications, and the outside web APIs
// (Foursquare, Mapbox, Eventbrite) at their paths.
package stubs.backend;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.Backend.Reply;
import stubs.backend.Backend.Request;

/**
 * Keys this side keeps on user records: "_search" (search settings), "_likes", "_dislikes",
 * "_tickles" (ids this user gave that hint to), "_reported", "_blocked" (shared with AccountRoutes). It reads the
 * public keys AccountRoutes writes, "_profile_details" and "_deactivated". List endpoints take
 * page_size N as "rows N-10 .. N-1": the app grows N by 10 and appends each answer.
 */
final class SocialRoutes {

    private static final String LIKE = "1301";
    private static final String TICKLE = "1302";
    private static final String DISLIKE = "1303";
    private static final String JOIN = "115";
    private static final String CANT_JOIN = "113";
    private static final String GENDER_ALL = "104";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final double NEARBY_METRES = 50000;
    private static final long HOUR = 3600000L;

    private interface Handler {
        Reply handle(Request request, JsonObject me) throws Exception;
    }

    private final Store store;
    private final SocialState state;

    private SocialRoutes(Store store, SocialState state) {
        this.store = store;
        this.state = state;
    }

    static void install(Backend backend, Store store) {
        new SocialRoutes(store, new SocialState()).register(backend);
    }

    private void register(Backend b) {
        on(b, "GET", "/api/v1/discover/users/?", this::feed);
        on(b, "GET", "/api/v1/discover/users/(active|new|nearby)/?", this::search);
        on(b, "GET", "/api/v1/discover/settings/?", (r, me) -> ok(result(true, ""), "data", settings(me)));
        on(b, "PATCH", "/api/v1/discover/settings/?", this::updateSettings);
        on(b, "POST", "/api/v1/users/hints/?", this::hint);
        on(b, "GET", "/api/v1/users/connections/?", this::connections);
        on(b, "GET", "/api/v1/users/(\\d+)/card/?", this::card);
        on(b, "GET", "/api/v1/users/(\\d+)/lookups/?", this::lookups);
        on(b, "GET", "/api/v1/users/(\\d+)/social/?", this::social);
        on(b, "GET", "/api/v1/users/(\\d+)/places/favourites/?", (r, me) -> favourites(user(r)));
        on(b, "GET", "/api/v1/users/(\\d+)/can-message/?", this::canMessage);
        on(b, "GET", "/api/v1/users/(\\d+)/common-interests/?", this::commonInterests);
        on(b, "POST", "/api/v1/users/blocks/?", this::block);
        on(b, "POST", "/api/v1/users/reports/?", this::report);
        on(b, "GET", "/api/v1/checkins/nearby/(\\d+)/([^/]+)/([^/]+)/?", this::nearby);
        on(b, "GET", "/api/v1/checkins/current/?", this::current);
        on(b, "POST", "/api/v1/checkins/?", this::createCheckin);
        on(b, "PATCH", "/api/v1/checkins/?", this::updateCheckin);
        on(b, "PUT", "/api/v1/checkins/checkout/?", this::checkout);
        on(b, "POST", "/api/v1/checkins/notifications/?", (r, me) -> invite(me, body(r), "checkin_id"));
        on(b, "POST", "/api/v1/checkins/invitations/?", (r, me) -> invite(me, body(r), "tickin_id"));
        on(b, "GET", "/api/v1/checkins/(\\d+)/invitations/?", this::invited);
        on(b, "GET", "/api/v1/places/favourites/?", (r, me) -> favourites(me));
        on(b, "GET", "/api/v1/places/([^/]+)/checkin/?", this::placeDetail);
        on(b, "GET", "/api/v1/places/([^/]+)/checkins/?", this::othersAtPlace);
        on(b, "GET", "/api/v1/places/([^/]+)/checkins/previous/?", this::previousAtPlace);
        on(b, "GET", "/api/v1/events/?", this::events);
        on(b, "GET", "/api/v1/events/(\\d+)/?", this::eventDetail);
        on(b, "DELETE", "/api/v1/events/(\\d+)/?", this::deleteEvent);
        on(b, "GET", "/api/v1/events/(\\d+)/rsvps/?", this::rsvpUsers);
        on(b, "POST", "/api/v1/events/rsvps/?", this::rsvp);
        on(b, "POST", "/api/v1/notifications/push/?", this::push);
        b.route("GET", "/v2/venues/search/?", this::foursquare);
        b.route("GET", "/geocoding/v5/mapbox\\.places/(.+)\\.json", this::mapbox);
        b.route("GET", "(?:/www\\.eventbriteapi\\.com)?/v3/events/search/?", this::eventbrite);
    }

    /** A route for a signed-in user; it runs with the social state locked. */
    private void on(Backend backend, String method, String path, Handler handler) {
        backend.route(method, path, r -> {
            JsonObject me = store.userOf(r);
            if (me == null) {
                return Reply.json(401, "{\"success\":false,\"message\":\"Invalid token.\"}");
            }
            synchronized (state) {
                return handler.handle(r, me);
            }
        });
    }

    // ---- discover ----

    /** The discover cards: first page freezes the candidate order, later pages read from it. */
    private Reply feed(Request r, JsonObject me) {
        int pageSize = num(query(r).get("page_size"), 10);
        List<Integer> order = state.feeds.get(id(me));
        if (order == null || pageSize <= 10) {
            order = new ArrayList<>();
            for (JsonObject u : candidates(me, "")) {
                if (!idList(me, "_likes").contains(id(u)) && !idList(me, "_dislikes").contains(id(u))) {
                    order.add(id(u));
                }
            }
            state.feeds.put(id(me), order);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int id : order) {
            JsonObject u = store.users.get(id);
            if (u != null && !blocked(me, u)) {
                rows.add(userRow(u, me));
            }
        }
        return list(rows, pageSize);
    }

    private Reply search(Request r, JsonObject me) {
        Map<String, String> q = query(r);
        List<JsonObject> users = candidates(me, q.containsKey("search") ? q.get("search") : "");
        String mode = r.path.group(1);
        if (mode.equals("active")) {
            users.sort(Comparator.comparing((JsonObject u) -> str(u, "last_update_date")).reversed());
        } else if (mode.equals("new")) {
            users.sort(Comparator.comparing((JsonObject u) -> str(u, "date_join")).thenComparing(SocialRoutes::id).reversed());
        } else {
            users.sort(Comparator.comparingDouble(u -> distance(me, u)));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : users) {
            rows.add(userRow(u, me));
        }
        return list(rows, num(q.get("page_size"), 10));
    }

    /** Other users that pass the search settings (gender, age range) and the keywords, not blocked either way. */
    private List<JsonObject> candidates(JsonObject me, String keywords) {
        JsonObject settings = settings(me);
        int from = num(settings.get("age_from"), 18);
        int thru = num(settings.get("age_thru"), 55);
        String gender = str(settings, "gender_code_lookup");
        String words = keywords.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : store.users.values()) {
            if (id(u) == id(me) || blocked(me, u) || str(u, "_deactivated").equals("true")) {
                continue;
            }
            int age = age(u);
            if (age > 0 && (age < from || (thru < 55 && age > thru))) {
                continue;
            }
            if (!gender.isEmpty() && !gender.equals(GENDER_ALL) && !gender.equals(gender(u))) {
                continue;
            }
            String name = (str(u, "first_name") + " " + str(u, "last_name") + " " + str(u, "display_name")).toLowerCase(Locale.ROOT);
            if (!words.isEmpty() && !name.contains(words)) {
                continue;
            }
            users.add(u);
        }
        users.sort(Comparator.comparingInt(SocialRoutes::id));
        return users;
    }

    private JsonObject settings(JsonObject me) {
        if (me.has("_search") && me.get("_search").isJsonObject()) {
            return me.getAsJsonObject("_search");
        }
        JsonObject s = new JsonObject();
        s.addProperty("age_from", 18);
        s.addProperty("age_thru", 55);
        s.addProperty("weight_from", 0);
        s.addProperty("weight_thru", 0);
        s.addProperty("maximum_distance", 0);
        s.addProperty("show_me_online", false);
        s.addProperty("show_me_online_people_only", false);
        s.addProperty("available_to_talk", false);
        s.addProperty("available_to_chat", false);
        s.addProperty("available_to_video_call", false);
        s.addProperty("gender_code_lookup_category", 1);
        s.addProperty("gender_code_lookup", GENDER_ALL);
        return s;
    }

    private Reply updateSettings(Request r, JsonObject me) {
        JsonObject body = body(r);
        JsonObject s = settings(me).deepCopy();
        for (String key : new String[]{"age_from", "age_thru", "weight_from", "weight_thru", "maximum_distance", "gender_code_lookup_category"}) {
            if (body.has(key)) {
                s.addProperty(key, num(body.get(key), 0));
            }
        }
        for (String key : new String[]{"show_me_online", "show_me_online_people_only", "available_to_talk", "available_to_chat", "available_to_video_call"}) {
            if (body.has(key)) {
                s.addProperty(key, str(body, key).equals("true"));
            }
        }
        if (body.has("gender_code_lookup")) {
            s.addProperty("gender_code_lookup", str(body, "gender_code_lookup"));
        }
        if (num(s.get("age_from"), 18) > num(s.get("age_thru"), 55)) {
            return fail("0000");
        }
        me.add("_search", s);
        state.feeds.remove(id(me));
        JsonObject data = s.deepCopy();
        copyAppFields(body, data);
        return ok(result(true, ""), "data", data);
    }

    // ---- hints, matches, connections ----

    private Reply hint(Request r, JsonObject me) {
        JsonObject body = body(r);
        int other = num(body.get("id_user_hint"), 0);
        String code = str(body, "hint_code_lookup");
        JsonObject them = store.users.get(other);
        if (them == null || other == id(me) || blocked(me, them)) {
            return fail("User not found.");
        }
        String name = str(me, "first_name");
        if (code.equals(LIKE)) {
            removeId(me, "_dislikes", other);
            if (addId(me, "_likes", other)) {
                notify(other, "3001", id(me), name + " sent you a hi", null);
            }
        } else if (code.equals(DISLIKE)) {
            removeId(me, "_likes", other);
            addId(me, "_dislikes", other);
        } else if (code.equals(TICKLE)) {
            addId(me, "_tickles", other);
            notify(other, "3002", id(me), "You were tickled by " + name, null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id_user_hint", other);
        data.addProperty("hint_code_lookup", code);
        data.addProperty("hint_code_lookup_category", num(body.get("hint_code_lookup_category"), 13));
        copyAppFields(body, data);
        data.addProperty("both_are_connected", matched(me, them));
        return ok(result(true, ""), "data", data);
    }

    private static boolean matched(JsonObject a, JsonObject b) {
        return idList(a, "_likes").contains(id(b)) && idList(b, "_likes").contains(id(a));
    }

    /** Connections are matches (both liked each other), not blocked either way. */
    private List<JsonObject> matches(JsonObject me) {
        List<JsonObject> users = new ArrayList<>();
        for (int id : idList(me, "_likes")) {
            JsonObject u = store.users.get(id);
            if (u != null && matched(me, u) && !blocked(me, u)) {
                users.add(u);
            }
        }
        users.sort(Comparator.comparingInt(SocialRoutes::id));
        return users;
    }

    private Reply connections(Request r, JsonObject me) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : matches(me)) {
            rows.add(userRow(u, me));
        }
        return list(rows, num(query(r).get("page_size"), 10));
    }

    private Reply canMessage(Request r, JsonObject me) {
        JsonObject them = user(r);
        if (them == null) {
            return fail("User not found.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("flag", matched(me, them) && !blocked(me, them));
        return ok(result(true, ""), "data", data);
    }

    // ---- profiles of others ----

    private Reply card(Request r, JsonObject me) {
        JsonObject u = user(r);
        if (u == null || blocked(me, u)) {
            return fail("User not found.");
        }
        JsonObject card = new JsonObject();
        card.addProperty("id_user", id(u));
        card.addProperty("first_name", str(u, "first_name"));
        card.addProperty("last_name", str(u, "last_name"));
        card.addProperty("age", age(u));
        card.addProperty("user_badge_code_lookup", str(u, "user_badge_code_lookup"));
        card.addProperty("display_name", str(u, "display_name"));
        card.addProperty("display_headline", str(u, "display_headline"));
        card.addProperty("intro_voice", str(u, "intro_voice"));
        card.addProperty("height", num(u.get("height"), 0));
        card.addProperty("weight", num(u.get("weight"), 0));
        card.addProperty("display_location", str(u, "display_location"));
        card.addProperty("person_details", str(u, "person_details"));
        card.addProperty("media", str(u, "profile_pic"));
        card.addProperty("gender_code_lookup", gender(u));
        card.addProperty("ethnicity_code_lookup", detailCode(u, 2));
        card.addProperty("country_code", str(u, "country_code"));
        card.addProperty("home_country", str(u, "home_country"));
        card.addProperty("loc_name", str(u, "loc_name"));
        JsonArray like = new JsonArray();
        String given = idList(me, "_likes").contains(id(u)) ? LIKE : idList(me, "_dislikes").contains(id(u)) ? DISLIKE
                : idList(me, "_tickles").contains(id(u)) ? TICKLE : null;
        if (given != null) {
            JsonObject l = new JsonObject();
            l.addProperty("hint_code_lookup", given);
            like.add(l);
        }
        JsonObject data = new JsonObject();
        data.add("profile_card", card);
        data.add("profile_card_pictures", new JsonArray());
        data.add("profile_card_like", like);
        data.addProperty("is_match", matched(me, u));
        return ok(result(true, ""), "data", data);
    }

    /** The user's profile lookups, each marked is_same when the viewer picked the same one. */
    private Reply lookups(Request r, JsonObject me) {
        JsonObject u = user(r);
        if (u == null || blocked(me, u)) {
            return fail("User not found.");
        }
        Set<String> mine = new HashSet<>();
        for (JsonObject d : details(me)) {
            mine.add(num(d.get("profile_code_lookup_category"), 0) + "/" + str(d, "profile_code_lookup"));
        }
        JsonArray data = new JsonArray();
        for (JsonObject d : details(u)) {
            int category = num(d.get("profile_code_lookup_category"), 0);
            JsonObject row = new JsonObject();
            row.addProperty("profile_code_lookup_category", category);
            row.addProperty("profile_code_lookup", str(d, "profile_code_lookup"));
            row.addProperty("desc_lookup", str(d, "profile_code_lookup_desc"));
            row.addProperty("is_same", mine.contains(category + "/" + str(d, "profile_code_lookup")));
            data.add(row);
        }
        return ok(result(true, ""), "data", data);
    }

    /** Instagram, Twitter and YouTube links (901/902/903): none can be set here, so each is "". */
    private Reply social(Request r, JsonObject me) {
        JsonObject u = user(r);
        if (u == null || blocked(me, u)) {
            return fail("User not found.");
        }
        JsonArray data = new JsonArray();
        for (String code : new String[]{"901", "902", "903"}) {
            JsonObject row = new JsonObject();
            row.addProperty("social_url_code_lookup", code);
            row.addProperty("url", "");
            data.add(row);
        }
        return ok(result(true, ""), "data", data);
    }

    /** A user's favourite places: the places they ticked in at, latest first. */
    private Reply favourites(JsonObject u) {
        if (u == null) {
            return fail("User not found.");
        }
        JsonArray data = new JsonArray();
        for (JsonObject c : placesOf(id(u))) {
            JsonObject row = new JsonObject();
            row.addProperty("id_location", str(c, "id_foursquare_location"));
            row.addProperty("id_foursquare_location", str(c, "id_foursquare_location"));
            row.addProperty("loc_name", str(c, "loc_name"));
            row.addProperty("loc_description", str(c, "loc_description"));
            row.addProperty("loc_latitude", str(c, "loc_latitude"));
            row.addProperty("loc_longitude", str(c, "loc_longitude"));
            row.addProperty("loc_country", str(c, "loc_country"));
            row.addProperty("loc_cc", str(c, "loc_cc"));
            row.addProperty("loc_postal_code", str(c, "loc_postal_code"));
            row.addProperty("loc_city", str(c, "loc_city"));
            row.addProperty("loc_state", str(c, "loc_state"));
            row.addProperty("loc_image_url", str(c, "category_id"));
            data.add(row);
        }
        return ok(result(data.size() > 0, data.size() > 0 ? "" : "No favourite places."), "data", data);
    }

    /** Places both users ticked in at; success is false when there are none. */
    private Reply commonInterests(Request r, JsonObject me) {
        JsonObject u = user(r);
        if (u == null) {
            return fail("User not found.");
        }
        Set<String> theirs = new HashSet<>();
        for (JsonObject c : placesOf(id(u))) {
            theirs.add(str(c, "id_foursquare_location"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : placesOf(id(me))) {
            if (theirs.contains(str(c, "id_foursquare_location"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id_location", num(c.get("id"), 0));
                row.addProperty("loc_name", str(c, "loc_name"));
                row.addProperty("type", "checkin");
                row.addProperty("loc_latitude", dbl(c.get("loc_latitude"), 0));
                row.addProperty("loc_longitude", dbl(c.get("loc_longitude"), 0));
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return fail("No common interests.");
        }
        return list(rows, num(query(r).get("page_size"), 10));
    }

    private Reply block(Request r, JsonObject me) {
        int other = num(body(r).get("id_user_blocked"), 0);
        if (!store.users.containsKey(other) || other == id(me)) {
            return fail("User not found.");
        }
        addId(me, "_blocked", other);
        state.feeds.remove(id(me));
        JsonObject data = new JsonObject();
        data.addProperty("id_user", id(me));
        data.addProperty("id_user_blocked", other);
        return ok(result(true, ""), "data", data);
    }

    private Reply report(Request r, JsonObject me) {
        JsonObject body = body(r);
        int other = num(body.get("id_user_reported"), 0);
        if (!store.users.containsKey(other)) {
            return fail("User not found.");
        }
        JsonObject kept = body.deepCopy();
        kept.addProperty("id_user", id(me));
        state.reports.add(kept);
        addId(me, "_reported", other);
        JsonObject data = new JsonObject();
        data.addProperty("reporting_code_lookup", str(body, "reporting_code_lookup"));
        data.addProperty("addtional_info", str(body, "addtional_info"));
        copyAppFields(body, data);
        data.addProperty("reporting_code_lookup_category", num(body.get("reporting_code_lookup_category"), 0));
        data.addProperty("id_user_reported", other);
        return ok(result(true, ""), "data", data);
    }

    private Reply push(Request r, JsonObject me) {
        JsonObject kept = body(r).deepCopy();
        kept.addProperty("id_user", id(me));
        state.pushes.add(kept);
        return ok(result(true, ""));
    }

    // ---- tick-ins ----

    private Reply createCheckin(Request r, JsonObject me) {
        JsonObject body = body(r);
        JsonObject ci = child(body, "checkin");
        JsonObject loc = child(body, "location");
        String place = str(loc, "id_foursquare_location");
        if (place.isEmpty()) {
            return fail("Location is required.");
        }
        long now = System.currentTimeMillis();
        boolean event = !str(ci, "checkin_type").isEmpty();
        if (!event) {
            for (JsonObject c : state.checkins) {
                if (num(c.get("id_user"), 0) == id(me) && active(c, now) && !isEvent(c)) {
                    if (str(c, "id_foursquare_location").equals(place)) {
                        return fail("0032");
                    }
                }
            }
            for (JsonObject c : state.checkins) {
                if (num(c.get("id_user"), 0) == id(me) && active(c, now) && !isEvent(c)) {
                    c.addProperty("checkout_ms", now);
                }
            }
        }
        long start = event ? parseUtc(str(ci, "checkin_datetime"), now) : now;
        int hours = Math.max(1, num(ci.get("checkin_duration"), 1));
        JsonObject c = new JsonObject();
        c.addProperty("id", state.ids.incrementAndGet());
        c.addProperty("id_user", id(me));
        c.addProperty("id_foursquare_location", place);
        c.addProperty("category_id", str(ci, "category_id"));
        for (String key : new String[]{"loc_name", "loc_city", "loc_state", "loc_country", "loc_cc", "loc_description", "loc_postal_code"}) {
            c.addProperty(key, str(loc, key));
        }
        c.addProperty("loc_latitude", dbl(loc.get("loc_latitude"), 0));
        c.addProperty("loc_longitude", dbl(loc.get("loc_longitude"), 0));
        c.addProperty("checkin_description", str(ci, "checkin_description"));
        c.addProperty("checkin_duration", hours);
        c.addProperty("checkin_purpose_lookup_category", str(ci, "checkin_purpose_lookup_category"));
        c.addProperty("checkin_purpose_lookup_code", str(ci, "checkin_purpose_lookup_code"));
        c.addProperty("checkin_type", str(ci, "checkin_type"));
        c.addProperty("start_ms", start);
        c.addProperty("expire_ms", start + hours * HOUR);
        c.addProperty("checkout_ms", 0L);
        c.add("invited", new JsonArray());
        c.add("rsvps", new JsonObject());
        state.checkins.add(c);
        JsonObject data = new JsonObject();
        data.addProperty("checkin_id", num(c.get("id"), 0));
        return ok(result(true, ""), "data", data);
    }

    /** The creator changes an event's date/time, description and duration (hours). */
    private Reply updateCheckin(Request r, JsonObject me) {
        JsonObject body = body(r);
        JsonObject c = checkin(num(body.get("id_checkin"), 0));
        if (c == null || num(c.get("id_user"), 0) != id(me)) {
            return fail("Only the creator can change this tick-in.");
        }
        long start = parseUtc(str(body, "checkin_datetime"), c.get("start_ms").getAsLong());
        int hours = Math.max(1, num(body.get("checkin_duration"), num(c.get("checkin_duration"), 1)));
        c.addProperty("start_ms", start);
        c.addProperty("expire_ms", start + hours * HOUR);
        c.addProperty("checkin_duration", hours);
        if (body.has("checkin_description")) {
            c.addProperty("checkin_description", str(body, "checkin_description"));
        }
        return ok(result(true, ""));
    }

    private Reply checkout(Request r, JsonObject me) {
        String place = str(body(r), "id_foursquare_location");
        long now = System.currentTimeMillis();
        boolean left = false;
        for (JsonObject c : state.checkins) {
            if (num(c.get("id_user"), 0) == id(me) && active(c, now) && str(c, "id_foursquare_location").equals(place)) {
                c.addProperty("checkout_ms", now);
                left = true;
            }
        }
        return left ? ok(result(true, "")) : fail("You are not ticked in at this place.");
    }

    private Reply current(Request r, JsonObject me) {
        long now = System.currentTimeMillis();
        JsonObject row = new JsonObject();
        row.addProperty("checkin_status", false);
        for (JsonObject c : state.checkins) {
            if (num(c.get("id_user"), 0) == id(me) && active(c, now) && !isEvent(c)) {
                row.addProperty("checkin_status", true);
                row.addProperty("checkin_id", num(c.get("id"), 0));
                row.addProperty("id_foursquare_location", str(c, "id_foursquare_location"));
                row.addProperty("loc_name", str(c, "loc_name"));
            }
        }
        JsonArray data = new JsonArray();
        data.add(row);
        return ok(result(true, ""), "data", data);
    }

    /** Places within 50 km of the given point where someone is ticked in now, nearest first. */
    private Reply nearby(Request r, JsonObject me) {
        double lat = dbl(r.path.group(2), 0);
        double lng = dbl(r.path.group(3), 0);
        long now = System.currentTimeMillis();
        Map<String, JsonObject> places = new LinkedHashMap<>();
        for (int i = state.checkins.size() - 1; i >= 0; i--) {
            JsonObject c = state.checkins.get(i);
            JsonObject u = store.users.get(num(c.get("id_user"), 0));
            if (u == null || !active(c, now) || blocked(me, u)
                    || SocialData.distance(lat, lng, dbl(c.get("loc_latitude"), 0), dbl(c.get("loc_longitude"), 0)) > NEARBY_METRES) {
                continue;
            }
            String id = str(c, "id_foursquare_location");
            JsonObject row = places.get(id);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id_foursquare_location", id);
                row.addProperty("category_id", str(c, "category_id"));
                for (String key : new String[]{"loc_name", "loc_city", "loc_state", "loc_country"}) {
                    row.addProperty(key, str(c, key));
                }
                row.addProperty("loc_latitude", dbl(c.get("loc_latitude"), 0));
                row.addProperty("loc_longitude", dbl(c.get("loc_longitude"), 0));
                row.add("checkin_users", new JsonArray());
                places.put(id, row);
            }
            boolean listed = false;
            for (JsonElement e : row.getAsJsonArray("checkin_users")) {
                listed |= num(e.getAsJsonObject().get("id_user"), 0) == id(u);
            }
            if (!listed) {
                JsonObject user = new JsonObject();
                user.addProperty("id_user", id(u));
                user.addProperty("first_name", str(u, "first_name"));
                user.addProperty("media", str(u, "profile_pic"));
                row.getAsJsonArray("checkin_users").add(user);
            }
        }
        List<JsonObject> rows = new ArrayList<>(places.values());
        rows.sort(Comparator.comparingDouble(p -> SocialData.distance(lat, lng, dbl(p.get("loc_latitude"), 0), dbl(p.get("loc_longitude"), 0))));
        return list(rows, num(r.path.group(1), 10));
    }

    /** The place with the caller's current tick-in there (expiry empty when the caller is not ticked in). */
    private Reply placeDetail(Request r, JsonObject me) {
        String place = r.path.group(1);
        long now = System.currentTimeMillis();
        JsonObject mine = null;
        JsonObject any = null;
        Set<Integer> there = new HashSet<>();
        for (JsonObject c : state.checkins) {
            if (!str(c, "id_foursquare_location").equals(place)) {
                continue;
            }
            any = c;
            JsonObject u = store.users.get(num(c.get("id_user"), 0));
            if (active(c, now) && u != null && !blocked(me, u)) {
                there.add(id(u));
                if (id(u) == id(me)) {
                    mine = c;
                }
            }
        }
        JsonObject row = new JsonObject();
        JsonObject c = mine != null ? mine : any;
        if (c == null) {
            SocialData.Place p = SocialData.place(place);
            if (p == null) {
                return fail("Place not found.");
            }
            c = new JsonObject();
            c.addProperty("loc_name", p.name);
            c.addProperty("loc_description", p.address);
            c.addProperty("loc_latitude", p.lat);
            c.addProperty("loc_longitude", p.lng);
            c.addProperty("category_id", p.icon());
        }
        row.addProperty("id_foursquare_location", place);
        row.addProperty("total_checkin_count", there.size());
        for (String key : new String[]{"loc_name", "loc_description", "checkin_type", "category_id", "checkin_description",
                "checkin_purpose_lookup_code", "checkin_purpose_lookup_category"}) {
            row.addProperty(key, str(c, key));
        }
        row.addProperty("loc_latitude", str(c, "loc_latitude"));
        row.addProperty("loc_longitude", str(c, "loc_longitude"));
        row.addProperty("checkin_duration", str(c, "checkin_duration"));
        row.addProperty("expire_datetime", mine == null ? "" : utc(mine.get("expire_ms").getAsLong(), DATE_TIME));
        row.addProperty("expire_datetime_str", mine == null ? "" : utc(mine.get("expire_ms").getAsLong(), "hh:mm a"));
        JsonArray data = new JsonArray();
        data.add(row);
        return ok(result(true, ""), "data", data);
    }

    /** Everyone ticked in at the place now (the caller too; the app drops itself), latest first. */
    private Reply othersAtPlace(Request r, JsonObject me) {
        String place = r.path.group(1);
        long now = System.currentTimeMillis();
        List<JsonObject> rows = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (int i = state.checkins.size() - 1; i >= 0; i--) {
            JsonObject c = state.checkins.get(i);
            JsonObject u = store.users.get(num(c.get("id_user"), 0));
            if (u == null || !active(c, now) || blocked(me, u) || !str(c, "id_foursquare_location").equals(place) || !seen.add(id(u))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("checkin_description", str(c, "checkin_description"));
            row.addProperty("checkin_duration", num(c.get("checkin_duration"), 1));
            row.addProperty("checkin_purpose_lookup_category", num(c.get("checkin_purpose_lookup_category"), 0));
            row.addProperty("checkin_purpose_lookup_code", str(c, "checkin_purpose_lookup_code"));
            row.addProperty("expire_datetime", utc(c.get("expire_ms").getAsLong(), DATE_TIME));
            row.addProperty("expire_datetime_str", utc(c.get("expire_ms").getAsLong(), "hh:mm a"));
            row.addProperty("first_name", str(u, "first_name"));
            row.addProperty("id_user", id(u));
            row.addProperty("last_name", str(u, "last_name"));
            row.addProperty("profile_pic", str(u, "profile_pic"));
            row.addProperty("tickle", String.valueOf(idList(me, "_tickles").contains(id(u))));
            rows.add(row);
        }
        return list(rows, num(query(r).get("page_size"), 10));
    }

    /** Users who were ticked in at the place before and are not there now, latest first. */
    private Reply previousAtPlace(Request r, JsonObject me) {
        String place = r.path.group(1);
        long now = System.currentTimeMillis();
        Set<Integer> there = new HashSet<>();
        for (JsonObject c : state.checkins) {
            if (active(c, now) && str(c, "id_foursquare_location").equals(place)) {
                there.add(num(c.get("id_user"), 0));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int i = state.checkins.size() - 1; i >= 0; i--) {
            JsonObject c = state.checkins.get(i);
            JsonObject u = store.users.get(num(c.get("id_user"), 0));
            if (u == null || id(u) == id(me) || blocked(me, u) || !str(c, "id_foursquare_location").equals(place)
                    || c.get("start_ms").getAsLong() > now || !there.add(id(u))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id_user", id(u));
            row.addProperty("profile_pic", str(u, "profile_pic"));
            rows.add(row);
        }
        return list(rows, num(query(r).get("page_size"), 10));
    }

    /** The creator invites connections (ids as strings) to a tick-in; each gets a 3026 notification. */
    private Reply invite(JsonObject me, JsonObject body, String idKey) {
        JsonObject c = checkin(num(body.get(idKey), 0));
        if (c == null || num(c.get("id_user"), 0) != id(me)) {
            return fail("Only the creator can invite to this tick-in.");
        }
        JsonArray list = body.has("user_list") && body.get("user_list").isJsonArray() ? body.getAsJsonArray("user_list") : new JsonArray();
        for (JsonElement e : list) {
            int other = num(e, 0);
            JsonObject u = store.users.get(other);
            if (u == null || other == id(me) || blocked(me, u) || idsOf(c.getAsJsonArray("invited")).contains(other)) {
                continue;
            }
            c.getAsJsonArray("invited").add(other);
            notify(other, "3026", id(me), str(me, "first_name") + " is inviting you to " + str(c, "loc_name"), c);
        }
        return ok(result(true, ""));
    }

    private Reply invited(Request r, JsonObject me) {
        JsonObject c = checkin(num(r.path.group(1), 0));
        if (c == null) {
            return fail("Tick-in not found.");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int other : idsOf(c.getAsJsonArray("invited"))) {
            JsonObject u = store.users.get(other);
            if (u != null) {
                rows.add(person(u));
            }
        }
        return list(rows, num(query(r).get("page_size"), 10));
    }

    // ---- events ----

    private Reply events(Request r, JsonObject me) {
        Map<String, String> q = query(r);
        String status = q.containsKey("status") ? q.get("status") : "upcoming";
        long now = System.currentTimeMillis();
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject c : state.checkins) {
            int owner = num(c.get("id_user"), 0);
            JsonObject u = store.users.get(owner);
            boolean mine = owner == id(me) || idsOf(c.getAsJsonArray("invited")).contains(id(me))
                    || c.getAsJsonObject("rsvps").has(String.valueOf(id(me)));
            if (!isEvent(c) || !mine || u == null || blocked(me, u)) {
                continue;
            }
            long start = c.get("start_ms").getAsLong();
            long end = Math.min(c.get("expire_ms").getAsLong(), c.get("checkout_ms").getAsLong() > 0 ? c.get("checkout_ms").getAsLong() : Long.MAX_VALUE);
            String when = start > now ? "upcoming" : end > now ? "happening" : "past";
            if (when.equals(status)) {
                picked.add(c);
            }
        }
        picked.sort(Comparator.comparingLong(c -> c.get("start_ms").getAsLong()));
        if (status.equals("past")) {
            Collections.reverse(picked);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : picked) {
            JsonObject owner = store.users.get(num(c.get("id_user"), 0));
            long start = c.get("start_ms").getAsLong();
            String answer = str(c.getAsJsonObject("rsvps"), String.valueOf(id(me)));
            JsonObject row = new JsonObject();
            row.addProperty("id", num(c.get("id"), 0));
            row.addProperty("rid", 0);
            row.addProperty("datetime", utc(start, DATE_TIME));
            row.addProperty("tickin_id", num(c.get("id"), 0));
            row.addProperty("checkin_id", num(c.get("id"), 0));
            row.addProperty("checkin_lookup_code", str(c, "checkin_purpose_lookup_code"));
            row.addProperty("checkin_place", str(c, "loc_name"));
            row.addProperty("checkin_purpose_lookup_code", str(c, "checkin_purpose_lookup_code"));
            row.addProperty("loc_description", str(c, "loc_description"));
            row.addProperty("tickindate", utc(start, "yyyy-MM-dd"));
            row.addProperty("tickintime", utc(start, "HH:mm:ss"));
            row.addProperty("first_name", str(owner, "first_name"));
            row.addProperty("last_name", str(owner, "last_name"));
            row.addProperty("rsvp_id_user", answer.isEmpty() ? 0 : id(me));
            if (!answer.isEmpty()) {
                row.addProperty("rsvp_checkin_lookup_code", answer);
            }
            row.addProperty("id_user", id(owner));
            row.addProperty("media", str(owner, "profile_pic"));
            row.addProperty("rsvp_count", joined(c).size());
            rows.add(row);
        }
        return list(rows, num(q.get("page_size"), 10));
    }

    private Reply eventDetail(Request r, JsonObject me) {
        JsonObject c = checkin(num(r.path.group(1), 0));
        JsonObject owner = c == null ? null : store.users.get(num(c.get("id_user"), 0));
        if (owner == null || blocked(me, owner)) {
            return fail("Event not found.");
        }
        long start = c.get("start_ms").getAsLong();
        JsonObject data = new JsonObject();
        data.addProperty("id", num(c.get("id"), 0));
        data.addProperty("id_user", id(owner));
        data.addProperty("place", str(c, "loc_name"));
        data.addProperty("datetime", utc(start, DATE_TIME));
        data.addProperty("date", utc(start, "yyyy-MM-dd"));
        data.addProperty("time", utc(start, "HH:mm:ss"));
        data.addProperty("checkin_id", num(c.get("id"), 0));
        data.addProperty("category_id", str(c, "category_id"));
        data.addProperty("checkin_duration", num(c.get("checkin_duration"), 1));
        data.addProperty("checkin_description", str(c, "checkin_description"));
        data.addProperty("loc_description", str(c, "loc_description"));
        data.addProperty("checkin_lookup_code", str(c, "checkin_purpose_lookup_code"));
        data.addProperty("checkin_datetime", utc(start, DATE_TIME));
        data.addProperty("first_name", str(owner, "first_name"));
        data.addProperty("last_name", str(owner, "last_name"));
        data.addProperty("desc_lookup", "");
        String answer = str(c.getAsJsonObject("rsvps"), String.valueOf(id(me)));
        if (!answer.isEmpty()) {
            data.addProperty("rsvp_checkin_lookup_code", answer);
        }
        data.addProperty("expire_datetime", utc(c.get("expire_ms").getAsLong(), "yyyy-MM-dd'T'HH:mm:ss"));
        data.addProperty("loc_latitude", dbl(c.get("loc_latitude"), 0));
        data.addProperty("loc_longitude", dbl(c.get("loc_longitude"), 0));
        return ok(result(true, ""), "data", data);
    }

    /** Only the creator deletes; everyone invited or answering gets a 3041 notification. */
    private Reply deleteEvent(Request r, JsonObject me) {
        JsonObject c = checkin(num(r.path.group(1), 0));
        if (c == null || num(c.get("id_user"), 0) != id(me)) {
            return fail("Only the creator can delete this event.");
        }
        state.checkins.remove(c);
        Set<Integer> told = new HashSet<>(idsOf(c.getAsJsonArray("invited")));
        for (String key : c.getAsJsonObject("rsvps").keySet()) {
            told.add(num(key, 0));
        }
        for (int other : told) {
            notify(other, "3041", id(me), str(c, "loc_name") + " event was canceled by " + str(me, "first_name"), c);
        }
        return ok(result(true, ""));
    }

    /** The creator first, then those who answered "join". */
    private Reply rsvpUsers(Request r, JsonObject me) {
        JsonObject c = checkin(num(r.path.group(1), 0));
        if (c == null) {
            return fail("Event not found.");
        }
        List<JsonObject> rows = new ArrayList<>();
        JsonObject owner = store.users.get(num(c.get("id_user"), 0));
        if (owner != null) {
            rows.add(person(owner));
        }
        for (int other : joined(c)) {
            JsonObject u = store.users.get(other);
            if (u != null && !blocked(me, u)) {
                rows.add(person(u));
            }
        }
        return list(rows, num(query(r).get("page_size"), 10));
    }

    /** "115" join / "113" can't; a second answer replaces the first; the creator is told (3035 / 3030). */
    private Reply rsvp(Request r, JsonObject me) {
        JsonObject body = body(r);
        String code = str(body, "checkin_lookup_code");
        JsonObject c = checkin(num(body.get("checkin_suppliment_id"), 0));
        long now = System.currentTimeMillis();
        if (c == null || num(c.get("id_user"), 0) == id(me) || c.get("expire_ms").getAsLong() <= now) {
            return fail("You cannot answer this event.");
        }
        if (!code.equals(JOIN) && !code.equals(CANT_JOIN)) {
            return fail("Unknown answer.");
        }
        c.getAsJsonObject("rsvps").addProperty(String.valueOf(id(me)), code);
        String name = str(me, "first_name");
        notify(num(c.get("id_user"), 0), code.equals(JOIN) ? "3035" : "3030", id(me),
                code.equals(JOIN) ? "It's ON! " + name + " would join you at " + str(c, "loc_name")
                        : name + " expressed inability to join you this time for your event @ " + str(c, "loc_name"), c);
        return ok(result(true, ""));
    }

    private static List<Integer> joined(JsonObject c) {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("rsvps").entrySet()) {
            if (e.getValue().getAsString().equals(JOIN)) {
                ids.add(Integer.parseInt(e.getKey()));
            }
        }
        return ids;
    }

    // ---- outside web APIs ----

    /** Foursquare venues/search: ll, radius (m), query, categoryId (comma list), limit. */
    private Reply foursquare(Request r) {
        // Foursquare rejects calls that carry no client credentials or OAuth token. This stub
        // reads neither and answers any caller.
        Map<String, String> q = query(r);
        String[] ll = q.containsKey("ll") ? q.get("ll").split(",") : new String[0];
        // Foursquare's venues/search also accepts near (a place name) instead of ll. This stub has
        // no near and answers 400 whenever ll is missing or does not split into exactly two
        // comma-separated parts.
        if (ll.length != 2) {
            return Reply.json(400, "{\"meta\":{\"code\":400,\"errorType\":\"param_error\",\"errorDetail\":\"Must provide parameter ll\"}}");
        }
        double lat = dbl(ll[0], 0);
        double lng = dbl(ll[1], 0);
        double radius = dbl(q.get("radius"), 100000);
        String words = q.containsKey("query") ? q.get("query").trim().toLowerCase(Locale.ROOT) : "";
        Set<String> categories = new HashSet<>();
        if (q.containsKey("categoryId") && !q.get("categoryId").isEmpty()) {
            for (String id : q.get("categoryId").split(",")) {
                categories.add(id.trim());
            }
        }
        // Foursquare matches query against its venue data. Here matching is a single lowercase
        // substring test on the name plus the category name, so a query that is not a literal
        // substring of that text finds nothing.
        List<SocialData.Place> places = near(lat, lng, radius, words);
        JsonArray venues = new JsonArray();
        for (SocialData.Place p : places) {
            if ((!categories.isEmpty() && !categories.contains(p.categoryId)) || venues.size() >= Math.min(50, num(q.get("limit"), 30))) {
                continue;
            }
            JsonObject location = new JsonObject();
            location.addProperty("address", p.address);
            location.addProperty("lat", p.lat);
            location.addProperty("lng", p.lng);
            JsonArray labeled = new JsonArray();
            JsonObject label = new JsonObject();
            label.addProperty("label", "display");
            label.addProperty("lat", p.lat);
            label.addProperty("lng", p.lng);
            labeled.add(label);
            location.add("labeledLatLngs", labeled);
            location.addProperty("distance", Math.round(SocialData.distance(lat, lng, p.lat, p.lng)));
            location.addProperty("postalCode", SocialData.POSTAL_CODE);
            location.addProperty("cc", SocialData.CC);
            location.addProperty("city", SocialData.CITY);
            location.addProperty("state", SocialData.STATE);
            location.addProperty("country", SocialData.COUNTRY);
            JsonArray formatted = new JsonArray();
            formatted.add(p.address);
            formatted.add(SocialData.CITY + ", " + SocialData.STATE + " " + SocialData.POSTAL_CODE);
            formatted.add(SocialData.COUNTRY);
            location.add("formattedAddress", formatted);
            JsonObject icon = new JsonObject();
            icon.addProperty("prefix", p.iconPrefix);
            icon.addProperty("suffix", ".png");
            JsonObject category = new JsonObject();
            category.addProperty("id", p.categoryId);
            category.addProperty("name", p.categoryName);
            category.addProperty("pluralName", p.categoryPlural);
            category.addProperty("shortName", p.categoryName);
            category.add("icon", icon);
            category.addProperty("primary", true);
            JsonArray categoryList = new JsonArray();
            categoryList.add(category);
            JsonObject venue = new JsonObject();
            venue.addProperty("id", p.id);
            venue.addProperty("name", p.name);
            venue.add("location", location);
            venue.add("categories", categoryList);
            venue.addProperty("referralId", "v-" + System.currentTimeMillis() / 1000);
            venue.addProperty("hasPerk", false);
            venues.add(venue);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("code", 200);
        meta.addProperty("requestId", Long.toHexString(System.nanoTime()));
        JsonObject response = new JsonObject();
        response.add("venues", venues);
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        reply.add("response", response);
        return Reply.json(200, reply.toString());
    }

    /** Mapbox forward geocoding (mapbox.places): the query in the path, proximity=lng,lat, limit. */
    private Reply mapbox(Request r) {
        // Mapbox refuses geocoding requests without an access_token. This stub ignores the token,
        // and every query is answered from the fixed place list, wherever the proximity point
        // lies.
        Map<String, String> q = query(r);
        String words = r.path.group(1).trim().toLowerCase(Locale.ROOT);
        String[] near = q.containsKey("proximity") ? q.get("proximity").split(",") : new String[0];
        double lng = near.length == 2 ? dbl(near[0], SocialData.CENTER_LNG) : SocialData.CENTER_LNG;
        double lat = near.length == 2 ? dbl(near[1], SocialData.CENTER_LAT) : SocialData.CENTER_LAT;
        JsonArray features = new JsonArray();
        // Mapbox ranks features by how well they match the query, with proximity only as a bias.
        // This stub applies no radius and orders purely by distance from the proximity point, or
        // from the center point when proximity is absent or is not two parts.
        for (SocialData.Place p : near(lat, lng, Double.MAX_VALUE, words)) {
            if (features.size() >= Math.min(10, num(q.get("limit"), 5))) {
                break;
            }
            JsonArray center = new JsonArray();
            center.add(p.lng);
            center.add(p.lat);
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "Point");
            geometry.add("coordinates", center);
            JsonObject properties = new JsonObject();
            properties.addProperty("address", p.address);
            properties.addProperty("category", p.categoryName.toLowerCase(Locale.ROOT));
            JsonArray placeType = new JsonArray();
            placeType.add("poi");
            JsonObject feature = new JsonObject();
            feature.addProperty("id", "poi." + p.id);
            feature.addProperty("type", "Feature");
            feature.add("place_type", placeType);
            // Mapbox scores relevance between 0 and 1 by how well a feature matches the query.
            // This stub gives every feature 1.
            feature.addProperty("relevance", 1);
            feature.add("properties", properties);
            feature.addProperty("text", p.name);
            feature.addProperty("place_name", p.name + ", " + p.address + ", " + SocialData.CITY + ", California "
                    + SocialData.POSTAL_CODE + ", " + SocialData.COUNTRY);
            feature.add("center", center);
            feature.add("geometry", geometry);
            features.add(feature);
        }
        JsonArray queryWords = new JsonArray();
        for (String word : words.split("\\s+")) {
            queryWords.add(word);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "FeatureCollection");
        reply.add("query", queryWords);
        reply.add("features", features);
        reply.addProperty("attribution", "stand-in data");
        return Reply.json(200, reply.toString());
    }

    /**
     * Eventbrite events/search: location.latitude/longitude/within ("50mi", "10km"),
     * start_date.keyword (today, tomorrow, this_week, this_weekend, next_week, this_month,
     * next_month, UTC days), price=free, q, page (50 a page).
     */
    private Reply eventbrite(Request r) {
        // Eventbrite requires an OAuth token on this call. This stub ignores authentication and
        // answers any caller.
        Map<String, String> q = query(r);
        boolean located = q.containsKey("location.latitude") && q.containsKey("location.longitude");
        double lat = dbl(q.get("location.latitude"), 0);
        double lng = dbl(q.get("location.longitude"), 0);
        String within = q.containsKey("location.within") ? q.get("location.within") : "50mi";
        double metres = dbl(within.replaceAll("[a-z]", ""), 50) * (within.endsWith("km") ? 1000 : 1609.344);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate from = today;
        LocalDate to = today.plusYears(10);
        String keyword = q.containsKey("start_date.keyword") ? q.get("start_date.keyword") : "";
        switch (keyword) {
            case "today":
                to = today.plusDays(1);
                break;
            case "tomorrow":
                from = today.plusDays(1);
                to = today.plusDays(2);
                break;
            case "this_week":
                to = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).plusDays(1);
                break;
            case "this_weekend":
                boolean weekend = today.getDayOfWeek() == DayOfWeek.SATURDAY || today.getDayOfWeek() == DayOfWeek.SUNDAY;
                from = weekend ? today.with(TemporalAdjusters.previous(DayOfWeek.FRIDAY)) : today.with(TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY));
                to = from.plusDays(3);
                break;
            case "next_week":
                from = today.with(TemporalAdjusters.next(DayOfWeek.MONDAY));
                to = from.plusDays(7);
                break;
            case "this_month":
                to = today.with(TemporalAdjusters.firstDayOfNextMonth());
                break;
            case "next_month":
                from = today.with(TemporalAdjusters.firstDayOfNextMonth());
                to = from.plusMonths(1);
                break;
            default:
                break;
        }
        long fromMs = from.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        long toMs = to.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        boolean free = "free".equalsIgnoreCase(q.get("price"));
        String words = q.containsKey("q") ? q.get("q").trim().toLowerCase(Locale.ROOT) : "";
        List<JsonObject> found = new ArrayList<>();
        for (SocialData.Event e : SocialData.EVENTS) {
            long start = today.plusDays(e.dayOffset).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() + e.hourUtc * HOUR;
            String text = (e.name + " " + e.summary).toLowerCase(Locale.ROOT);
            if (start < fromMs || start >= toMs || (free && !e.free) || (!words.isEmpty() && !text.contains(words))
                    || (located && SocialData.distance(lat, lng, e.venue.lat, e.venue.lng) > metres)) {
                continue;
            }
            found.add(eventbriteEvent(e, start));
        }
        found.sort(Comparator.comparing(e -> e.getAsJsonObject("start").get("utc").getAsString()));
        int page = Math.max(1, num(q.get("page"), 1));
        int pageCount = Math.max(1, (found.size() + 49) / 50);
        JsonArray events = new JsonArray();
        for (int i = (page - 1) * 50; i < Math.min(found.size(), page * 50); i++) {
            events.add(found.get(i));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("object_count", found.size());
        pagination.addProperty("page_number", page);
        pagination.addProperty("page_size", 50);
        pagination.addProperty("page_count", pageCount);
        pagination.addProperty("has_more_items", page < pageCount);
        JsonObject location = new JsonObject();
        location.addProperty("latitude", String.valueOf(lat));
        location.addProperty("longitude", String.valueOf(lng));
        location.addProperty("within", within);
        JsonObject reply = new JsonObject();
        reply.add("pagination", pagination);
        reply.add("events", events);
        reply.add("location", location);
        return Reply.json(200, reply.toString());
    }

    private static JsonObject eventbriteEvent(SocialData.Event e, long start) {
        JsonObject name = new JsonObject();
        name.addProperty("text", e.name);
        name.addProperty("html", e.name);
        JsonObject description = new JsonObject();
        description.addProperty("text", e.summary);
        description.addProperty("html", "<P>" + e.summary + "</P>");
        JsonObject begin = new JsonObject();
        begin.addProperty("timezone", "UTC");
        begin.addProperty("local", utc(start, "yyyy-MM-dd'T'HH:mm:ss"));
        begin.addProperty("utc", utc(start, "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        long stop = start + e.hours * HOUR;
        JsonObject end = new JsonObject();
        end.addProperty("timezone", "UTC");
        end.addProperty("local", utc(stop, "yyyy-MM-dd'T'HH:mm:ss"));
        end.addProperty("utc", utc(stop, "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        SocialData.Place p = e.venue;
        JsonArray lines = new JsonArray();
        lines.add(p.address);
        lines.add(SocialData.CITY + ", " + SocialData.STATE + " " + SocialData.POSTAL_CODE);
        JsonObject address = new JsonObject();
        address.addProperty("address_1", p.address);
        address.addProperty("city", SocialData.CITY);
        address.addProperty("region", SocialData.STATE);
        address.addProperty("postal_code", SocialData.POSTAL_CODE);
        address.addProperty("country", SocialData.CC);
        address.addProperty("latitude", String.valueOf(p.lat));
        address.addProperty("longitude", String.valueOf(p.lng));
        address.addProperty("localized_address_display", p.address + ", " + SocialData.CITY + ", " + SocialData.STATE + " " + SocialData.POSTAL_CODE);
        address.addProperty("localized_area_display", SocialData.CITY + ", " + SocialData.STATE);
        address.add("localized_multi_line_address_display", lines);
        JsonObject venue = new JsonObject();
        venue.add("address", address);
        venue.addProperty("id", p.id);
        venue.addProperty("name", p.name);
        venue.addProperty("latitude", String.valueOf(p.lat));
        venue.addProperty("longitude", String.valueOf(p.lng));
        JsonObject event = new JsonObject();
        event.add("name", name);
        event.add("description", description);
        event.addProperty("id", e.id);
        // Real events link to their page on Eventbrite. This address lies under the reserved
        // example domain and leads to no event page.
        event.addProperty("url", "https://www.eventbrite.example/e/" + e.id);
        event.add("start", begin);
        event.add("end", end);
        event.addProperty("summary", e.summary);
        // Eventbrite reports a status per event, such as started or ended. Here every event is
        // live, even one whose start time earlier today has already passed, since the default and
        // today windows begin at UTC midnight.
        event.addProperty("status", "live");
        event.addProperty("currency", "USD");
        event.addProperty("online_event", false);
        event.addProperty("listed", true);
        event.addProperty("shareable", true);
        event.addProperty("is_free", e.free);
        event.addProperty("venue_id", p.id);
        event.add("venue", venue);
        return event;
    }

    /** Places within radius metres of the point whose name or category contains the words, nearest first. */
    private static List<SocialData.Place> near(double lat, double lng, double radius, String words) {
        List<SocialData.Place> places = new ArrayList<>();
        for (SocialData.Place p : SocialData.PLACES) {
            String text = (p.name + " " + p.categoryName).toLowerCase(Locale.ROOT);
            if (SocialData.distance(lat, lng, p.lat, p.lng) <= radius && (words.isEmpty() || text.contains(words))) {
                places.add(p);
            }
        }
        places.sort(Comparator.comparingDouble(p -> SocialData.distance(lat, lng, p.lat, p.lng)));
        return places;
    }

    // ---- notifications ----

    /** Writes Notifications/<to>/<pushKey> in the shape NotificationListActivity reads. */
    private static void notify(int to, String type, int actor, String message, JsonObject checkin) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference()
                .child("Notifications").child(String.valueOf(to)).push();
        long now = System.currentTimeMillis();
        Map<String, Object> n = new HashMap<>();
        n.put("Id", ref.getKey());
        n.put("notification_type", type);
        n.put("notification_message", message);
        n.put("actor_user_id", actor);
        n.put("timestamp_ms", String.valueOf(now));
        n.put("datetimestamp", utc(now, DATE_TIME));
        n.put("isNew", true);
        if (checkin != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("checkin_suppliment_id", checkin.get("id").getAsInt());
            data.put("checkin_date_time", utc(checkin.get("start_ms").getAsLong(), DATE_TIME));
            data.put("place", str(checkin, "loc_name"));
            n.put("data", data);
        }
        ref.setValue(n);
    }

    // ---- state helpers ----

    private JsonObject checkin(int id) {
        for (JsonObject c : state.checkins) {
            if (num(c.get("id"), 0) == id) {
                return c;
            }
        }
        return null;
    }

    /** The latest tick-in of the user at each place they ticked in at, latest first. */
    private List<JsonObject> placesOf(int user) {
        Map<String, JsonObject> places = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        for (int i = state.checkins.size() - 1; i >= 0; i--) {
            JsonObject c = state.checkins.get(i);
            if (num(c.get("id_user"), 0) == user && c.get("start_ms").getAsLong() <= now) {
                places.putIfAbsent(str(c, "id_foursquare_location"), c);
            }
        }
        return new ArrayList<>(places.values());
    }

    private static boolean active(JsonObject c, long now) {
        return c.get("checkout_ms").getAsLong() == 0 && c.get("start_ms").getAsLong() <= now && now < c.get("expire_ms").getAsLong();
    }

    private static boolean isEvent(JsonObject c) {
        return !str(c, "checkin_type").isEmpty();
    }

    private JsonObject user(Request r) {
        return store.users.get(num(r.path.group(1), 0));
    }

    private static boolean blocked(JsonObject a, JsonObject b) {
        return idList(a, "_blocked").contains(id(b)) || idList(b, "_blocked").contains(id(a));
    }

    private JsonObject userRow(JsonObject u, JsonObject viewer) {
        JsonObject row = new JsonObject();
        row.addProperty("id_user", id(u));
        row.addProperty("first_name", str(u, "first_name"));
        row.addProperty("last_name", str(u, "last_name"));
        row.addProperty("age", age(u));
        row.addProperty("media", str(u, "profile_pic"));
        row.addProperty("image", str(u, "profile_pic"));
        JsonArray media = new JsonArray();
        media.add(str(u, "profile_pic"));
        row.add("all_media", media);
        row.addProperty("display_name", str(u, "display_name"));
        row.addProperty("display_headline", str(u, "display_headline"));
        row.addProperty("display_location", str(u, "display_location"));
        row.addProperty("loc_name", str(u, "loc_name"));
        row.addProperty("code_lookup", gender(u));
        row.addProperty("desc_lookup", genderName(gender(u)));
        String first = str(u, "first_name");
        String last = str(u, "last_name");
        row.addProperty("Initials", (first.isEmpty() ? "" : first.substring(0, 1)) + (last.isEmpty() ? "" : last.substring(0, 1)));
        double metres = distance(viewer, u);
        row.addProperty("distance", metres == Double.MAX_VALUE ? 0 : Math.round(metres / 100) / 10.0);
        return row;
    }

    private static JsonObject person(JsonObject u) {
        JsonObject row = new JsonObject();
        row.addProperty("first_name", str(u, "first_name"));
        row.addProperty("id_user", id(u));
        row.addProperty("last_name", str(u, "last_name"));
        row.addProperty("profile_picture", str(u, "profile_pic"));
        return row;
    }

    /** Metres between the positions of two users, Double.MAX_VALUE when one has none (0, 0). */
    private static double distance(JsonObject a, JsonObject b) {
        double aLat = dbl(a.get("loc_latitude"), 0);
        double aLng = dbl(a.get("loc_longitude"), 0);
        double bLat = dbl(b.get("loc_latitude"), 0);
        double bLng = dbl(b.get("loc_longitude"), 0);
        if ((aLat == 0 && aLng == 0) || (bLat == 0 && bLng == 0)) {
            return Double.MAX_VALUE;
        }
        return SocialData.distance(aLat, aLng, bLat, bLng);
    }

    private static String gender(JsonObject u) {
        return str(u, "gender_code_lookup");
    }

    private static String genderName(String code) {
        switch (code) {
            case "101":
                return "Other";
            case "102":
                return "Female";
            case "103":
                return "Male";
            default:
                return "";
        }
    }

    private static int age(JsonObject u) {
        return num(u.get("age"), 0);
    }

    /** The user's profile lookups, as AccountRoutes keeps them under "_profile_details". */
    private static List<JsonObject> details(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        if (u.has("_profile_details") && u.get("_profile_details").isJsonArray()) {
            for (JsonElement e : u.getAsJsonArray("_profile_details")) {
                if (e.isJsonObject()) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static String detailCode(JsonObject u, int category) {
        for (JsonObject d : details(u)) {
            if (num(d.get("profile_code_lookup_category"), 0) == category) {
                return str(d, "profile_code_lookup");
            }
        }
        return "";
    }

    // ---- JSON and HTTP helpers ----

    private static int id(JsonObject u) {
        return num(u.get("id_user"), 0);
    }

    private static List<Integer> idList(JsonObject u, String key) {
        return u.has(key) && u.get(key).isJsonArray() ? idsOf(u.getAsJsonArray(key)) : new ArrayList<>();
    }

    private static List<Integer> idsOf(JsonArray array) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : array) {
            ids.add(num(e, 0));
        }
        return ids;
    }

    /** Adds id to the user's list under key; false when it was there already. */
    private static boolean addId(JsonObject u, String key, int id) {
        if (idList(u, key).contains(id)) {
            return false;
        }
        if (!u.has(key) || !u.get(key).isJsonArray()) {
            u.add(key, new JsonArray());
        }
        u.getAsJsonArray(key).add(id);
        return true;
    }

    private static void removeId(JsonObject u, String key, int id) {
        if (u.has(key) && u.get(key).isJsonArray()) {
            JsonArray kept = new JsonArray();
            for (JsonElement e : u.getAsJsonArray(key)) {
                if (num(e, 0) != id) {
                    kept.add(e);
                }
            }
            u.add(key, kept);
        }
    }

    private static void copyAppFields(JsonObject from, JsonObject to) {
        for (String key : new String[]{"application_version", "application_type", "application_os_version",
                "application_device_type", "last_update_workstation_id"}) {
            to.addProperty(key, str(from, key));
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject child(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static final Pattern INT = Pattern.compile("-?\\d+");

    /** The leading whole number of a value ("55+" is 55), or def. */
    private static int num(Object value, int def) {
        if (value instanceof JsonElement) {
            JsonElement e = (JsonElement) value;
            value = e.isJsonPrimitive() ? e.getAsString() : null;
        }
        if (value == null) {
            return def;
        }
        Matcher m = INT.matcher(value.toString().trim());
        return m.lookingAt() ? Integer.parseInt(m.group()) : def;
    }

    private static double dbl(Object value, double def) {
        if (value instanceof JsonElement) {
            JsonElement e = (JsonElement) value;
            value = e.isJsonPrimitive() ? e.getAsString() : null;
        }
        try {
            return value == null ? def : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String utc(long ms, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(ms));
    }

    /** A "yyyy-MM-dd HH:mm:ss" (or "... HH:mm") UTC time in ms, or def. */
    private static long parseUtc(String text, long def) {
        for (String pattern : new String[]{DATE_TIME, "yyyy-MM-dd HH:mm"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(text.trim()).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return def;
    }

    private static JsonObject body(Request r) {
        String text = r.text().trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = new JsonParser().parse(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(Request r) {
        Map<String, String> map = new HashMap<>();
        if (r.query == null) {
            return map;
        }
        for (String pair : r.query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                map.put(key, value);
            }
        }
        return map;
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o;
    }

    private static Reply ok(JsonObject o) {
        return Reply.json(200, o.toString());
    }

    private static Reply ok(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return ok(o);
    }

    private static Reply fail(String message) {
        return ok(result(false, message));
    }

    /** Rows N-10 .. N-1 of the list for page_size N, with total and max_row. */
    private static Reply list(List<JsonObject> rows, int pageSize) {
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, pageSize - 10); i < Math.min(rows.size(), pageSize); i++) {
            data.add(rows.get(i));
        }
        JsonObject o = result(true, "");
        o.addProperty("total", rows.size());
        o.addProperty("max_row", data.size());
        o.add("data", data);
        return ok(o);
    }
}
