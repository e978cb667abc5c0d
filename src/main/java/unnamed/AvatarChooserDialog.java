/*
 * Shows a chooser dialog, built on the template dialog, that lets the user take an avatar photo
 * with the camera or pick one from the image gallery. The static show method packs the caller's
 * two request codes into the fragment arguments, and onViewReady reads them back, so both codes
 * survive fragment recreation. Each option starts its activity through the host activity, so the
 * result arrives in that activity's onActivityResult and not in this fragment. The chooser then
 * dismisses itself straight away.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;

public class AvatarChooserDialog extends TemplateDialogFragment implements View.OnClickListener {
    private LinearLayout cameraOption;
    private LinearLayout galleryOption;
    private String title;
    private int cameraRequestCode;
    private int galleryRequestCode;

    private void captureFromCamera() {
        // The camera app is told to write its picture to this fixed file in external storage, so
        // each new capture replaces the previous one at the same path.
        String path = Environment.getExternalStorageDirectory() + "/avatar.jpg";
        File fileAvatar = new File(path);
        Uri uriFile = UriUtils.toUri(getActivity().getApplicationContext(), fileAvatar);
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
        // The request code comes from the arguments, letting the host activity tell a camera
        // result from a gallery result.
        getActivity().startActivityForResult(intentCamera, cameraRequestCode);
        dismissChooser();
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Starts the picker only when some installed app can handle the pick intent; the chooser
        // is dismissed either way.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivityForResult(intent, galleryRequestCode);
        }
        dismissChooser();
    }

    private void dismissChooser() {
        dismiss();
    }

    public static void show(FragmentActivity context, int requestCameraCode, int requestGalleryCode) {
        AvatarChooserDialog avatarChooserDialog = new AvatarChooserDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_CODE_CAMERA", requestCameraCode);
        bundle.putInt("REQUEST_CODE_GALLERY", requestGalleryCode);
        avatarChooserDialog.setArguments(bundle);
        avatarChooserDialog.show(context.getSupportFragmentManager(), "DialogChooseAvatar");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_choose_camera_or_gallery;
    }

    @Override
    protected void onViewReady(View view, Bundle bundle) {
        cameraRequestCode = getArguments().getInt("REQUEST_CODE_CAMERA");
        galleryRequestCode = getArguments().getInt("REQUEST_CODE_GALLERY");
        title = getResources().getString(R.string.choose_an_action);
        setTitle(title);
        // Picking a row is the only action, so the positive button and then the whole button bar
        // are hidden.
        positiveButton.setVisibility(View.GONE);
        cameraOption = view.findViewById(R.id.layoutCamera);
        cameraOption.setOnClickListener(this);
        galleryOption = view.findViewById(R.id.layoutImage);
        galleryOption.setOnClickListener(this);
        hideButtonBar();
    }

    @Override
    public void onClick(View v) {
        // Only the two option rows get this listener, so any click that is not on the camera row
        // means the gallery.
        if (v == cameraOption) {
            captureFromCamera();
        } else {
            pickFromGallery();
        }
    }

}
