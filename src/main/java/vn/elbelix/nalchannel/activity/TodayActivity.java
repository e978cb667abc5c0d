/*
 * Fetches one StaffMember through TodayTask when the screen opens and shows its photo, id, name,
 * programming list, position, department and introduction. launch adds no extras, so everything
 * shown comes from that request. setupViews finds the views before initData starts the load. A
 * failed request closes the loading dialog and passes its code and message to showError.
 */
package vn.elbelix.nalchannel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;

import unnamed.NetworkTask;
import unnamed.ResponseHandler;
import unnamed.StaffMember;
import unnamed.TodayTask;

import vn.elbelix.nalchannel.R;

public class TodayActivity extends BaseActivity {

    private TextView tagText;
    private TextView departmentText;
    private TextView positionText;
    private TextView nameText;
    private TextView descriptionText;
    private CircularImageView avatarImage;

    private void bindToday(StaffMember item) {
        // A member that arrives after the screen is closed is dropped; Glide refuses a destroyed
        // activity.
        if (isDestroyed()) {
            return;
        }
        Glide.with(this).load(item.getPhoto()).into(avatarImage);
        setTitleText(item.getId());
        nameText.setText(item.getName());
        // The tag field here is a plain TextView, so the raw getProgrammingList string is shown as
        // is, without being split into tags.
        tagText.setText(item.getProgrammingList());
        positionText.setText(item.getPosition());
        departmentText.setText(item.getDepartment());
        descriptionText.setText(item.getIntroduction());
    }

    /**
     * No extras are added; the member to show comes only from TodayTask.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, TodayActivity.class);
        context.startActivity(intent);
    }

    /**
     * The loading dialog opened here is closed in both callbacks, before binding on success and
     * before the error is shown on failure.
     */
    private void loadToday() {
        showDefaultLoadingDialog();
        new TodayTask(this)
                .execute(new ResponseHandler.SuccessListener<StaffMember>() {
                             @Override
                             public void onSuccess(StaffMember result) {
                                 dismissLoadingDialog();
                                 bindToday(result);
                             }
                         }
                        , new NetworkTask.ErrorCallback() {
                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                dismissLoadingDialog();
                                showError(errorCode, errorMessage, true);
                            }
                        });
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        findViews();
        resetOverlayColor();
        setupBackButton();

        nameText = findViewById(R.id.view_name_text);
        departmentText = findViewById(R.id.view_department_text);
        positionText = findViewById(R.id.view_position_text);
        // view_tag_layout is assigned to a TextView here, so in activity_today it must be a
        // TextView.
        tagText = findViewById(R.id.view_tag_layout);
        descriptionText = findViewById(R.id.view_description_text);
        avatarImage = findViewById(R.id.view_avatar_image);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The load starts from initData, after setupViews has assigned every view that bindToday
        // fills.
        loadToday();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_today;
    }
}
