package net.solvotia.apis;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients (Gson converter, one shared OkHttp client). When the system property
 * solvotia.backend (e.g. http://127.0.0.1:8089) is set, every request, and every URL passed to
 * resolve, goes to that scheme, host and port instead; path and query stay as they are.
 */
public class RetrofitClient {

    public static final String BACKEND_PROPERTY = "solvotia.backend";

    /**
     * Base for clients whose calls pass absolute URLs (Foursquare, Eventbrite, ...).
     */
    private static final String IMAGE_BASE_URL = "https://www.image-host.example/";

    private static OkHttpClient okHttpClient;
    private static final Map<String, Retrofit> clients = new HashMap<>();

    public static synchronized Retrofit getClient(String baseUrl) {
        Retrofit retrofit = clients.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            clients.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public static Retrofit getClientForImage() {
        return getClient(IMAGE_BASE_URL);
    }

    /**
     * Returns url with scheme, host and port replaced by the backend setting; unchanged when the
     * setting is absent or url is not an absolute http(s) URL.
     */
    public static String resolve(String url) {
        if (url == null) return null;
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) return url;
        HttpUrl rewritten = rewrite(httpUrl);
        return rewritten == httpUrl ? url : rewritten.toString();
    }

    private static HttpUrl rewrite(HttpUrl url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.trim().isEmpty()) return url;
        HttpUrl target = HttpUrl.parse(backend.trim());
        if (target == null) return url;
        return url.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
    }

    private static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        HttpUrl url = rewrite(request.url());
                        if (url != request.url()) {
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return okHttpClient;
    }
}
