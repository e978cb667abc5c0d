/*
 * GETs the team list and parses the body with ParsedStaffs.parseTeams into Team objects. It sends
 * no parameters beyond NetworkTask's bearer header.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import com.android.volley.Request;

import org.json.JSONException;

public class TeamListTask extends NetworkTask {

    public TeamListTask(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return "https://api-server.example/api/list_team";
    }

    /**
     * A JSONException here reaches the caller's error callback as code 709.
     */
    protected ArrayList<Team> parseTeamList(String response) throws JSONException {
        return ParsedStaffs.parseTeams(response);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parseTeamList(response);
    }

}
