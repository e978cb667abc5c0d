/*
 * Hosts a three-page pager of staff, teams and news, keeps the nav bar and the pager selection in
 * step, and gates the loading dialog on three load flags. initData resets the flags, shows the
 * dialog and progress bar, opens TodayActivity, and registers a receiver that pushes changed
 * profiles into the staff and team pages. setStaffData, setTeamsLoaded, setNewsLoaded and
 * onLoadError are public for callers outside this class. checkReady closes the dialog only once
 * every flag is true. onResume picks the top-bar control from the login state, leading either to
 * login or to the user's own profile.
 */
package vn.elbelix.nalchannel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import unnamed.BaseFragment;
import unnamed.BitmapUtils;
import unnamed.NewsFragment;
import unnamed.PrefsKeys;
import unnamed.StaffFragment;
import unnamed.StaffMember;
import unnamed.TeamFragment;

import vn.elbelix.nalchannel.R;
import vn.elbelix.nalchannel.broadcast.BroadCastReceiverProfileChange;
import vn.elbelix.nalchannel.views.NavigationLayoutGroup;

/**
 * Màn hình chính của chương trình, hiển thị sau khi load về các dữ liệu cần thiết
 */
public class MainContentActivity extends BaseActivity {

    /**
     * Starts empty and is replaced by setStaffData; the login and profile listeners use whatever
     * list is current at click time.
     */
    private ArrayList<StaffMember> staffList = new ArrayList<StaffMember>();
    private BroadCastReceiverProfileChange profileReceiver;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private SharedPreferences prefs;
    private NavigationLayoutGroup navigationGroup;
    /**
     * Loaders set these three flags through setters. checkReady acts only when all three are true.
     */
    private volatile boolean staffLoaded = false;
    private volatile boolean teamsLoaded = false;
    private volatile boolean newsLoaded = false; // flag để báo hiệu việc load đã xong xuôi, iu cầu đủ 3 phải được "cờ" này
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the nav bar highlight on the page that was swiped to; the nav click listener
            // in initData drives the other direction.
            navigationGroup.setSelectedItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private View.OnClickListener todayListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            TodayActivity.launch(MainContentActivity.this);
        }
    };

    /**
     * Tạo tag của fragment trong ViewPager
     */
    private static String makeFragmentTag(int viewId, int index) {
        // Builds the same tag FragmentPagerAdapter gives its pages. For example, pager id 42 and
        // index 1 give "android:switcher:42:1", so pages can be found without keeping references.
        return "android:switcher:" + viewId + ":" + index;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainContentActivity.class);
        // set mấy cờ này sao cho nút back
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Together with NEW_TASK, CLEAR_TASK removes the task's existing activities, so this
        // screen becomes the root and back leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void registerProfileReceiver() {
        // đăng ký broadcast, khi profile thay đổi thì cập nhật các trang
        profileReceiver = new BroadCastReceiverProfileChange() {

            @Override
            protected void onProfileChanged(StaffMember staff) {
                // Either page may not have been created yet, so each update is skipped when the
                // lookup returns null.
                StaffFragment fragStaff = getStaffFragment();
                if (fragStaff != null) {
                    fragStaff.updateStaff(staff);
                }
                TeamFragment fragTeam = getTeamFragment();
                if (fragTeam != null) {
                    fragTeam.updateMember(staff);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(BroadCastReceiverProfileChange.ACTION_PROFILE_CHANGE);
        // Registered from initData and unregistered in onDestroy, so the receiver lives as long as
        // the activity.
        registerReceiver(profileReceiver, intentFilter);
    }

    /**
     * Khôi phục trạng thái khi quay lại màn hình này
     */
    private void resetState() {
        // Flags are cleared before the dialog is shown, so checkReady cannot close the new dialog
        // on earlier results.
        newsLoaded = false;
        staffLoaded = false;
        teamsLoaded = false;
        showDefaultLoadingDialog(); // hiển thị loading trong khi chờ đợi
        showProgress();
        openToday();
    }

    /**
     * Mở trang Today
     */
    private void openToday() {
        TodayActivity.launch(MainContentActivity.this);
    }

    private StaffFragment getStaffFragment() {
        // Index 0 matches case 0 in getItem, so the cast to StaffFragment holds only while that
        // order is kept.
        return (StaffFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentTag(viewPager.getId(), 0));
    }

    private TeamFragment getTeamFragment() {
        return (TeamFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentTag(viewPager.getId(), 1));
    }

    /**
     * Must match the cases in getItem; a count above 3 would make getItem return null for the
     * extra positions.
     */
    private static int pageCount = 3;

    class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return MainContentActivity.pageCount;
        }

        @Override
        public BaseFragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = StaffFragment.newInstance();
                    break;
                case 1:
                    fragment = TeamFragment.newInstance();
                    break;
                case 2:
                    fragment = NewsFragment.newInstance();
                    break;
                default:
                    break;
            }
            return fragment;
        }
    }

    public void onLoadError(int code, String message) {
        // Every error is shown; checkReady still waits for all three flags.
        showError(code, message, true);
        // The error sets no flag, so after an error checkReady closes the dialog only if all three
        // flags are already true.
        checkReady();
    }

    @Override
    protected void setupViews(Bundle savedState) {
        findViews();
        showActionButton(todayListener);
        setTitleText(getResources().getString(R.string.activity_title_main));
        viewPager = findViewById(R.id.pager);
        navigationGroup = findViewById(R.id.navi_view_group);
        viewPager.addOnPageChangeListener(pageChangeListener);
        prefs = getSharedPreferences(PrefsKeys.sharedPreferencesName, Context.MODE_PRIVATE);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    public void setStaffData(boolean staffLoaded, ArrayList<StaffMember> listStaff) {
        // The flag is stored as given. Neither this setter nor the other two calls checkReady, so
        // checkReady has to be called separately for the dialog to close.
        this.staffLoaded = staffLoaded;
        this.staffList = listStaff;
    }

    @Override
    protected void initData(Bundle savedState) {
        // With three pages, a limit of 2 keeps every page attached whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
        navigationGroup.setOnChildItemClickListener(new NavigationLayoutGroup.OnChildItemClickListener() {

            @Override
            public void onChildItemClick(View childView, int index) {
                viewPager.setCurrentItem(index, true);
            }
        });
        // resetState runs before the receiver is registered, and it also opens TodayActivity on
        // top of this screen.
        resetState(); // với trạng thái ban đầu
        registerProfileReceiver();
    }

    public void setTeamsLoaded(boolean teamsLoaded) {
        this.teamsLoaded = teamsLoaded;
    }

    public void setNewsLoaded(boolean newsLoaded) {
        this.newsLoaded = newsLoaded;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pager_watcher;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(profileReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isLoggedIn checks for a non-empty access_token. Logged-in users get the retry control,
        // which opens their profile; others get the error text, which opens login.
        if (isLoggedIn()) {
            showRetryButton(openProfileListener);
        } else {
            showErrorWithAction(openLoginListener, getString(R.string.null_profile));
        }
    }

    private View.OnClickListener openLoginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LoginActivity.start(MainContentActivity.this, staffList);
        }
    };
    private View.OnClickListener openProfileListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Looks up the profile by the uuid_user preference; with no saved value, the empty
            // string is searched.
            String savedUserName = prefs.getString("uuid_user", "");
            ProfileActivity.launch(MainContentActivity.this, BitmapUtils.findStaffByUid(staffList, savedUserName));
        }
    };

    public void checkReady() {
        // All three flags must be true. For example, staff and teams loaded with news still false
        // leaves the dialog and progress bar showing.
        if (teamsLoaded && staffLoaded && newsLoaded) {
            dismissLoadingDialog();
            hideProgress();
        }
    }
}
