/*
 * Drives LoginActivity against the stub server with a two-entry staff list in the LIST_STAFF
 * extra, typing into the username and password fields and clicking login. Covers the success path,
 * where the token and user id are stored, a toast shows and the own profile opens; empty-field
 * checks that start no request; and a refused password that stores nothing and leaves the screen
 * open.
 */
package vn.elbelix.nalchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.ParsedStaffs;
import unnamed.StaffMember;
import vn.elbelix.nalchannel.activity.LoginActivity;
import vn.elbelix.nalchannel.activity.ProfileActivity;

public class LoginTest extends ApiStubTest {

    private LoginActivity startLogin() throws Exception {
        // The second id differs from the typed name only in case, so the success test shows
        // matching ignores case and the listed entry, not the typed text, is passed on.
        ArrayList<StaffMember> staff = ParsedStaffs.parseStaffList("[{\"id\":\"binh.tran\"},{\"id\":\"An.Nguyen\"}]");
        Intent intent = new Intent().putExtra("LIST_STAFF", staff);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void goodCredentialsSaveTheTokenAndOpenTheOwnProfile() throws Exception {
        LoginActivity login = startLogin();
        logIn(login, "an.nguyen", "an-secret");
        // The request answers asynchronously; success finishes the screen, so the test waits on
        // isFinishing.
        waitFor(login::isFinishing);

        SharedPreferences prefs = login.getAppPreferences();
        // Only the token's length is checked, not its value.
        assertEquals(36, prefs.getString("access_token", "").length());
        assertEquals("an.nguyen", prefs.getString("uuid_user", ""));
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        Intent profile = shadowOf(login).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opened carries the staff entry as listed, with its original case.
        assertEquals("An.Nguyen", ((StaffMember) profile.getSerializableExtra("STAFF_ITEM")).getId());
    }

    @Test
    public void anEmptyFieldOnlyShowsAToast() throws Exception {
        LoginActivity login = startLogin();
        logIn(login, "", "an-secret");
        assertEquals(login.getString(R.string.not_valid_user_name), ShadowToast.getTextOfLatestToast());
        logIn(login, "an.nguyen", "");
        assertEquals(login.getString(R.string.not_valid_password), ShadowToast.getTextOfLatestToast());
        // No loading dialog appeared, so neither invalid attempt started a request.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("DialogLoadingData"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        LoginActivity login = startLogin();
        logIn(login, "an.nguyen", "wrong");
        String refused = login.getString(R.string.not_valid_user);
        // The refusal toast comes only after the server answers, hence the wait.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", login.getAppPreferences().getString("access_token", ""));
        // A refused login leaves the screen open for another try.
        assertFalse(login.isFinishing());
    }
}
