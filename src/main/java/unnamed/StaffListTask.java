/*
 * GETs the staff list and parses the body with ParsedStaffs.parseStaffList into StaffMember
 * objects. It sends no parameters beyond NetworkTask's bearer header.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import com.android.volley.Request;

import org.json.JSONException;

public class StaffListTask extends NetworkTask {

    public StaffListTask(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return "https://api-server.example/api/list_staff";
    }

    /**
     * A JSONException here reaches the caller's error callback as code 709.
     */
    protected ArrayList<StaffMember> parseStaffList(String response) throws JSONException {
        return ParsedStaffs.parseStaffList(response);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parseStaffList(response);
    }

}
