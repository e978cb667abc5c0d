/*
 * Drives the profile screen under Robolectric against the API stub set up by ApiStubTest. Most
 * tests open the own profile through openOwnProfile, click views by id, and check texts, tags,
 * toasts and stored preferences. The mainController field is set there and kept so that a test can
 * later check what the main screen holds after a save or a logout. Replies arrive off the main
 * thread, so tests poll with waitFor, and they idle the main looper before looking up a dialog so
 * that it is attached.
 */
package vn.elbelix.nalchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cunoraz.tagview.TagView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import unnamed.ConfirmDialogFragment;
import unnamed.StaffMember;
import unnamed.Team;
import vn.elbelix.nalchannel.activity.CropImageActivity;
import vn.elbelix.nalchannel.activity.MainContentActivity;
import vn.elbelix.nalchannel.activity.ProfileActivity;

public class ProfileTest extends ApiStubTest {

    /**
     * The one permission the avatar tests grant in the shadow application and hand to
     * onRequestPermissionsResult; both places must use the same array so the grant matches the
     * reported result.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Assigned only by openOwnProfile; tests that never call it leave this null.
     */
    private ActivityController<MainContentActivity> mainController;

    /**
     * Logs in, starts the main screen and opens the own profile from its retry control.
     */
    private ProfileActivity openOwnProfile() throws Exception {
        logIn();
        mainController = Robolectric.buildActivity(MainContentActivity.class).setup();
        MainContentActivity main = mainController.get();
        waitForLoading(main);
        // Pops the activity the main screen started during setup, so the next call returns the one
        // started by the retry click.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.retry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails at once if the retry control opened any member other than the one that logged in.
        assertEquals("an.nguyen", ((StaffMember) intent.getSerializableExtra("STAFF_ITEM")).getId());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TextView title = profile.findViewById(R.id.title_text);
        // The title stays empty until the profile reply is shown, so callers get a profile that
        // has already loaded.
        waitFor(() -> title.getText().length() > 0);
        return profile;
    }

    /**
     * Works for EditText views too, since EditText extends TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a field that is inherited throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The dialog must already be attached: callers idle the main looper first, or
     * findFragmentByTag returns null and this throws NullPointerException.
     */
    private static void confirm(ProfileActivity profile) {
        DialogFragment dialog = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.class.getName());
        dialog.getView().findViewById(R.id.positiveButton).performClick();
    }

    /**
     * Firing the Done action, as a keyboard would, is what makes the screen take the typed text.
     */
    private static void typeTags(EditText input, String tags) {
        input.setText(tags);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void ownProfileLoadsWithTheToken() throws Exception {
        ProfileActivity profile = openOwnProfile();
        assertEquals("an.nguyen", text(profile, R.id.title_text));
        assertEquals("Nguyen Van An", text(profile, R.id.view_name_text));
        assertEquals("Builds the staff app.", text(profile, R.id.view_description_text));
        // The stub profile carries two tags.
        assertEquals(2, ((TagView) profile.findViewById(R.id.view_tag_layout)).getTags().size());
    }

    @Test
    public void aProfileThatArrivesAfterTheScreenClosedIsDropped() throws Exception {
        // The token must be stored before the screen asks for the profile.
        logIn();
        answerAfterClosing(ProfileActivity.class, null, 1);
    }

    @Test
    public void editModeAddsAndDeletesTagsAndBackAsksToDiscard() throws Exception {
        ProfileActivity profile = openOwnProfile();
        EditText input = profile.findViewById(R.id.tag_input_edit);
        TagView tags = profile.findViewById(R.id.view_tag_layout);
        // On the profile, error_text toggles edit mode: the first click enters it, as the visible
        // input and enabled description show, and a second click saves.
        profile.findViewById(R.id.error_text).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertTrue(profile.findViewById(R.id.view_description_text).isEnabled());

        // Two entries added to the two loaded tags give four; the new ones are stored upper-cased
        // and editable.
        typeTags(input, "go, rust");
        assertEquals(4, tags.getTags().size());
        assertEquals("RUST", tags.getTags().get(3).text);
        assertTrue(tags.getTags().get(3).editable);
        // An entry of only a space hides the input again.
        typeTags(input, " ");
        assertEquals(View.GONE, input.getVisibility());
        // In edit mode a tap deletes the first tag, so KOTLIN moves up to position 0.
        tags.getChildAt(0).performClick();
        assertEquals("KOTLIN", tags.getTags().get(0).text);

        // Back with unsaved edits asks for confirmation; idling lets that dialog attach before
        // confirm looks it up.
        profile.findViewById(R.id.back_button).performClick();
        shadowOf(profile.getMainLooper()).idle();
        confirm(profile);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void saveSendsTheEditsAndTheMainScreenTakesThem() throws Exception {
        ProfileActivity profile = openOwnProfile();
        profile.findViewById(R.id.error_text).performClick();
        ((EditText) profile.findViewById(R.id.view_description_text)).setText("Leads the app.");
        typeTags(profile.findViewById(R.id.tag_input_edit), "go");
        // The second click saves the description and the one new tag.
        profile.findViewById(R.id.error_text).performClick();
        String saved = profile.getString(R.string.profile_update_success_message);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Leads the app.", text(profile, R.id.view_description_text));
        // Two loaded tags plus GO give three, and the disabled description shows that edit mode
        // has ended.
        assertEquals(3, ((TagView) profile.findViewById(R.id.view_tag_layout)).getTags().size());
        assertFalse(profile.findViewById(R.id.view_description_text).isEnabled());
        // Runs what the save posted to the main looper, so that the main screen's pages hold the
        // new data before they are read.
        shadowOf(profile.getMainLooper()).idle();
        // Page 0 is read as staff members and page 1 as teams; the first entry of each is expected
        // to be the edited member.
        List<StaffMember> staffPage = (List<StaffMember>) field(page(mainController.get(), 0).getAdapter(), "items");
        assertEquals("JAVA,KOTLIN,GO", staffPage.get(0).getProgrammingList());
        List<Team> teamPage = (List<Team>) field(page(mainController.get(), 1).getAdapter(), "items");
        assertEquals("Leads the app.", teamPage.get(0).getMembers().get(0).getIntroduction());
    }

    @Test
    public void aFailedSaveShowsTheErrorToast() throws Exception {
        ProfileActivity profile = openOwnProfile();
        profile.findViewById(R.id.error_text).performClick();
        // With the server stopped, the save request cannot connect and the error toast must
        // follow.
        server.stop();
        profile.findViewById(R.id.error_text).performClick();
        String failed = profile.getString(R.string.profile_update_error_message);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutClearsTheTokenAndTheMainScreenOffersLoginAgain() throws Exception {
        ProfileActivity profile = openOwnProfile();
        profile.findViewById(R.id.view_logout_button).performClick();
        shadowOf(profile.getMainLooper()).idle();
        confirm(profile);
        // Finishing follows the logout reply, so the test polls for it.
        waitFor(profile::isFinishing);
        // The token is stored as an empty string, not removed, or the default "x" would be
        // returned.
        assertEquals("", profile.getAppPreferences().getString("access_token", "x"));

        // Pausing and resuming makes the main screen show the no-profile text in place of the
        // profile.
        mainController.pause().resume();
        assertEquals(profile.getString(R.string.null_profile), text(mainController.get(), R.id.error_text));
    }

    @Test
    public void cameraAvatarIsCroppedKeptAndUploaded() throws Exception {
        ProfileActivity profile = openOwnProfile();
        profile.findViewById(R.id.error_text).performClick();
        // The avatar opens the chooser dialog; idling attaches it before the lookup by its tag.
        profile.findViewById(R.id.view_avatar_image).performClick();
        shadowOf(profile.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("DialogChooseAvatar");
        chooser.getView().findViewById(R.id.layoutCamera).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        // A 40 by 30 JPEG is written at the path the profile is later expected to store, before
        // the camera result comes back with no data.
        File photo = new File(Environment.getExternalStorageDirectory(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(profile.getMainLooper()).idle();

        // Without the permission the rationale comes first; its positive button asks for it.
        DialogFragment rationale = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("RationaleDialogFragment");
        ((AlertDialog) rationale.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(profile.getMainLooper()).idle();
        // The activity asks with request code 100, the same code the result is reported with
        // below.
        assertEquals(100, shadowOf(profile).getLastRequestedPermission().requestCode);
        // Robolectric does not answer permission requests by itself, so the test grants the
        // permission and delivers the result by hand.
        shadowOf(profile.getApplication()).grantPermissions(STORAGE);
        profile.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // In the crop screen, error_text finishes the crop; its result intent is then handed back
        // to the profile.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.error_text).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // After the crop the photo path is kept under the PROFILE AVATAR key.
        assertEquals(photo.getPath(), profile.getAppPreferences().getString("PROFILE AVATAR", ""));

        // The save starts while the crop's dialog is still closing, and gets a dialog of its own.
        synchronized (server) {
            profile.findViewById(R.id.error_text).performClick();
            // Runs main-looper tasks due within 50 ms, so that the loading dialog is attached
            // before it is looked up.
            shadowOf(profile.getMainLooper()).idleFor(Duration.ofMillis(50));
            DialogFragment loading = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("DialogLoadingData");
            assertEquals(profile.getString(R.string.updating_profile_dialog), ((TextView) loading.getView().findViewById(R.id.content_text)).getText().toString());
        }
        String saved = profile.getString(R.string.profile_update_success_message);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // After a successful save the avatar label is shown.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.view_avatar_label).getVisibility());
    }

    @Test
    public void galleryPickWithThePermissionGoesStraightToTheCrop() throws Exception {
        ProfileActivity profile = openOwnProfile();
        // With the permission already granted, no rationale dialog comes between the pick and the
        // crop.
        shadowOf(profile.getApplication()).grantPermissions(STORAGE);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        // Registers an activity that answers the pick intent, so the package manager resolves the
        // gallery choice.
        shadowOf(profile.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        profile.findViewById(R.id.error_text).performClick();
        // The edit label opens the same chooser as the avatar image.
        profile.findViewById(R.id.edit_avatar_label).performClick();
        shadowOf(profile.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("DialogChooseAvatar");
        chooser.getView().findViewById(R.id.layoutImage).performClick();

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Answers the gallery intent with a content Uri as the picked image.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop is started at once and gets the picked Uri under the "uri" extra.
        assertEquals(picked, crop.getParcelableExtra("uri"));
    }

    @Test
    public void aDeniedPermissionStartsNoCrop() throws Exception {
        ProfileActivity profile = openOwnProfile();
        // A denial for request 100 starts no activity, even when no pick or photo came before it.
        profile.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(profile).getNextStartedActivity());
    }
}
