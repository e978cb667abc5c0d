/*
 * Shows a staff profile fetched by StaffProfileTask and lets its description, tags and avatar be
 * edited and saved. The action passed to showErrorWithAction alternates between editClickListener,
 * which enters edit mode, and saveClickListener, which sends the description, a comma-joined tag
 * string and any new avatar through ProfileUpdateTask. On a reply, saveProfile copies the result
 * into staff, rebinds it and broadcasts it. A new avatar starts at a chooser whose request codes 1
 * and 2 lead, after a storage-permission check, to CropImageActivity with code 3; the cropped
 * result becomes avatarBitmap, which the next save uploads. In edit mode, back and the header back
 * button both ask for confirmation, and logout is confirmed through the same dialog class.
 */
package vn.elbelix.nalchannel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cunoraz.tagview.TagView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AvatarChooserDialog;
import unnamed.BitmapUtils;
import unnamed.ConfirmDialogFragment;
import unnamed.EventReporter;
import unnamed.FilePathUtils;
import unnamed.LogoutTask;
import unnamed.NetworkTask;
import unnamed.PermissionHelper;
import unnamed.PermissionRequestCode;
import unnamed.ProfileUpdateTask;
import unnamed.ResponseHandler;
import unnamed.StaffMember;
import unnamed.StaffProfileTask;
import unnamed.Tag;
import unnamed.UriUtils;

import vn.elbelix.nalchannel.R;
import vn.elbelix.nalchannel.broadcast.BroadCastReceiverProfileChange;

public class ProfileActivity extends BaseActivity implements ConfirmDialogFragment.ResultListener,View.OnClickListener{

    private TagView tagText;
    private TextView departmentText;
    private TextView positionText;
    private TextView nameText;
    private EditText descriptionEdit;
    private ImageView avatarImage;
    private TextView editAvatarLabel;
    private EditText tagInputEdit;
    private Button logoutButton;
    private TextView avatarLabel;

    /**
     * The member being shown. loadProfile sets it, and saveProfile's success callback updates this
     * same object in place, so later saves start from the server's last reply.
     */
    private StaffMember staff;

    /**
     * True between setEditMode(true) and setEditMode(false); onBackPressed and handleBack read it
     * to choose between the discard dialog and closing.
     */
    private boolean editMode;

    /**
     * Holds the last Intent given to onActivityResult, so cropPickedImage, which takes no
     * parameter, can read the picked image's Uri from it.
     */
    private Intent activityResultIntent;

    /**
     * Holds the decoded and rotated cropped image. It stays null until an avatar is cropped, and
     * saveProfile uploads it only when it is non-null.
     */
    private Bitmap avatarBitmap;

    private List<Tag> tags;

    /**
     * The two numbers are request codes that onActivityResult handles: 1 leads to the camera path
     * and 2 to the gallery path.
     */
    private void showAvatarPicker(){
        AvatarChooserDialog.show(this,1,2);
    }

    /**
     * Joins the tag texts with commas. separator is empty for the first tag, so there is no
     * leading or trailing comma: tags JAVA and SQL give "JAVA,SQL", and no tags give an empty
     * string.
     */
    private void saveProfile(final StaffMember mStaff) {
        StringBuilder builder = new StringBuilder();
        String separator = "";
        for (Tag tag : tagText.getTags()) {
            EventReporter.report("fap fap", "tag string = " + tag.text);
            builder.append(separator);
            builder.append(tag.text);
            separator = ",";
        }
        // The loading dialog opened here is closed in both the success and the error callback.
        showLoadingDialog(getString(R.string.updating_profile_dialog));
        InputStream stream = null;
        // Without a newly cropped avatar, the task gets a null stream.
        if (avatarBitmap != null) {
            stream = BitmapUtils.bitmapToInputStream(avatarBitmap);
        }
        new ProfileUpdateTask(this, stream
                , descriptionEdit.getText()+""
                , builder.toString())
                .execute(new ResponseHandler.SuccessListener<StaffMember>() {
                    @Override
                    public void onSuccess(StaffMember result) {
                        dismissLoadingDialog();
                        // Success and failure both hand editClickListener back and leave edit
                        // mode, so the next tap on the action starts a new edit.
                        showErrorWithAction(editClickListener,getString(R.string.title_string_done));
                        setEditMode(false);
                        // The fields are copied into mStaff instead of replacing it, so the staff
                        // field, which saveClickListener passes in here, ends up holding the
                        // updated values.
                        mStaff.setPhoto(result.getPhoto());
                        mStaff.setPosition(result.getPosition());
                        mStaff.setProgrammingList(result.getProgrammingList());
                        mStaff.setName(result.getName());
                        mStaff.setDepartment(result.getDepartment());
                        mStaff.setIntroduction(result.getIntroduction());
                        mStaff.setId(result.getId());
                        mStaff.setAvatarUrl(result.getAvatarUrl());
                        // Redraws the views from the server's reply, then broadcasts the same
                        // object.
                        bindProfile(mStaff);
                        broadcastProfileChange(mStaff);
                        showShortToast(getString(R.string.profile_update_success_message));

                    }
                }, new NetworkTask.ErrorCallback() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        dismissLoadingDialog();
                        showLongToast(getString(R.string.profile_update_error_message));
                        showErrorWithAction(editClickListener,getString(R.string.title_string_done));
                        setEditMode(false);
                        EventReporter.report(ProfileActivity.class.getSimpleName(), "error code = " + errorCode + " -- error Message = " + errorMessage);
                    }
                });
    }

    /**
     * Enters edit mode and makes saveClickListener the action handed to showErrorWithAction, so
     * the next tap saves.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showErrorWithAction(saveClickListener,getString(R.string.text_error_string));
            setEditMode(true);
        }
    };

    /**
     * Saves the current staff object; saveProfile puts editClickListener back when the request
     * finishes.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveProfile(staff);
        }
    };

    /**
     * Puts the member under STAFF_ITEM, which loadProfile reads back only when the fetch fails.
     */
    public static void launch(Context context, StaffMember staff) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("STAFF_ITEM", staff);
        context.startActivity(intent);
    }

    /**
     * Shows the cropped image and stores its file path under PROFILE AVATAR, then closes the
     * loading dialog that captureAvatar opened.
     */
    private void saveAvatar(Bitmap thumbnail,String picturePath) {
        avatarImage.setImageBitmap(thumbnail);
        // Save avatar path to shared preferences
        SharedPreferences.Editor editor = getAppPreferences().edit();
        editor.putString("PROFILE AVATAR", picturePath);
        editor.apply();
        dismissLoadingDialog();
    }

    /**
     * Uris with that provider prefix first go through BitmapUtils.resolveBitmapUri. Every Uri is
     * then turned into a file path, decoded, and rotated by its EXIF orientation before being
     * shown and kept in avatarBitmap.
     */
    private void loadCroppedAvatar(Uri imageUri) {
        String picturePath;

        if (imageUri.toString().startsWith("content://com.google.android.apps.photos.content")) {
            imageUri = BitmapUtils.resolveBitmapUri(this, imageUri);
        }
        // Lấy đường dẫn tới file ảnh từ Uri
        picturePath = FilePathUtils.getRealPath(this,imageUri);

        avatarBitmap = BitmapUtils.decodeBitmap(picturePath);
        avatarBitmap = BitmapUtils.rotateBitmapByExif(avatarBitmap,picturePath);
        // Set ảnh cho ảnh đại diện và lưu phần cập nhật vào shared preferences
        saveAvatar(avatarBitmap,picturePath);
    }

    /**
     * The profile travels as a Serializable under the SRAFF_DETAIL_ITEM key, with
     * BroadCastReceiverProfileChange.ACTION_PROFILE_CHANGE as the action.
     */
    private void broadcastProfileChange(StaffMember profile) {
        Intent intent = new Intent(BroadCastReceiverProfileChange.ACTION_PROFILE_CHANGE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SRAFF_DETAIL_ITEM", profile);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * In edit mode the avatar takes clicks, tags get a delete listener, and the edit label and tag
     * input appear. Leaving edit mode hides them and disables the description.
     */
    private void setEditMode(boolean enable) {
        editMode = enable;
        if (enable) {
            avatarImage.setOnClickListener(this);
            tagText.setOnTagDeleteListener(tagDeleteListener);
            editAvatarLabel.setVisibility(View.VISIBLE);
            descriptionEdit.setEnabled(true);
            tagInputEdit.setVisibility(View.VISIBLE);
        } else {
            tagText.setOnTagClickListener(null);
            avatarImage.setOnClickListener(null);
            editAvatarLabel.setVisibility(View.GONE);
            descriptionEdit.setEnabled(false);
            tagInputEdit.setVisibility(View.GONE);
        }
        // Each tag's editable flag is set to the mode on the list getTags returns, and that list
        // is then handed back to tagText.a.
        tags = tagText.getTags();
        for (int i = 0 ; i < tagText.getTags().size() ; i++){
            tags.get(i).editable = enable;
        }
        // set lại danh sách tags
        tagText.a(tags);
    }

    /**
     * getAvatarUrl and getProgrammingList must not be null, because equalsIgnoreCase is called on
     * them. An empty avatar URL makes the image load from getPhoto instead, and the avatar label
     * is shown only for a non-empty URL.
     */
    private void bindProfile(StaffMember profile) {
        // A profile that arrives after the screen is closed is not bound; Glide refuses a
        // destroyed activity.
        if (isDestroyed()) {
            return;
        }
        // Loading avatar
        if (profile.getAvatarUrl().equalsIgnoreCase("")) {
            Glide.with(this).load(profile.getPhoto()).into(avatarImage);
        } else {
            Glide.with(this).load(profile.getAvatarUrl()).into(avatarImage);
        }
        // Show "Thay ảnh đại diện" label
        setAvatarLabelVisible(!profile.getAvatarUrl().equalsIgnoreCase(""));
        setTitleText(profile.getId());
        nameText.setText(profile.getName());
        // Tags are built only from a non-empty getProgrammingList value.
        if (!profile.getProgrammingList().equalsIgnoreCase("")) {
            // An empty list leaves tagText untouched, so any tags from an earlier bind stay on
            // screen.
            tagText.a(BitmapUtils.createTags(this, profile.getProgrammingList()));
        }
        positionText.setText(profile.getPosition());
        departmentText.setText(profile.getDepartment());
        descriptionEdit.setText(profile.getIntroduction());
    }

    private void setAvatarLabelVisible(boolean visible) {
        avatarLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * On success the fetched member replaces staff and is bound. On failure staff falls back to
     * the STAFF_ITEM extra from launch, so saveProfile still has an object to update.
     */
    private void loadProfile() {
        showLoadingDialog(getString(R.string.profile_loading_dialog));
        new StaffProfileTask(this).execute(new ResponseHandler.SuccessListener<StaffMember>() {
            @Override
            public void onSuccess(StaffMember result) {
                dismissLoadingDialog();
                staff = result;
                bindProfile(staff);
            }
        }, new NetworkTask.ErrorCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissLoadingDialog();
                staff = (StaffMember) getIntent().getSerializableExtra("STAFF_ITEM");
            }
        });
    }

    // start editable ====================================================================

    /***
     * Nhấn nút back trên header
     */

    private void handleBack() {
        // Follows the same rule as onBackPressed: edit mode asks before discarding, and otherwise
        // the screen closes.
        if (editMode)
            showDiscardDialog();
        else
            finish();
    }

    /**
     * The position 1001 is the value onDialogResult matches in order to finish the activity.
     */
    private void showDiscardDialog() {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.dialog_title_discard));
        bundle.putString("CONTENT", getString(R.string.dialog_content_discard_string));
        bundle.putBoolean("RETURN TO ACTIVITY", true);
        bundle.putInt("position",1001);
        confirmDialogFragment.setArguments(bundle);
        confirmDialogFragment.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
    }

    /**
     * The position 1000 is the value onDialogResult matches in order to run logout.
     */
    private void showLogoutDialog() {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.logout_dialog_dialog_title));
        bundle.putString("CONTENT", getString(R.string.logout_dialog_content));
        bundle.putBoolean("RETURN TO ACTIVITY", true);
        bundle.putInt("position", 1000);
        confirmDialogFragment.setArguments(bundle);
        confirmDialogFragment.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
    }

    /**
     * Both the camera and gallery paths call this before opening the crop screen.
     */
    private void hideAvatarLabel() {
        setAvatarLabelVisible(false);
    }

    /**
     * The activity closes whether the logout request succeeds or fails.
     */
    private void logout() {
        new LogoutTask(this)
                .execute(new ResponseHandler.SuccessListener() {
                             @Override
                             public void onSuccess(Object result) {
                                 finish();
                             }
                         }
                        , new NetworkTask.ErrorCallback() {
                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                finish();
                            }
                        });
    }

    ////////////////////////////////// ANDROID M+ ////////////////////////////

    @PermissionRequestCode(requestCode = 100)
    private void captureAvatarWithPermission() {
        // The code 100 used here matches the annotation on this method. onRequestPermissionsResult
        // hands the outcome to PermissionHelper.handleResult.
        if (PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            captureAvatar();
        } else {
            PermissionHelper.requestPermissions(this,
                    getString(R.string.permission_rationale_text),
                    100,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    // Chụp ảnh từ Camera
    private void captureAvatar() {
        // Opens the loading dialog that saveAvatar closes once the crop result is applied. The
        // camera photo is expected as avatar.jpg at the root of external storage; if that file is
        // absent, a toast is shown and no crop starts.
        showDefaultLoadingDialog();
        File capturedPhotoFile = new File(Environment.getExternalStorageDirectory() + "/avatar.jpg");

        if (!capturedPhotoFile.exists()) {
            showLongToast("Error while capturing image");
        } else {
            // Ẩn nhãn "Thay đổi ảnh đại diện"
            hideAvatarLabel();
            // Gọi tới giao diện cắt ảnh
            Uri imageUri = UriUtils.toUri(this, capturedPhotoFile);
            // Request code 3 sends the crop result to loadCroppedAvatar through onActivityResult.
            CropImageActivity.start(this, imageUri, 3);
        }
    }

    /**
     * The gallery path mirrors the camera path, using code 101 for both the annotation and the
     * permission request.
     */
    @PermissionRequestCode(requestCode = 101)
    private void pickAvatarWithPermission() {
        if (PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            cropPickedImage();
        } else {
            PermissionHelper.requestPermissions(this,
                    getString(R.string.permission_rationale_text),
                    101,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    // Lấy ảnh từ thư viện
    private void cropPickedImage() {
        // Ẩn nhãn "Thay ảnh đại diện"
        hideAvatarLabel();
        // Gọi tới giao diện cắt ảnh
        CropImageActivity.start(this, activityResultIntent.getData(), 3);
    }

    // end editable ====================================================================


    @Override
    protected void setupViews(Bundle savedInstanceState) {
        findViews();

        resetOverlayColor();
        // Installs editClickListener as the first action, which matches editMode starting out
        // false.
        showErrorWithAction(editClickListener,getString(R.string.title_string_done));

        departmentText = findViewById(R.id.view_department_text);
        positionText = findViewById(R.id.view_position_text);
        tagText = findViewById(R.id.view_tag_layout);
        nameText = findViewById(R.id.view_name_text);
        descriptionEdit = findViewById(R.id.view_description_text);
        avatarImage = findViewById(R.id.view_avatar_image);
        editAvatarLabel = findViewById(R.id.edit_avatar_label);
        tagInputEdit = findViewById(R.id.tag_input_edit);
        logoutButton = findViewById(R.id.view_logout_button);
        avatarLabel = findViewById(R.id.view_avatar_label);

        ScrollView scrollView = findViewById(R.id.scroll_view);
         bindScrollListener(avatarImage,scrollView,true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses views assigned in setupViews, so setupViews must have run first. The edit label
        // always has a click listener, but it is only visible in edit mode.
        backButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        editAvatarLabel.setOnClickListener(this);
        loadProfile();
        tagInputEdit.setOnEditorActionListener(tagInputActionListener);
    }

    /**
     * Only setEditMode(true) installs this listener. It passes the position of the deleted tag to
     * tagText.a.
     */
    private TagView.b tagDeleteListener = new TagView.b() {
        @Override
        public void a(TagView view, Tag tag, int position) {
            tagText.a(position);
        }
    };

    private TextView.OnEditorActionListener tagInputActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the Done action is consumed. Returning false for any other action leaves it to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                EventReporter.report("onEditorAction","string = "+v.getText().toString());
                // Non-blank input is upper-cased before BitmapUtils.createTags, so "java" becomes
                // tags built from "JAVA". Each tag is marked editable and added, and the field is
                // then cleared. Blank input hides the field instead.
                if(!v.getText().toString().trim().equalsIgnoreCase("")){
                    ArrayList<Tag> tags = BitmapUtils.createTags(getApplicationContext(), v.getText().toString().toUpperCase());
                    for (int i = 0; i < tags.size(); i++) {
                        tags.get(i).editable = true;
                        tagText.a(tags.get(i));
                    }
                    tagInputEdit.setText("");
                }
                else tagInputEdit.setVisibility(View.GONE);
                handled = true;
            }
            return handled;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    public void onDialogResult(int position) {
        // The positions come from the dialog arguments: 1000 from showLogoutDialog and 1001 from
        // showDiscardDialog. Any other value is ignored.
        switch (position) {
            case 1000:
                logout();
                break;
            case 1001:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stored before the switch for every request code, including results whose data is null.
        activityResultIntent = data;
        switch (requestCode) {
            // Codes 1 and 2 come from showAvatarPicker, and both pass a storage-permission check
            // first. The gallery path also needs non-null data, because the picked Uri is read
            // from it.
            case 1:
                if (resultCode == RESULT_OK) {
                    captureAvatarWithPermission();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        pickAvatarWithPermission();
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // The crop screen started with code 3 returns its Uri in the uri extra.
                    Uri imageUri = data.getParcelableExtra("uri");
                    loadCroppedAvatar(imageUri);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (editMode)
            showDiscardDialog();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The avatar has this listener only in edit mode. The edit label has it at all times but
        // is hidden outside edit mode.
        if(v==avatarImage||v==editAvatarLabel)
            showAvatarPicker();
        else if(v==logoutButton)
            showLogoutDialog();
        else if(v==backButton)
            handleBack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The annotations on captureAvatarWithPermission and pickAvatarWithPermission carry the
        // same codes, 100 and 101, that reach this call.
        PermissionHelper.handleResult(requestCode,permissions,grantResults,this);
    }

}
