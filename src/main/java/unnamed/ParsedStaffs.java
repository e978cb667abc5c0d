/*
 * Turns API JSON text into model objects: parseStaffList, parseTeams and parseAnnouncements each
 * read a top-level JSON array, and team members go through the same per-object staff parser as the
 * flat staff list. Required keys use getString or getJSONArray and throw JSONException when
 * absent; optional keys use the opt methods, which fall back to an empty string or false.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the API's JSON: an object for one staff member, arrays for the lists.
 */
public class ParsedStaffs {

    public static StaffMember parseStaff(JSONObject json) throws JSONException {
        StaffMember staff = new StaffMember();
        // "id" is the only required staff key; one entry without it fails the whole list, not just
        // that entry.
        staff.setId(json.getString("id"));
        staff.setName(json.optString("name"));
        staff.setPosition(json.optString("position"));
        staff.setDepartment(json.optString("department"));
        staff.setIntroduction(json.optString("introduction"));
        staff.setProgrammingList(json.optString("programming_list"));
        staff.setPhoto(json.optString("photo"));
        staff.setAvatarUrl(json.optString("avatar"));
        // optBoolean gives false when "favorite" is missing.
        staff.setFavorite(json.optBoolean("favorite"));
        return staff;
    }

    public static ArrayList<StaffMember> parseStaffList(String response) throws JSONException {
        return parseStaffArray(new JSONArray(response));
    }

    private static ArrayList<StaffMember> parseStaffArray(JSONArray array) throws JSONException {
        ArrayList<StaffMember> staffList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws if an array element is not an object, aborting the parse.
            staffList.add(parseStaff(array.getJSONObject(i)));
        }
        return staffList;
    }

    public static ArrayList<Team> parseTeams(String response) throws JSONException {
        JSONArray array = new JSONArray(response);
        ArrayList<Team> teams = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Team team = new Team();
            // A team needs a "name" and a "members" array; lacking either aborts the whole teams
            // parse.
            team.setName(json.getString("name"));
            team.setLogo(json.optString("logo"));
            team.setDescription(json.optString("description"));
            team.setMembers(parseStaffArray(json.getJSONArray("members")));
            teams.add(team);
        }
        return teams;
    }

    public static ArrayList<NewsItem> parseAnnouncements(String response) throws JSONException {
        JSONArray array = new JSONArray(response);
        ArrayList<NewsItem> news = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            NewsItem item = new NewsItem();
            // Only "title" is required for an announcement; date, link and content default to
            // empty strings.
            item.setTitle(json.getString("title"));
            item.setDate(json.optString("date"));
            item.setLink(json.optString("link"));
            item.setContent(json.optString("content"));
            news.add(item);
        }
        return news;
    }
}
