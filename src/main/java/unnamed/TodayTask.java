/*
 * GETs the today endpoint and parses its body as one JSON object into a single StaffMember.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayTask extends NetworkTask {

    public TodayTask(Context context) {
        super(context);
    }

    /**
     * Parses the same way as StaffProfileTask; JSON that is not an object throws and becomes code
     * 709.
     */
    protected StaffMember parseStaff(String response) throws JSONException {
        return ParsedStaffs.parseStaff(new JSONObject(response));
    }

    @Override
    public String getUrl() {
        return "https://api-server.example/api/today";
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
