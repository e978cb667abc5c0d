/*
 * Base for each API call: a subclass supplies the URL, the HTTP method and a parser for the
 * response text. execute wraps them in a Volley request, adds it to the shared queue and sends the
 * outcome to a success listener or an ErrorCallback. The constructor reads the saved access token
 * from shared preferences once, and every request sends it as a bearer Authorization header. A
 * token saved later therefore reaches only tasks constructed afterwards. Optional hooks let a
 * subclass supply form parameters or its own body and content type, and the token and user-id
 * helpers write back to the same preferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;

public abstract class NetworkTask<T> {

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static final String DEFAULT_AUTH_HEADER = "Bearer ";
    private String accessToken;
    private Request<T> request;
    private RequestQueue requestQueue;

    public abstract String getUrl();

    public abstract int getMethod();

    /**
     * Receives the code and message of an ApiError; ApiError decides which code a given failure
     * gets.
     */
    public interface ErrorCallback {

        void onError(int errorCode, String errorMessage);

    }

    public NetworkTask(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PrefsKeys.sharedPreferencesName, Context.MODE_PRIVATE);
        accessToken = prefs.getString("access_token", "");
        editor = prefs.edit();
    }

    /**
     * Builds a new request on each call and replaces the one held before. The listener gets the
     * parsed result on delivery, and errorCallback gets every failure, parse failures included.
     */
    public final void execute(ResponseHandler.SuccessListener<T> listener, final ErrorCallback errorCallback) {
        request = new Request<T>(getMethod(), getUrl(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ApiError apiError;
                // An ApiError returned by parseNetworkResponse is passed on as is and keeps its
                // code 709. Any other Volley error is wrapped so that it gets a code.
                if (volleyError instanceof ApiError) {
                    apiError = (ApiError) volleyError;
                } else {
                    apiError = new ApiError(volleyError);
                }
                errorCallback.onError(apiError.getCode(), apiError.getErrorMessage());
            }
        }) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                // The bytes are decoded with the platform default charset.
                String serverResponse = new String(response.data);
                // The body may carry the access token, so only its size is logged
                Log.e("TaskNetworkBase --> parseNetworkResponse", "ServerResponse: " + serverResponse.length() + " chars");
                try {
                    // Only a JSONException from the subclass parser is turned into an error
                    // response, with code 709; other exceptions are not caught here.
                    return Response.success(parseResponse(serverResponse), getCacheEntry());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Response.error(new ApiError(" Error code parser json ", 709));
                }
            }

            @Override
            protected void deliverResponse(T result) {
                listener.onSuccess(result);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();
                // The token comes from the constructor, so this header carries the value that was
                // saved when the task was created.
                header.put("Authorization", DEFAULT_AUTH_HEADER + accessToken);
                return header;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A null map from the subclass falls back to Volley's own default.
                return NetworkTask.this.getParams() != null ? NetworkTask.this.getParams() : super.getParams();
            }

            @Override
            public String getBodyContentType() {
                String contentType = NetworkTask.this.getBodyContentType();
                return contentType != null ? contentType : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] body = NetworkTask.this.getBody();
                return body != null ? body : super.getBody();
            }
        };
        requestQueue = ImageLoaderHolder.getInstance(context).getRequestQueue();
        // 30 s timeout, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        requestQueue.add(request);
    }

    protected abstract T parseResponse(String response) throws JSONException;

    /**
     * Returning null gives the request no form parameters; subclasses that POST a form override
     * this.
     */
    protected Map<String, String> getParams() {
        return null;
    }

    /**
     * A subclass that sends its own body (such as a multipart form) returns its type here; null
     * keeps Volley's form encoding of getParams.
     */
    protected String getBodyContentType() {
        return null;
    }

    protected byte[] getBody() {
        return null;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background. This
     * task's own accessToken field is not updated, so requests from this same task keep the old
     * token.
     */
    protected void saveAccessToken(String accessToken) {
        editor.putString("access_token", accessToken);
        editor.apply();
    }

    /**
     * Stores an empty string under the key instead of removing it.
     */
    protected void clearAccessToken() {
        editor.putString("access_token", "");
        editor.apply();
    }

    /**
     * Kept under its own key in the same preferences file as the token.
     */
    protected void saveUuid(String uuid) {
        editor.putString("uuid_user", uuid);
        editor.apply();
    }

}
