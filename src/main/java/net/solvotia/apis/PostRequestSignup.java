package net.solvotia.apis;

import android.app.Activity;

import com.orhanobut.logger.Logger;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Sends the signup form as a multipart POST (file part plus text fields) to url and reports the
 * outcome through ResponseListener, optionally with a progress dialog and an offline prompt.
 */
public class PostRequestSignup extends ApiCall {

    private MultipartBody.Part file;
    private Map<String, RequestBody> fields;

    public PostRequestSignup(Activity activity, MultipartBody.Part file, Map<String, RequestBody> fields, String url, boolean isLoaderRequired, boolean isNoInternetDialog, ResponseListener listener) {
        super(activity, url, isLoaderRequired, isNoInternetDialog, listener);
        this.file = file;
        this.fields = fields;
    }

    public void execute() {
        if (!prepare()) return;
        Call<ResponseBody> call = mApiService.PostRequestSignup(url, file, fields);
        Logger.e("URL => " + call.request().url().toString());
        enqueue(call);
    }
}
