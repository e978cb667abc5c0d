/*
 * Clears the stored access token as soon as it is constructed, before execute is called. Its
 * request has no URL, and its parser returns null.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;

public class LogoutTask extends NetworkTask {

    public LogoutTask(Context context) {
        super(context);
        clearAccessToken();
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected Object parseResponse(String response) {
        return null;
    }
}
