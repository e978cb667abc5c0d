/*
 * POSTs the username and password as form parameters to the login endpoint. When the reply parses
 * as JSON, it stores the returned token and the username in shared preferences through
 * NetworkTask's helpers.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends NetworkTask {

    private String username;
    private String password;

    public LoginTask(Context context, String username, String password) {
        super(context);
        this.username = username;
        this.password = password;
    }

    /**
     * A missing token field stores an empty token rather than failing, and the result is always
     * true. Malformed JSON throws instead, and NetworkTask reports it as code 709.
     */
    protected Boolean parseLogin(String response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response);
        String token = jsonResponse.optString("token", "");
        saveAccessToken(token);
        saveUuid(username);
        return true;
    }

    @Override
    public String getUrl() {
        return "https://api-server.example/api/staff/login";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parseLogin(response);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        return params;
    }
}
