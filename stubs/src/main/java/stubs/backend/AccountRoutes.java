// Part of the backend stand-in (stubs.backend.Backend): countries, phone PIN, sign-up, login, account,
// profile, lookups, subscriptions and invitations.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The account side of the backend. Errors the app handles come back as HTTP 200 with success false
 * and a "00NN" code in message (ErrorHelper.showLiveError); a missing or unknown token gives 401.
 *
 * <p>User record keys (values of Store.users). Public keys, read by the app's models as they are:
 * id_user (int), first_name, last_name, mobile_phone_number (country code + number, "+15550100"),
 * country_code ("+1"), iso_code ("US"), email, fb_id, code_invitation (code given at sign-up), age,
 * height, weight (ints), display_name (profession), display_headline, person_details, home_country,
 * gender_code_lookup ("101".."103"), sexual_identity_lookup, profile_pic and media (URL of the
 * profile photo), id_media (int), intro_voice (URL or ""), loc_latitude, loc_longitude (numbers),
 * loc_name, display_location, loc_description, user_badge_code_lookup and badge_code_lookup
 * ("1902"), type_code_lookup, id_termsandconditions (int), date_join, last_update_date,
 * last_update_ip_address, last_update_workstation_id, application_version, application_os_version,
 * application_type, application_device_type. subscription_plan_code_lookup is worked out on each
 * answer from _subscriptions.
 *
 * <p>Private keys: _password; _deactivated (boolean); _blocked (JsonArray of the ids this user
 * blocked, shared with SocialRoutes); _profile_details (JsonArray of {profile_code_lookup_category
 * (int), profile_code_lookup, profile_code_lookup_desc}); _referral_code; _invited (JsonArray of
 * phone numbers); _subscriptions (JsonArray of purchases, expire_at in UTC); _location_id (int) and
 * _locations (JsonArray of earlier locations, travel pass); _photos (JsonArray of {id_media (int),
 * media_aws}: the photos beside the profile photo).
 */
public final class AccountRoutes {

    /** ISO code of the country detect_country_url answers with. */
    private static final String detectedCountry = "US";

    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Random RANDOM = new Random();

    /** Pending PINs and the last PIN made, by the digits of the phone number. */
    private static final Map<String, String> PINS = new ConcurrentHashMap<>();
    private static final Map<String, String> LAST_PINS = new ConcurrentHashMap<>();
    /** Phone numbers (digits) whose PIN was confirmed. */
    private static final Set<String> VERIFIED = ConcurrentHashMap.newKeySet();
    /** Password reset tokens to user ids. */
    private static final Map<String, Integer> RESETS = new ConcurrentHashMap<>();
    /** Uploaded files by the name they are served under (/media/<name>). */
    private static final Map<String, byte[]> MEDIA = new ConcurrentHashMap<>();
    private static final AtomicInteger COUNTER = new AtomicInteger(1000);

    private AccountRoutes() {
    }

    /** The last PIN made for a phone number (full or without country code), or null. */
    public static String lastPin(String phone) {
        String key = digits(phone);
        String pin = LAST_PINS.get(key);
        if (pin == null && !key.isEmpty()) {
            for (Map.Entry<String, String> e : LAST_PINS.entrySet()) {
                if (e.getKey().endsWith(key)) {
                    pin = e.getValue();
                }
            }
        }
        return pin;
    }

    static void install(Backend backend, Store store) {
        backend.route("GET", "/api/v1/countries/detect/?", r -> detectCountry());
        backend.route("GET", "/api/v1/countries/allowed/?", r -> allowedCountries());
        backend.route("POST", "/api/v1/auth/phone/send-code/?", r -> sendCode(store, r));
        backend.route("POST", "/api/v1/auth/phone/verify-code/?", r -> verifyCode(store, r));
        backend.route("POST", "/api/v1/auth/signup/?", r -> signup(backend, store, r));
        backend.route("POST", "/api/v1/auth/login/?", r -> login(store, r));
        backend.route("GET", "/api/v1/auth/app-access/([^/]*)/?", r -> appAccess(store, r));
        backend.route("POST", "/api/v1/auth/password/reset/([^/]+)/([^/]+)/?", r -> resetPassword(store, r));
        backend.route("DELETE", "/api/v1/auth/logout/?", r -> logout(store, r));
        backend.route("PUT", "/api/v1/account/password/?", r -> changePassword(store, r));
        backend.route("PUT", "/api/v1/account/phone-number/?", r -> switchNumber(store, r));
        backend.route("PUT", "/api/v1/account/deactivate/?", r -> deactivate(store, r));
        backend.route("GET", "/api/v1/profile/details/?", r -> profile(store, r));
        backend.route("PATCH", "/api/v1/profile/details/?", r -> updateProfileDetail(store, r));
        backend.route("POST", "/api/v1/profile/lookups/?", r -> updateProfileLookups(store, r));
        backend.route("PATCH", "/api/v1/profile/?", r -> updateProfileMaster(backend, store, r));
        backend.route("GET", "/api/v1/profile/media/?", r -> photos(store, r));
        backend.route("POST", "/api/v1/profile/media/?", r -> addPhoto(backend, store, r));
        backend.route("DELETE", "/api/v1/profile/media/(\\d+)/?", r -> removePhoto(store, r));
        backend.route("GET", "/api/v1/profile/location/?", r -> location(store, r));
        backend.route("PATCH", "/api/v1/profile/location/?", r -> changeLocation(store, r));
        backend.route("GET", "/api/v1/lookups/(\\d+)/?", r -> lookups(r));
        backend.route("GET", "/api/v1/users/blocks/?", r -> blockList(store, r));
        backend.route("DELETE", "/api/v1/users/blocks/(\\d+)/?", r -> unblock(store, r));
        backend.route("GET", "/api/v1/invites/code/?", r -> referralCode(store, r));
        backend.route("POST", "/api/v1/invites/?", r -> invite(store, r));
        backend.route("POST", "/api/v1/invites/verify/?", r -> verifyInvite(store, r));
        backend.route("POST", "/api/v1/subscriptions/?", r -> subscribe(store, r));
        backend.route("GET", "/api/v1/subscriptions/active/?", r -> subscriptionActive(store, r));
        backend.route("POST", "/1\\.0/check\\.json", r -> checkImage(r));
        backend.route("GET", "/media/([A-Za-z0-9_.-]+)", r -> media(r));
    }

    // region countries

    private static Backend.Reply detectCountry() {
        String[] c = AccountTables.country(detectedCountry);
        if (c == null) {
            return fail("0009");
        }
        JsonObject data = new JsonObject();
        data.addProperty("iso_code", c[0]);
        data.addProperty("country_code", c[1]);
        data.addProperty("country_name", c[2]);
        JsonObject reply = success("");
        reply.add("data", data);
        return ok(reply);
    }

    private static Backend.Reply allowedCountries() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < AccountTables.COUNTRIES.length; i++) {
            String[] c = AccountTables.COUNTRIES[i];
            JsonObject o = new JsonObject();
            o.addProperty("is_primary", true);
            o.addProperty("id_allowed_country", i + 1);
            o.addProperty("country_name", c[2]);
            o.addProperty("country_code", c[1]);
            o.addProperty("iso_code", c[0]);
            o.addProperty("currency_code", c[3]);
            o.addProperty("conversion_rate", "1");
            o.addProperty("country_flag", "");
            list.add(o);
        }
        JsonObject reply = success("");
        reply.add("primary_country", list);
        reply.add("secondry_contry", new JsonArray());
        return ok(reply);
    }

    // endregion

    // region PIN, sign-up, login

    /**
     * Makes a PIN. With a token (switch number) the number must be free or the user's own; for
     * sign-up it must be unused and from an allowed country; otherwise (forgot password) it must
     * belong to an active account.
     */
    private static Backend.Reply sendCode(Store store, Backend.Request r) throws Exception {
        AccountForm form = AccountForm.of(r);
        String phone = form.text("mobile_phone_number");
        String key = digits(phone);
        if (key.length() < 6) {
            return fail("0008");
        }
        JsonObject me = store.userOf(r);
        JsonObject owner = userByPhone(store, phone, false);
        if (me != null) {
            if (owner != null && id(owner) != id(me)) {
                return fail("0015");
            }
        } else if (isTrue(form.get("is_signup"))) {
            if (owner != null) {
                return fail("0011");
            }
            if (AccountTables.countryByCode(form.text("country_code")) == null) {
                return fail("0009");
            }
        } else {
            if (owner == null) {
                return fail("0002");
            }
            if (deactivated(owner)) {
                return fail("0003");
            }
        }
        String pin = String.format("%06d", RANDOM.nextInt(1000000));
        PINS.put(key, pin);
        LAST_PINS.put(key, pin);
        // The PIN goes only to standard output and is never delivered to the phone, although the
        // reply says it was sent; lastPin reads it back from LAST_PINS.
        System.out.println("[backend] PIN for " + phone + ": " + pin);
        return ok(success("PIN sent"));
    }

    /** Checks the PIN; for forgot password it also hands out uid and token for the reset call. */
    private static Backend.Reply verifyCode(Store store, Backend.Request r) throws Exception {
        AccountForm form = AccountForm.of(r);
        String phone = form.text("mobile_phone_number");
        String key = digits(phone);
        String pin = PINS.get(key);
        if (pin == null) {
            return fail("0006");
        }
        if (!pin.equals(form.text("code"))) {
            return fail("0005");
        }
        PINS.remove(key);
        VERIFIED.add(key);
        JsonObject reply = success("");
        if (store.userOf(r) == null && !isTrue(form.get("is_signup"))) {
            JsonObject owner = userByPhone(store, phone, false);
            if (owner != null) {
                String token = newToken();
                RESETS.put(token, id(owner));
                reply.addProperty("token", token);
                reply.addProperty("uid", String.valueOf(id(owner)));
            }
        }
        return ok(reply);
    }

    /** Multipart sign-up: a confirmed phone number, the form fields and the media photo. */
    private static Backend.Reply signup(Backend backend, Store store, Backend.Request r) throws Exception {
        AccountForm form = AccountForm.of(r);
        String phone = form.text("mobile_phone_number");
        String key = digits(phone);
        String fbId = form.text("fb_id");
        String password = form.text("password");
        String[] country = AccountTables.countryByCode(form.text("country_code"));
        if (key.length() < 6) {
            return fail("0008");
        }
        synchronized (store) {
            if (userByPhone(store, phone, false) != null) {
                return fail("0011");
            }
            if (!fbId.isEmpty() && userByFacebook(store, fbId) != null) {
                return fail("0020");
            }
            if (country == null) {
                return fail("0009");
            }
            if (!VERIFIED.contains(key)) {
                return fail("0024");
            }
            if (form.text("first_name").isEmpty()) {
                return fail("0023");
            }
            if (fbId.isEmpty() && password.length() < 8) {
                return fail("0013");
            }
            int id = store.ids.incrementAndGet();
            String now = now();
            JsonObject user = new JsonObject();
            user.addProperty("id_user", id);
            user.addProperty("first_name", form.text("first_name"));
            user.addProperty("last_name", form.text("last_name"));
            user.addProperty("mobile_phone_number", phone);
            user.addProperty("country_code", country[1]);
            user.addProperty("iso_code", country[0]);
            user.addProperty("email", form.text("email"));
            user.addProperty("fb_id", fbId);
            user.addProperty("code_invitation", form.text("code_invitation"));
            user.addProperty("age", intOf(form.text("age"), 0));
            user.addProperty("height", 0);
            user.addProperty("weight", 0);
            user.addProperty("display_name", form.text("display_name"));
            user.addProperty("display_headline", form.text("display_headline"));
            user.addProperty("person_details", form.text("person_details"));
            user.addProperty("home_country", form.text("home_country"));
            user.addProperty("gender_code_lookup", form.text("gender_lookup"));
            user.addProperty("sexual_identity_lookup", form.text("sexual_identity_lookup"));
            String photo = "";
            int mediaId = 0;
            if (form.files.containsKey("media")) {
                mediaId = COUNTER.incrementAndGet();
                photo = saveMedia(backend, id, form.fileNames.get("media"), form.files.get("media"));
            }
            user.addProperty("profile_pic", photo);
            user.addProperty("media", photo);
            user.addProperty("id_media", mediaId);
            user.addProperty("intro_voice", "");
            user.addProperty("loc_latitude", doubleOf(form.text("loc_latitude")));
            user.addProperty("loc_longitude", doubleOf(form.text("loc_longitude")));
            user.addProperty("loc_name", form.text("loc_name"));
            user.addProperty("display_location", form.text("display_location"));
            user.addProperty("loc_description", form.text("loc_description"));
            String badge = form.text("user_badge_code_lookup").isEmpty() ? "1902" : form.text("user_badge_code_lookup");
            user.addProperty("user_badge_code_lookup", badge);
            user.addProperty("badge_code_lookup", badge);
            user.addProperty("type_code_lookup", form.text("type_code_lookup"));
            user.addProperty("id_termsandconditions", intOf(form.text("id_termsandconditions"), 1));
            user.addProperty("date_join", now);
            user.addProperty("last_update_date", now);
            user.addProperty("last_update_ip_address", "127.0.0.1");
            user.addProperty("last_update_workstation_id", form.text("last_update_workstation_id"));
            user.addProperty("application_version", form.text("application_version"));
            user.addProperty("application_os_version", form.text("application_os_version"));
            user.addProperty("application_type", form.text("application_type"));
            user.addProperty("application_device_type", form.text("application_device_type"));
            user.addProperty("_password", password);
            user.addProperty("_deactivated", false);
            user.add("_profile_details", new JsonArray());
            setDetails(user, 1, codes(form.text("gender_lookup")));
            setDetails(user, 6, codes(form.text("sexual_identity_lookup")));
            store.users.put(id, user);
            JsonObject reply = success("");
            reply.add("data", publicData(user));
            return ok(reply);
        }
    }

    /** Phone and password, or fb_id alone; answers the user with a new session token. */
    private static Backend.Reply login(Store store, Backend.Request r) throws Exception {
        AccountForm form = AccountForm.of(r);
        JsonObject user;
        if (form.get("mobile_phone_number") == null && form.get("fb_id") != null) {
            user = userByFacebook(store, form.text("fb_id"));
            if (user == null) {
                return fail("0019");
            }
        } else {
            user = userByPhone(store, form.text("mobile_phone_number"), false);
            if (user == null) {
                return fail("0002");
            }
            if (!form.text("password").equals(text(user, "_password"))) {
                return fail("0001");
            }
        }
        if (deactivated(user)) {
            return fail("0003");
        }
        String token = newToken();
        store.tokens.put(token, id(user));
        JsonObject data = publicData(user);
        data.addProperty("token", token);
        JsonObject reply = success("");
        reply.add("data", data);
        return ok(reply);
    }

    /** kill_switch is true when the number (with or without country code) is an active account. */
    private static Backend.Reply appAccess(Store store, Backend.Request r) {
        JsonObject user = userByPhone(store, r.path.group(1), true);
        JsonObject reply = success("");
        reply.addProperty("kill_switch", user != null && !deactivated(user));
        return ok(reply);
    }

    private static Backend.Reply resetPassword(Store store, Backend.Request r) throws Exception {
        AccountForm form = AccountForm.of(r);
        Integer id = RESETS.get(r.path.group(2));
        JsonObject user = id == null || !String.valueOf(id).equals(r.path.group(1)) ? null : store.users.get(id);
        if (user == null) {
            return fail("0014");
        }
        String password = form.text("new_password");
        if (password.length() < 8) {
            return fail("0013");
        }
        if (!password.equals(form.text("confirm_password"))) {
            return fail("0012");
        }
        user.addProperty("_password", password);
        RESETS.remove(r.path.group(2));
        return ok(success("Password changed"));
    }

    private static Backend.Reply logout(Store store, Backend.Request r) {
        if (store.userOf(r) == null) {
            return unauthorized();
        }
        store.tokens.remove(r.token.replaceFirst("^TOKEN ", ""));
        return ok(success("Logged out"));
    }

    // endregion

    // region account settings

    private static Backend.Reply changePassword(Store store, Backend.Request r) throws Exception {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        AccountForm form = AccountForm.of(r);
        String password = form.text("new_password");
        if (!form.text("current_password").equals(text(me, "_password"))) {
            return fail("0010");
        }
        if (password.length() < 8) {
            return fail("0013");
        }
        if (!password.equals(form.text("confirm_password"))) {
            return fail("0012");
        }
        me.addProperty("_password", password);
        return ok(success("Password changed"));
    }

    /** Moves the account to a number whose PIN was confirmed and that no other account uses. */
    private static Backend.Reply switchNumber(Store store, Backend.Request r) throws Exception {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        AccountForm form = AccountForm.of(r);
        String phone = form.text("mobile_phone_number");
        String[] country = AccountTables.countryByCode(form.text("country_code"));
        JsonObject owner = userByPhone(store, phone, false);
        if (digits(phone).length() < 6) {
            return fail("0008");
        }
        if (owner != null && id(owner) != id(me)) {
            return fail("0015");
        }
        if (country == null) {
            return fail("0009");
        }
        if (!VERIFIED.contains(digits(phone))) {
            return fail("0024");
        }
        me.addProperty("mobile_phone_number", phone);
        me.addProperty("country_code", country[1]);
        me.addProperty("iso_code", country[0]);
        me.addProperty("last_update_date", now());
        return ok(success("Phone number changed"));
    }

    private static Backend.Reply deactivate(Store store, Backend.Request r) {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        me.addProperty("_deactivated", true);
        return ok(success("Account deactivated"));
    }

    // endregion

    // region own profile

    /** ProfileDetails: {"profile-master": {...}, "profile-details": [...]}. */
    private static Backend.Reply profile(Store store, Backend.Request r) {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        JsonObject master = new JsonObject();
        master.addProperty("user_badge_code_lookup_category", 19);
        copy(me, master, "first_name", "last_name", "display_name", "display_headline", "user_badge_code_lookup",
                "id_media", "person_details", "age", "intro_voice", "weight", "height", "home_country");
        master.addProperty("profile_picture", text(me, "profile_pic"));
        master.addProperty("intro_voice_aws", text(me, "intro_voice"));
        JsonObject data = new JsonObject();
        data.add("profile-master", master);
        data.add("profile-details", details(me).deepCopy());
        JsonObject reply = success("");
        reply.add("data", data);
        return ok(reply);
    }

    /** One lookup answer (single choice) for a category. */
    private static Backend.Reply updateProfileDetail(Store store, Backend.Request r) throws Exception {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        AccountForm form = AccountForm.of(r);
        int category = intOf(form.text("profile_code_lookup_category"), -1);
        String code = form.text("profile_code_lookup");
        if (AccountTables.describe(category, code) == null) {
            return fail("0023");
        }
        setDetails(me, category, codes(code));
        if (category == 1) {
            me.addProperty("gender_code_lookup", code);
        }
        return updated(me);
    }

    /** The full list of answers of a category (id_lookup_list), e.g. what/why tickles you. */
    private static Backend.Reply updateProfileLookups(Store store, Backend.Request r) throws Exception {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        AccountForm form = AccountForm.of(r);
        int category = intOf(form.text("profile_code_lookup_category"), -1);
        List<String> codes = new ArrayList<>();
        JsonElement list = form.fields.get("id_lookup_list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                codes.add(e.getAsString());
            }
        }
        for (String code : codes) {
            if (AccountTables.describe(category, code) == null) {
                return fail("0023");
            }
        }
        setDetails(me, category, codes);
        JsonArray data = new JsonArray();
        for (JsonElement e : details(me)) {
            if (e.getAsJsonObject().get("profile_code_lookup_category").getAsInt() == category) {
                data.add(e.deepCopy());
            }
        }
        JsonObject reply = success("");
        reply.add("data", data);
        return ok(reply);
    }

    /** Text fields of the profile (display_headline, age, ...), the intro_voice recording and the media photo. */
    private static Backend.Reply updateProfileMaster(Backend backend, Store store, Backend.Request r) throws Exception {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        AccountForm form = AccountForm.of(r);
        boolean changed = false;
        for (String key : new String[]{"first_name", "last_name", "display_name", "display_headline",
                "person_details", "home_country"}) {
            if (form.get(key) != null) {
                me.addProperty(key, form.text(key));
                changed = true;
            }
        }
        for (String key : new String[]{"age", "height", "weight"}) {
            if (form.get(key) != null) {
                int value = intOf(form.text(key), -1);
                if (value < 0) {
                    return fail("0023");
                }
                me.addProperty(key, value);
                changed = true;
            }
        }
        if (form.files.containsKey("intro_voice")) {
            me.addProperty("intro_voice", saveMedia(backend, id(me), form.fileNames.get("intro_voice"),
                    form.files.get("intro_voice")));
            changed = true;
        }
        if (form.files.containsKey("media")) {
            String photo = saveMedia(backend, id(me), form.fileNames.get("media"), form.files.get("media"));
            me.addProperty("profile_pic", photo);
            me.addProperty("media", photo);
            me.addProperty("id_media", COUNTER.incrementAndGet());
            changed = true;
        }
        if (!changed) {
            return fail("0023");
        }
        me.addProperty("last_update_date", now());
        return updated(me);
    }

    /** GetAllProfileMedia: the photos beside the profile photo. */
    private static Backend.Reply photos(Store store, Backend.Request r) {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        JsonObject reply = success("");
        reply.add("data", photoList(me).deepCopy());
        return ok(reply);
    }

    /** Adds the uploaded media photo to the user's photos. */
    private static Backend.Reply addPhoto(Backend backend, Store store, Backend.Request r) throws Exception {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        AccountForm form = AccountForm.of(r);
        if (!form.files.containsKey("media") || form.files.get("media").length == 0) {
            return fail("0023");
        }
        JsonObject photo = new JsonObject();
        photo.addProperty("id_media", COUNTER.incrementAndGet());
        photo.addProperty("media_aws", saveMedia(backend, id(me), form.fileNames.get("media"), form.files.get("media")));
        photoList(me).add(photo);
        return updated(me);
    }

    /** Removes one of the user's photos by its id_media. */
    private static Backend.Reply removePhoto(Store store, Backend.Request r) {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        int idMedia = Integer.parseInt(r.path.group(1));
        JsonArray kept = new JsonArray();
        for (JsonElement e : photoList(me)) {
            if (e.getAsJsonObject().get("id_media").getAsInt() != idMedia) {
                kept.add(e);
            }
        }
        if (kept.size() == photoList(me).size()) {
            return fail("0023");
        }
        me.add("_photos", kept);
        return ok(success(""));
    }

    private static JsonArray photoList(JsonObject user) {
        if (!user.has("_photos")) {
            user.add("_photos", new JsonArray());
        }
        return user.getAsJsonArray("_photos");
    }

    /** TravelPassDetail: the current location and the earlier ones. */
    private static Backend.Reply location(Store store, Backend.Request r) {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        return ok(locations(me));
    }

    /** Travel pass: moves the user's location; needs an active subscription. */
    private static Backend.Reply changeLocation(Store store, Backend.Request r) throws Exception {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        if (activeSubscription(me) == null) {
            return fail("0024");
        }
        AccountForm form = AccountForm.of(r);
        if (form.get("loc_latitude") == null || form.get("loc_longitude") == null) {
            return fail("0023");
        }
        JsonArray old = me.has("_locations") ? me.getAsJsonArray("_locations") : new JsonArray();
        old.add(currentLocation(me));
        me.add("_locations", old);
        me.addProperty("_location_id", COUNTER.incrementAndGet());
        me.addProperty("loc_latitude", doubleOf(form.text("loc_latitude")));
        me.addProperty("loc_longitude", doubleOf(form.text("loc_longitude")));
        for (String key : new String[]{"loc_name", "display_location", "loc_description"}) {
            me.addProperty(key, form.text(key));
        }
        return ok(locations(me));
    }

    private static Backend.Reply lookups(Backend.Request r) {
        JsonArray data = AccountTables.lookups(Integer.parseInt(r.path.group(1)));
        JsonObject reply = data.size() == 0 ? failure("0023") : success("");
        reply.add("data", data);
        return ok(reply);
    }

    // endregion

    // region blocks, invitations

    /** BlockedUserModel: the users in the caller's _blocked list. */
    private static Backend.Reply blockList(Store store, Backend.Request r) {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        JsonArray data = new JsonArray();
        if (me.has("_blocked")) {
            for (JsonElement e : me.getAsJsonArray("_blocked")) {
                JsonObject user = store.users.get(e.getAsInt());
                if (user != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id_user_blocked", e.getAsInt());
                    o.addProperty("first_name", text(user, "first_name"));
                    o.addProperty("media", text(user, "media"));
                    data.add(o);
                }
            }
        }
        JsonObject reply = success("");
        reply.add("data", data);
        return ok(reply);
    }

    private static Backend.Reply unblock(Store store, Backend.Request r) {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        int id = Integer.parseInt(r.path.group(1));
        JsonArray blocked = me.has("_blocked") ? me.getAsJsonArray("_blocked") : new JsonArray();
        for (int i = 0; i < blocked.size(); i++) {
            if (blocked.get(i).getAsInt() == id) {
                blocked.remove(i);
                return ok(success("User unblocked"));
            }
        }
        return fail("0017");
    }

    /** CommonModel with the caller's own invitation code in data. */
    private static Backend.Reply referralCode(Store store, Backend.Request r) {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        if (!me.has("_referral_code")) {
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder code = new StringBuilder("TK").append(id(me));
            for (int i = 0; i < 4; i++) {
                code.append(letters.charAt(RANDOM.nextInt(letters.length())));
            }
            me.addProperty("_referral_code", code.toString());
        }
        JsonObject reply = success("");
        reply.addProperty("data", text(me, "_referral_code"));
        return ok(reply);
    }

    /** An invitation code (code_invitation) is valid when it is the referral code of an active user. */
    private static Backend.Reply verifyInvite(Store store, Backend.Request r) throws Exception {
        String code = AccountForm.of(r).text("code_invitation").trim();
        for (JsonObject user : store.users.values()) {
            if (!code.isEmpty() && code.equalsIgnoreCase(text(user, "_referral_code")) && !deactivated(user)) {
                return ok(success(""));
            }
        }
        return fail("0022");
    }

    /** Keeps the invited numbers (mobile_phone_number: array) on the caller's record. */
    private static Backend.Reply invite(Store store, Backend.Request r) throws Exception {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        AccountForm form = AccountForm.of(r);
        JsonElement numbers = form.fields.get("mobile_phone_number");
        if (numbers == null || numbers.isJsonNull()) {
            return fail("0023");
        }
        JsonArray list = numbers.isJsonArray() ? numbers.getAsJsonArray() : new JsonArray();
        if (!numbers.isJsonArray()) {
            list.add(numbers);
        }
        JsonArray invited = me.has("_invited") ? me.getAsJsonArray("_invited") : new JsonArray();
        for (JsonElement e : list) {
            JsonPrimitive number = new JsonPrimitive(e.getAsString().trim());
            if (!number.getAsString().isEmpty() && !invited.contains(number)) {
                invited.add(number);
            }
        }
        me.add("_invited", invited);
        return ok(success("Invitation sent"));
    }

    // endregion

    // region subscriptions

    /**
     * Records a Play purchase (receipt_data = purchase token). A token already recorded answers
     * 0033 (same user) or 0034 (another user). The expiry is starts_at plus the plan's period.
     */
    private static Backend.Reply subscribe(Store store, Backend.Request r) throws Exception {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        AccountForm form = AccountForm.of(r);
        String receipt = form.text("receipt_data");
        String[] plan = AccountTables.plan(form.text("payment_plan_identifier"));
        if (receipt.isEmpty() || "null".equals(receipt) || plan == null) {
            return fail("0029");
        }
        synchronized (store) {
            for (JsonObject user : store.users.values()) {
                if (!user.has("_subscriptions")) {
                    continue;
                }
                for (JsonElement e : user.getAsJsonArray("_subscriptions")) {
                    if (receipt.equals(text(e.getAsJsonObject(), "transaction_id"))) {
                        if (id(user) != id(me)) {
                            return fail("0034");
                        }
                        JsonObject reply = failure("0033");
                        reply.add("data", e.deepCopy());
                        return ok(reply);
                    }
                }
            }
            Instant start;
            try {
                start = LocalDateTime.parse(form.text("starts_at")).toInstant(ZoneOffset.UTC);
            } catch (Exception e) {
                start = Instant.now();
            }
            Instant expire = start.atZone(ZoneOffset.UTC).plus(Period.parse(plan[2])).toInstant();
            String now = now();
            JsonObject record = new JsonObject();
            record.addProperty("id_subscription", COUNTER.incrementAndGet());
            record.addProperty("id_user", id(me));
            record.addProperty("last_update_userid", id(me));
            record.addProperty("last_update_workstation_id", form.text("last_update_workstation_id"));
            record.addProperty("last_update_ip_address", "127.0.0.1");
            record.addProperty("application_version", form.text("application_version"));
            record.addProperty("application_os_version", form.text("application_os_version"));
            record.addProperty("application_type", form.text("application_type"));
            record.addProperty("application_device_type", form.text("application_device_type"));
            record.addProperty("create_date", now);
            record.addProperty("last_update_date", now);
            record.addProperty("starts_at", DATE.format(start));
            record.addProperty("expire_at", DATE.format(expire));
            record.addProperty("payment_app_from", form.text("payment_app_from"));
            record.addProperty("original_transaction_id", receipt);
            record.addProperty("transaction_id", receipt);
            record.addProperty("payment_plan_identifier", plan[0]);
            record.addProperty("subscribed_plan_lookup_code", plan[1]);
            JsonArray list = me.has("_subscriptions") ? me.getAsJsonArray("_subscriptions") : new JsonArray();
            list.add(record);
            me.add("_subscriptions", list);
            JsonObject reply = success("");
            reply.add("data", record.deepCopy());
            return ok(reply);
        }
    }

    /** success true (with the purchase in data) only while a recorded purchase has not expired. */
    private static Backend.Reply subscriptionActive(Store store, Backend.Request r) {
        JsonObject me = store.userOf(r);
        if (me == null) {
            return unauthorized();
        }
        JsonObject active = activeSubscription(me);
        if (active == null) {
            return ok(failure("No active subscription"));
        }
        JsonObject reply = success("");
        reply.add("data", active.deepCopy());
        return ok(reply);
    }

    private static JsonObject activeSubscription(JsonObject user) {
        JsonObject best = null;
        if (user.has("_subscriptions")) {
            Instant now = Instant.now();
            for (JsonElement e : user.getAsJsonArray("_subscriptions")) {
                Instant expire = Instant.from(DATE.parse(text(e.getAsJsonObject(), "expire_at")));
                if (expire.isAfter(now) && (best == null || text(best, "expire_at").compareTo(text(e.getAsJsonObject(), "expire_at")) < 0)) {
                    best = e.getAsJsonObject();
                }
            }
        }
        return best;
    }

    // endregion

    // region photo check and media

    /**
     * The photo check service (ImageVerifyModel1 shape). The uploaded media decides: a picture
     * whose pixels are all one colour has no face; any other picture has one adult face with no
     * violation. Gender is left undecided (equal male and female scores).
     */
    private static Backend.Reply checkImage(Backend.Request r) throws Exception {
        AccountForm form = AccountForm.of(r);
        byte[] media = form.files.get("media");
        if (media == null || media.length == 0) {
            JsonObject error = new JsonObject();
            error.addProperty("type", "argument_error");
            error.addProperty("message", "No media");
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "failure");
            reply.add("error", error);
            return ok(reply);
        }
        boolean face = !plainImage(media);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        JsonObject request = new JsonObject();
        request.addProperty("id", "req_" + COUNTER.incrementAndGet());
        request.addProperty("timestamp", System.currentTimeMillis() / 1000.0);
        request.addProperty("operations", 6);
        reply.add("request", request);
        // Every score below except the face ones is a fixed number, the same for any picture. A
        // real photo check service computes each score from the image.
        reply.add("nudity", scores("raw", 0.01, "safe", 0.98, "partial", 0.01));
        reply.addProperty("weapon", 0.01);
        reply.addProperty("alcohol", 0.01);
        reply.addProperty("drugs", 0.01);
        reply.add("scam", scores("prob", 0.01));
        reply.add("offensive", scores("prob", 0.01));
        reply.add("face", scores("single", face ? 0.99 : 0.01, "multiple", 0.01));
        JsonArray faces = new JsonArray();
        if (face) {
            // The face box and its feature points are fixed positions, the same for every picture
            // judged to have a face, rather than located in the image.
            JsonObject f = scores("x1", 0.3, "y1", 0.2, "x2", 0.7, "y2", 0.7);
            JsonObject features = new JsonObject();
            features.add("left_eye", scores("x", 0.42, "y", 0.38));
            features.add("right_eye", scores("x", 0.58, "y", 0.38));
            features.add("nose_tip", scores("x", 0.5, "y", 0.48));
            features.add("left_mouth_corner", scores("x", 0.44, "y", 0.58));
            features.add("right_mouth_corner", scores("x", 0.56, "y", 0.58));
            f.add("features", features);
            f.add("attributes", scores("female", 0.45, "male", 0.45, "minor", 0.05, "sunglasses", 0.01));
            faces.add(f);
        }
        reply.add("faces", faces);
        JsonObject mediaInfo = new JsonObject();
        mediaInfo.addProperty("id", "med_" + COUNTER.incrementAndGet());
        mediaInfo.addProperty("uri", form.fileNames.get("media"));
        reply.add("media", mediaInfo);
        return ok(reply);
    }

    /**
     * True when every pixel has the same colour (within a small tolerance for lossy formats). A
     * picture the JDK cannot decode is plain when its bytes take fewer than two values.
     */
    private static boolean plainImage(byte[] bytes) {
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception ignored) {
            // not a format the JDK reads
        }
        if (image == null) {
            for (byte b : bytes) {
                if (b != bytes[0]) {
                    return false;
                }
            }
            return true;
        }
        int first = image.getRGB(0, 0);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                for (int shift = 0; shift <= 16; shift += 8) {
                    if (Math.abs(((p >> shift) & 0xff) - ((first >> shift) & 0xff)) > 8) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static Backend.Reply media(Backend.Request r) {
        String name = r.path.group(1);
        byte[] bytes = MEDIA.get(name);
        if (bytes == null) {
            return Backend.Reply.json(404, "{\"success\":false,\"message\":\"not found\"}");
        }
        String type = URLConnection.guessContentTypeFromName(name);
        return new Backend.Reply(200, type == null ? "application/octet-stream" : type, bytes);
    }

    /** Keeps an upload and answers the URL it is served at. */
    private static String saveMedia(Backend backend, int userId, String fileName, byte[] bytes) {
        String ext = "bin";
        if (fileName != null && fileName.lastIndexOf('.') >= 0) {
            String e = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
            if (!e.isEmpty()) {
                ext = e;
            }
        }
        String name = userId + "_" + COUNTER.incrementAndGet() + "." + ext;
        MEDIA.put(name, bytes);
        return backend.url() + "/media/" + name;
    }

    // endregion

    // region helpers

    /** The record without private keys, as UserRegisterDetail.data reads it. */
    private static JsonObject publicData(JsonObject user) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                data.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        JsonObject active = activeSubscription(user);
        data.addProperty("subscription_plan_code_lookup", active == null ? "1401" : text(active, "subscribed_plan_lookup_code"));
        return data;
    }

    /** UserUpdateDetail answer after a profile change (profile_picture is the media id). */
    private static Backend.Reply updated(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("user_badge_code_lookup_category", 19);
        copy(user, data, "first_name", "last_name", "display_name", "display_headline", "user_badge_code_lookup",
                "person_details", "age", "weight", "height", "home_country", "profile_pic", "application_version",
                "application_os_version", "application_type", "application_device_type", "last_update_workstation_id");
        data.addProperty("profile_picture", user.has("id_media") ? user.get("id_media").getAsInt() : 0);
        data.addProperty("instagram_flag", 0);
        JsonObject reply = success("");
        reply.add("data", data);
        return ok(reply);
    }

    private static JsonObject locations(JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("current_location", currentLocation(user));
        data.add("old_location", user.has("_locations") ? user.getAsJsonArray("_locations").deepCopy() : new JsonArray());
        JsonObject reply = success("");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject currentLocation(JsonObject user) {
        JsonObject loc = new JsonObject();
        copy(user, loc, "loc_description", "display_location", "loc_name", "loc_longitude", "loc_latitude");
        loc.addProperty("id_user_location", user.has("_location_id") ? user.get("_location_id").getAsInt() : 0);
        return loc;
    }

    private static JsonArray details(JsonObject user) {
        if (!user.has("_profile_details")) {
            user.add("_profile_details", new JsonArray());
        }
        return user.getAsJsonArray("_profile_details");
    }

    /** Replaces the answers of one category. */
    private static void setDetails(JsonObject user, int category, List<String> codes) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : details(user)) {
            if (e.getAsJsonObject().get("profile_code_lookup_category").getAsInt() != category) {
                kept.add(e);
            }
        }
        for (String code : codes) {
            String desc = AccountTables.describe(category, code);
            if (desc != null) {
                JsonObject o = new JsonObject();
                o.addProperty("profile_code_lookup_category", category);
                o.addProperty("profile_code_lookup", code);
                o.addProperty("profile_code_lookup_desc", desc);
                kept.add(o);
            }
        }
        user.add("_profile_details", kept);
    }

    private static List<String> codes(String code) {
        List<String> list = new ArrayList<>();
        if (code != null && !code.isEmpty()) {
            list.add(code);
        }
        return list;
    }

    /**
     * The user with this phone number (compared by digits). loose also accepts the number without
     * its country code (at least 6 digits), as LoginActivity sends it.
     */
    private static JsonObject userByPhone(Store store, String phone, boolean loose) {
        String key = digits(phone);
        if (key.isEmpty()) {
            return null;
        }
        for (JsonObject user : store.users.values()) {
            String own = digits(text(user, "mobile_phone_number"));
            if (own.equals(key) || (loose && key.length() >= 6 && own.endsWith(key))) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject userByFacebook(Store store, String fbId) {
        if (fbId == null || fbId.trim().isEmpty()) {
            return null;
        }
        for (JsonObject user : store.users.values()) {
            if (fbId.trim().equals(text(user, "fb_id"))) {
                return user;
            }
        }
        return null;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
    }

    private static JsonObject scores(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty((String) pairs[i], (Number) pairs[i + 1]);
        }
        return o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int id(JsonObject user) {
        return user.get("id_user").getAsInt();
    }

    private static boolean deactivated(JsonObject user) {
        return user.has("_deactivated") && user.get("_deactivated").getAsBoolean();
    }

    private static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** The digits of s as a number ("55+" is 55), or dflt when there are none. */
    private static int intOf(String s, int dflt) {
        String d = digits(s);
        try {
            return d.isEmpty() ? dflt : Integer.parseInt(d);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static double doubleOf(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return DATE.format(Instant.now());
    }

    private static JsonObject success(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    private static Backend.Reply fail(String code) {
        return ok(failure(code));
    }

    private static Backend.Reply unauthorized() {
        return Backend.Reply.json(401, failure("0016").toString());
    }

    private static Backend.Reply ok(JsonObject reply) {
        return Backend.Reply.json(200, reply.toString());
    }

    // endregion
}
