/*
 * GETs the profile endpoint, sending nothing but NetworkTask's bearer header, and parses the body
 * as one JSON object into a StaffMember through ParsedStaffs.parseStaff.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffProfileTask extends NetworkTask {

    public StaffProfileTask(Context context) {
        super(context);
    }

    /**
     * A body that is not a JSON object throws JSONException, which the caller receives as code
     * 709.
     */
    protected StaffMember parseStaff(String response) throws JSONException {
        return ParsedStaffs.parseStaff(new JSONObject(response));
    }

    @Override
    public String getUrl() {
        return "https://api-server.example/api/staff/profile";
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parseStaff(response);
    }
}
