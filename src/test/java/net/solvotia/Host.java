package net.solvotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import stubs.backend.Backend;

/** The host's part for the start and the tests: runs the main looper, follows started activities, reads screens. */
public final class Host {

    private Host() {
    }

    /**
     * Does what Android's process start does before the first screen and Robolectric leaves out:
     * installs the content providers the manifest declares (Firebase's init provider, the file
     * provider), and starts the backend stand-in on loopback.
     */
    public static Backend boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.signatures == null) {
            // an installed app is always signed; this stands for the run's signing certificate
            info.signatures = new Signature[]{new Signature("30820122")};
        }
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            if (ShadowContentResolver.getProvider(Uri.parse("content://" + p.authority)) == null) {
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
            }
        }
        return Backend.start();
    }

    /** Runs the main looper (and its clock) until cond holds; the backend answers on its own threads meanwhile. */
    public static boolean runUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    /** Waits for the next activity the app starts, and creates, starts and resumes it. */
    public static Activity next() throws Exception {
        Intent[] started = new Intent[1];
        if (!runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000)) {
            throw new AssertionError("no activity was started");
        }
        Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The value at a path of the Firebase database stand-in, read once as the app reads it. */
    public static Object read(String path) {
        Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                value[1] = true;
            }
        });
        runUntil(() -> (Boolean) value[1], 5000);
        return value[0];
    }

    /** The bytes a URL serves (the backend stand-in's files); fails unless it answers 200. */
    public static byte[] download(String url) throws Exception {
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (r.code() != 200) throw new AssertionError(url + " answered " + r.code());
            return r.body().bytes();
        }
    }

    /** Draws a view into target/screenshots/NAME. */
    public static File screenshot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File out = new File("target/screenshots", name);
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    public static String name(Activity a) {
        return a.getClass().getSimpleName();
    }
}
