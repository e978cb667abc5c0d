/*
 * Shows a read-only profile of a StaffMember that launch passes as the STAFF_ITEM extra.
 * setupViews finds the views, then initData reads the extra and bindStaff fills them. There is no
 * network call and no editing, and the avatar always loads from getPhoto rather than from an
 * avatar URL.
 */
package vn.elbelix.nalchannel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cunoraz.tagview.TagView;

import unnamed.BitmapUtils;
import unnamed.StaffMember;

import vn.elbelix.nalchannel.R;

public class StaffDetailActivity extends BaseActivity {

    private TagView tagText;
    private TextView departmentText;
    private TextView positionText;
    private TextView nameText;
    private TextView descriptionText;
    private ImageView avatarImage;
    private StaffMember staff;

    /**
     * Fills every view from the given member, using its id as the title text.
     */
    private void bindStaff(StaffMember staff) {
        Glide.with(this).load(staff.getPhoto()).into(avatarImage);
        setTitleText(staff.getId());
        nameText.setText(staff.getName());
        // getProgrammingList must be non-null. Tags are added only when it is non-empty.
        if (!staff.getProgrammingList().equalsIgnoreCase("")) {
            tagText.a((BitmapUtils.createTags(this, staff.getProgrammingList())));
        }
        positionText.setText(staff.getPosition());
        departmentText.setText(staff.getDepartment());
        descriptionText.setText(staff.getIntroduction());
    }

    /**
     * Puts the member under STAFF_ITEM, the same key initData reads back.
     */
    public static void launch(Context context, StaffMember staff) {
        Intent intent = new Intent(context, StaffDetailActivity.class);
        intent.putExtra("STAFF_ITEM", staff);
        context.startActivity(intent);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        findViews();
        hideChildViews();
        resetOverlayColor();

        departmentText = findViewById(R.id.view_department_text);
        positionText = findViewById(R.id.view_position_text);
        tagText = findViewById(R.id.view_tag_layout);
        descriptionText = findViewById(R.id.view_description_text);
        nameText = findViewById(R.id.view_name_text);
        avatarImage = findViewById(R.id.view_avatar_image);
        ScrollView scrollView = findViewById(R.id.scroll_view);
        bindScrollListener(avatarImage, scrollView, true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // bindStaff dereferences the member right away, so the activity must be started with
        // STAFF_ITEM set, as launch does.
        staff = (StaffMember) getIntent().getSerializableExtra("STAFF_ITEM");
        bindStaff(staff);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_profile;
    }
}
