package net.solvotia;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import net.solvotia.model.UserRegisterDetail;
import net.solvotia.utility.Globals;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import stubs.backend.AccountRoutes;
import stubs.backend.Backend;

/**
 * Test fixture for jobs that need a signed-up user: signs a user up at the backend stand-in over
 * HTTP (PIN, sign-up, login) and stores the login as LoginActivity does (Globals, Users/&lt;id&gt;).
 * The sign-up screens themselves are tested in the signup tests.
 */
public final class Users {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static int next = 5550100;

    private Users() {
    }

    /** A new user with a fresh US phone number; body holds extra sign-up fields (gender_lookup, age, loc_latitude ...). */
    public static UserRegisterDetail create(String firstName, JSONObject body) throws Exception {
        Backend backend = Backend.start();
        String phone = "+1" + (next++);
        post(backend, "/api/v1/auth/phone/send-code/", new JSONObject().put("country_code", "+1")
                .put("mobile_phone_number", phone).put("is_signup", true), null);
        post(backend, "/api/v1/auth/phone/verify-code/", new JSONObject().put("country_code", "+1")
                .put("mobile_phone_number", phone).put("code", AccountRoutes.lastPin(phone)).put("is_signup", true), null);
        body.put("country_code", "+1").put("mobile_phone_number", phone).put("first_name", firstName)
                .put("last_name", "Test").put("password", "password1");
        post(backend, "/api/v1/auth/signup/", body, null);
        String login = post(backend, "/api/v1/auth/login/", new JSONObject().put("country_code", "+1")
                .put("mobile_phone_number", phone).put("password", "password1"), null);
        return new Gson().fromJson(login, UserRegisterDetail.class);
    }

    /** Makes user the one the app has logged in, as LoginActivity leaves it. */
    public static void logIn(UserRegisterDetail user) {
        Globals.getInstance().setUserDetails(user);
        Map<String, Object> node = new HashMap<>();
        node.put("first_name", user.data.first_name);
        node.put("last_name", user.data.last_name);
        node.put("id_user", String.valueOf(user.data.id_user));
        node.put("is_online", true);
        node.put("profile_pic", user.data.profile_pic);
        FirebaseDatabase.getInstance().getReference().child("Users").child(String.valueOf(user.data.id_user)).updateChildren(node);
    }

    /** A backend call on behalf of user (null: none), as another device would make it; returns the body. */
    public static String post(Backend backend, String path, JSONObject body, UserRegisterDetail user) throws Exception {
        Request.Builder b = new Request.Builder().url(backend.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        if (user != null) {
            b.header("Authorization", "TOKEN " + user.data.token);
        }
        try (okhttp3.Response r = HTTP.newCall(b.build()).execute()) {
            String text = r.body().string();
            if (!new JSONObject(text).optBoolean("success")) {
                throw new AssertionError(path + " -> " + text);
            }
            return text;
        }
    }
}
