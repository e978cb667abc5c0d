/*
 * Crops an image passed in by Uri and returns the crop result to the caller. start packs the
 * source Uri under the "uri" extra and launches for a result, so the context must be a
 * FragmentActivity or the cast throws. initData reads the Uri back, loads it into the
 * CropImageView and registers a listener that puts the result data under "uri", sets RESULT_OK and
 * finishes. The save action uses the shared error-text view set up in setupViews, whose click
 * hands a file Uri on external storage to the crop view.
 */
package vn.elbelix.nalchannel.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import unnamed.UriUtils;
import vn.elbelix.nalchannel.R;

/**
 * Activity dùng để crop ảnh xD
 */
public class CropImageActivity extends BaseActivity {
    private CropImageView cropView;
    private Uri sourceUri; // nguồn ảnh cần crop

    public static void start(Context context, Uri sourceUri, int requestCode) {
        Intent intent = new Intent(context, CropImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", sourceUri);
        intent.putExtras(bundle);
        ((FragmentActivity) context).startActivityForResult(intent, requestCode);
    }

    private View.OnClickListener saveCropListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The file name is fixed, so each save targets the same path.
            File file = new File(Environment.getExternalStorageDirectory() + "/avatar.jpg");
            Uri fileUri = UriUtils.toUri(CropImageActivity.this, file);
            cropView.a(fileUri);
        }
    };

    @Override
    protected void setupViews(Bundle savedState) {
        findViews();
        setupBackButton();
        showErrorWithAction(saveCropListener, getString(R.string.capture_other_photo));
        cropView = findViewById(R.id.cropImageView);
    }

    @Override
    protected void initData(Bundle savedState) {
        sourceUri = getIntent().getParcelableExtra("uri");
        cropView.setImageUriAsync(sourceUri);
        cropView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {

            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                Intent intent = new Intent();
                intent.putExtra("uri", result.a());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crop_watcher;
    }
}
