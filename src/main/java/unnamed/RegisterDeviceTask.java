/*
 * POSTs a device token, with an os parameter, to the device registration endpoint, then records
 * whether the reply says OK as an event. The task's result is always null.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceTask extends NetworkTask {

    private String token;

    public RegisterDeviceTask(Context context, String token) {
        super(context);
        this.token = token;
    }

    @Override
    public String getUrl() {
        return "https://api-server.example/api/register_device";
    }

    /**
     * status is compared ignoring case, so ok and OK both count as success. A missing status
     * throws JSONException, which NetworkTask reports as code 709, and then no event is recorded.
     */
    protected Void parseSendTokenResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (json.getString("status").equalsIgnoreCase("OK")) {
            EventReporter.report("TaskSendTokenToServer", "send token success");
        } else {
            EventReporter.report("TaskSendTokenToServer", "send token fail");
        }
        return null;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parseSendTokenResponse(response);
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("os", "2");
        return params;
    }
}
