package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue of the app. The system property "nalchannel.api" (for example
 * http://127.0.0.1:8080/api) points the requests for the API server at another address.
 */
public class ImageLoaderHolder {

    private static final String API_URL = "https://api-server.example/api";

    private static ImageLoaderHolder _instance = null;

    private RequestQueue requestQueue;

    private ImageLoaderHolder(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                String apiUrl = System.getProperty("nalchannel.api");
                return apiUrl != null && url != null && url.startsWith(API_URL) ? apiUrl + url.substring(API_URL.length()) : url;
            }
        }));
    }

    public static synchronized ImageLoaderHolder getInstance(Context context) {
        if (_instance == null) {
            _instance = new ImageLoaderHolder(context);
        }
        return _instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
