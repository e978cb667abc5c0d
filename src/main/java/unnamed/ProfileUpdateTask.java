/*
 * POSTs the profile introduction, the programming list and an avatar image stream to the profile
 * update endpoint through MultipartTask, then parses the reply into the updated StaffMember. The
 * two text fields go out as params, and the stream goes under the avatar field and file name.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdateTask extends MultipartTask {

    private String introduction;
    private String programmingList;
    private InputStream avatarStream;

    /**
     * The stream is only stored here; getFileStream hands it on when it is asked for.
     */
    public ProfileUpdateTask(Context context, InputStream avatarStream, String introduction, String programmingList) {
        super(context);
        this.avatarStream = avatarStream;
        this.introduction = introduction;
        this.programmingList = programmingList;
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parseStaff(response);
    }

    /**
     * Narrows the return type to HashMap; a null introduction or list is put into the map as null.
     */
    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("introduction", introduction);
        params.put("programming_list", programmingList);
        return params;
    }

    /**
     * Parses the whole body as one JSON object; a reply that is not an object throws
     * JSONException, reported as code 709.
     */
    protected StaffMember parseStaff(String response) throws JSONException {
        return ParsedStaffs.parseStaff(new JSONObject(response));
    }

    @Override
    protected String getFileParamName() {
        return "avatar";
    }

    @Override
    public String getUrl() {
        return "https://api-server.example/api/staff/update";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected InputStream getFileStream() {
        return avatarStream;
    }

    @Override
    protected String getFileName() {
        return "avatar";
    }

}
