/*
 * Checks the code below the screens: how ApiError turns Volley failures into codes, network tasks
 * run against the stub server, the JSON parsers, splitting tags and finding staff by id, EXIF
 * rotation, the log output of device registration and PermissionHelper's handling of denials.
 * Tasks report through a success callback and an error callback; errorCodeOf folds both into a
 * single int and waits for one of them to run.
 */
package vn.elbelix.nalchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApiError;
import unnamed.BitmapUtils;
import unnamed.NetworkTask;
import unnamed.NewsItem;
import unnamed.ParsedStaffs;
import unnamed.PermissionHelper;
import unnamed.RegisterDeviceTask;
import unnamed.ResponseHandler;
import unnamed.StaffMember;
import unnamed.StaffProfileTask;
import unnamed.Tag;
import unnamed.Team;
import unnamed.TodayTask;

public class RulesTest extends ApiStubTest {

    /**
     * The Robolectric application context, used by the tasks and for the cache directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs the task and returns the error code it reports, or -1 for a success.
     */
    private static int errorCodeOf(NetworkTask<?> task) throws InterruptedException {
        // A one-slot array lets the lambdas store a result; 0 means no answer yet, so the wait
        // ends only on a success or on a nonzero error code.
        int[] code = {0};
        task.execute(result -> code[0] = -1, (errorCode, message) -> code[0] = errorCode);
        // The callbacks may run on another thread, so the result is polled for.
        waitFor(() -> code[0] != 0);
        return code[0];
    }

    @Test
    public void apiErrorGivesEachFailureItsCode() {
        // A timeout gives 706; NoConnectionError extends NetworkError in Volley, so both give 710;
        // a response status such as 404 is passed through; any other error gives 700.
        assertEquals(706, new ApiError(new TimeoutError()).getCode());
        assertEquals(710, new ApiError(new NoConnectionError()).getCode());
        assertEquals(710, new ApiError(new NetworkError()).getCode());
        assertEquals(404, new ApiError(new VolleyError(new NetworkResponse(404, new byte[0], false, 0, new ArrayList<>()))).getCode());
        assertEquals(700, new ApiError(new VolleyError("boom")).getCode());
        // The message is the exception's class, then " /\n ", then its message.
        assertEquals("class com.android.volley.VolleyError /\n boom", new ApiError(new VolleyError("boom")).getErrorMessage());
    }

    @Test
    public void aBodyThatDoesNotParseGives709() throws Exception {
        // Points TodayTask at the staff list, whose body does not have the shape TodayTask parses,
        // so the task reports 709.
        TodayTask listAsToday = new TodayTask(app) {
            @Override
            public String getUrl() {
                return "https://api-server.example/api/list_staff";
            }
        };
        assertEquals(709, errorCodeOf(listAsToday));
    }

    @Test
    public void theProfileNeedsTheBearerToken() throws Exception {
        // The same request gives 401 before logIn and succeeds after it.
        assertEquals(401, errorCodeOf(new StaffProfileTask(app)));
        logIn();
        assertEquals(-1, errorCodeOf(new StaffProfileTask(app)));
    }

    @Test
    public void parsersReadStaffTeamsAndNews() throws Exception {
        String member = "{\"id\":\"x\",\"name\":\"N\",\"position\":\"P\",\"department\":\"D\",\"introduction\":\"I\","
                + "\"programming_list\":\"A,B\",\"photo\":\"F\",\"avatar\":\"V\",\"favorite\":true}";
        StaffMember staff = ParsedStaffs.parseStaffList("[" + member + "]").get(0);
        // Each JSON key maps to its own getter, with programming_list kept as the raw comma
        // string.
        assertEquals(Arrays.asList("x", "N", "P", "D", "I", "A,B", "F", "V"), Arrays.asList(staff.getId(), staff.getName(),
                staff.getPosition(), staff.getDepartment(), staff.getIntroduction(), staff.getProgrammingList(), staff.getPhoto(), staff.getAvatarUrl()));
        assertTrue(staff.isFavorite());

        Team team = ParsedStaffs.parseTeams("[{\"name\":\"T\",\"logo\":\"L\",\"description\":\"S\",\"members\":[" + member + "]}]").get(0);
        assertEquals(Arrays.asList("T", "L", "S", "x"), Arrays.asList(team.getName(), team.getLogo(), team.getDescription(), team.getMembers().get(0).getId()));

        NewsItem news = ParsedStaffs.parseAnnouncements("[{\"title\":\"T\",\"link\":\"L\",\"content\":\"C\"}]").get(0);
        assertEquals(Arrays.asList("T", "L", "C"), Arrays.asList(news.getTitle(), news.getLink(), news.getContent()));

        try {
            // A staff entry without an id throws JSONException.
            ParsedStaffs.parseStaffList("[{\"name\":\"no id\"}]");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void tagsSplitTheCommaListAndStaffIsFoundByIdInAnyCase() throws Exception {
        List<String> texts = new ArrayList<>();
        // " JAVA, GO,,RUST " is trimmed and the empty item between the commas is dropped, which
        // leaves three tags.
        for (Tag tag : BitmapUtils.createTags(app, " JAVA, GO,,RUST ")) {
            texts.add(tag.text);
        }
        assertEquals(Arrays.asList("JAVA", "GO", "RUST"), texts);

        ArrayList<StaffMember> staff = ParsedStaffs.parseStaffList("[{\"id\":\"an.nguyen\"},{\"id\":\"Binh.Tran\"}]");
        // The id match ignores case and returns the same instance; no match gives null.
        assertSame(staff.get(1), BitmapUtils.findStaffByUid(staff, "binh.tran"));
        assertNull(BitmapUtils.findStaffByUid(staff, "nobody"));
    }

    @Test
    public void exifOrientationTurnsTheBitmapUpright() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With no orientation tag, the same bitmap is returned as it was.
        assertSame(bitmap, BitmapUtils.rotateBitmapByExif(bitmap, photo.getPath()));

        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // ROTATE_90 swaps the sides, so 40 by 30 becomes 30 by 40.
        Bitmap upright = BitmapUtils.rotateBitmapByExif(bitmap, photo.getPath());
        assertEquals(30, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    @Test
    public void registerDeviceReportsTheStatus() throws Exception {
        // The cast picks which execute overload the lambda is for; the success callback is checked
        // to get a null result.
        new RegisterDeviceTask(app, "device-token").execute((ResponseHandler.SuccessListener) result -> assertNull(result), (code, message) -> fail(message));
        // The success callback gives no signal, so the test waits for the log line.
        waitFor(() -> ShadowLog.getLogsForTag("TaskSendTokenToServer").size() == 1);
        // An empty token still reaches the success callback; the failure shows only in the log.
        new RegisterDeviceTask(app, "").execute((ResponseHandler.SuccessListener) result -> { }, (code, message) -> fail(message));
        waitFor(() -> ShadowLog.getLogsForTag("TaskSendTokenToServer").size() == 2);
        assertEquals("send token success", ShadowLog.getLogsForTag("TaskSendTokenToServer").get(0).msg);
        assertEquals("send token fail", ShadowLog.getLogsForTag("TaskSendTokenToServer").get(1).msg);
    }

    @Test
    public void permissionHelperHandsDenialsToTheCallback() {
        List<String> denied = new ArrayList<>();
        PermissionHelper.PermissionCallback receiver = (requestCode, perms) -> denied.addAll(perms);
        // Only the denied permission, "b", reaches the callback.
        PermissionHelper.handleResult(7, new String[]{"a", "b"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, receiver);
        assertEquals(Arrays.asList("b"), denied);
    }
}
