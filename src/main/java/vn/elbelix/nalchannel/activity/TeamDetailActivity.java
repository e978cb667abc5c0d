/*
 * Shows a Team passed by launch as the TEAM_ITEM extra: its name, description and logo, a blurred
 * background built from a drawable, and its members in a two-column grid. setupViews finds the
 * views and configures the list. initData then builds the background, binds the team and attaches
 * an ItemListAdapter over team.getMembers(). Tapping a member opens StaffDetailActivity for that
 * StaffMember.
 */
package vn.elbelix.nalchannel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import unnamed.BlurBuilder;
import unnamed.ItemListAdapter;
import unnamed.StaffMember;
import unnamed.Team;

import vn.elbelix.nalchannel.R;

public class TeamDetailActivity extends BaseActivity {

    private TextView teamNameText;
    private TextView subtitleText;
    private ImageView logoImage;
    private ImageView backgroundImage;
    private RecyclerView staffList;
    private Team team;
    private ItemListAdapter staffAdapter;

    private void bindTeam(Team team) {
        teamNameText.setText(team.getName());
        subtitleText.setText(team.getDescription());
        Glide.with(this).load(team.getLogo()).into(logoImage);
    }

    public static void launch(Context context, Team team) {
        Intent intent = new Intent(context, TeamDetailActivity.class);
        intent.putExtra("TEAM_ITEM", team);
        context.startActivity(intent);
    }

    /**
     * Builds the blur from R.drawable.background_image with radius 25 and downsampling, and needs
     * backgroundImage from setupViews.
     */
    private void applyBlurBackground() {
        Bitmap blurredBitmap = BlurBuilder
                .with(this)
                .radius(25)
                .downsample(true)
                .load(R.drawable.background_image);
        backgroundImage.setImageBitmap(blurredBitmap);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        findViews();

        resetOverlayColor();

        teamNameText = findViewById(R.id.activity_team_detail_title);
        subtitleText = findViewById(R.id.view_description_text);
        logoImage = findViewById(R.id.view_avatar_image);
        backgroundImage = findViewById(R.id.team_detail_background);

        staffList = findViewById(R.id.staff_list);
        // With nested scrolling off, the grid moves with the surrounding NestedScrollView instead
        // of scrolling on its own. setHasFixedSize tells the RecyclerView that its own size does
        // not change with adapter content.
        staffList.setHasFixedSize(true);
        staffList.setNestedScrollingEnabled(false);
        staffList.setLayoutManager(new GridLayoutManager(this, 2));

        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        bindScrollListener(backgroundImage, scrollView, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        applyBlurBackground();
        // The team must be in the extras, because bindTeam and team.getMembers() both dereference
        // it.
        team = (Team) getIntent().getSerializableExtra("TEAM_ITEM");
        bindTeam(team);
        staffAdapter = new ItemListAdapter(team.getMembers(), this);
        staffList.setAdapter(staffAdapter);
        staffAdapter.setOnItemClickListener(new ItemListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, StaffMember staff) {
                // Each tap passes the tapped StaffMember to StaffDetailActivity.launch, which
                // forwards it as STAFF_ITEM.
                StaffDetailActivity.launch(TeamDetailActivity.this, staff);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_detail;
    }
}
