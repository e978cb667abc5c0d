/*
 * End-to-end tests of MainContentActivity against the stub server. They cover the three pages and
 * navigation items, the loading dialog and progress view while three lists load, and the item
 * count each page shows from the stub data. They also cover taps that open staff and team details,
 * pull-to-refresh, navigation and pager following each other, the logged-out login link, and
 * failed or late answers. startMain waits for the loading dialog to go, so each test begins after
 * every list has answered or failed.
 */
package vn.elbelix.nalchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cunoraz.tagview.TagView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.FontManager;
import vn.elbelix.nalchannel.activity.LoginActivity;
import vn.elbelix.nalchannel.activity.MainContentActivity;
import vn.elbelix.nalchannel.activity.StaffDetailActivity;
import vn.elbelix.nalchannel.activity.TeamDetailActivity;
import vn.elbelix.nalchannel.activity.TodayActivity;
import vn.elbelix.nalchannel.views.NavigationLayoutGroup;

public class MainScreenTest extends ApiStubTest {

    private MainContentActivity startMain() throws InterruptedException {
        MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
        waitForLoading(main);
        return main;
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call returns the
     * next started activity.
     */
    private static String startedActivity(MainContentActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherShowsPagesAndLoadingThenLoadsTheLists() throws Exception {
        MainContentActivity main;
        // The stand-in answers no request while the test holds it.
        synchronized (server) {
            main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
            // These checks run before any list answers, so they show what the screen sets up
            // during setup alone.
            assertNotNull(FontManager.getInstance().getBlack());
            assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
            assertEquals(3, ((NavigationLayoutGroup) main.findViewById(R.id.navi_view_group)).getChildCount());
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DialogLoadingData"));
            assertEquals(View.VISIBLE, main.findViewById(R.id.progress).getVisibility());
            // TodayActivity is started during setup, before the lists arrive.
            assertEquals(TodayActivity.class.getName(), startedActivity(main));
        }

        waitForLoading(main);
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
        // 4, 2 and 3 are the entries of the stub data behind pages 0, 1 and 2.
        assertEquals(4, page(main, 0).getAdapter().getItemCount());
        assertEquals(2, page(main, 1).getAdapter().getItemCount());
        assertEquals(3, page(main, 2).getAdapter().getItemCount());

        main.findViewById(R.id.action_button).performClick();
        // The action button starts TodayActivity again; the first intent was already taken off the
        // queue above.
        assertEquals(TodayActivity.class.getName(), startedActivity(main));
    }

    @Test
    public void staffTileOpensTheMembersDetail() throws Exception {
        MainContentActivity main = startMain();
        // Position 1 is the second staff tile; the detail screen must show that member's id as
        // title, the name, the introduction and two programming tags.
        clickItem(page(main, 0), 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        StaffDetailActivity detail = Robolectric.buildActivity(StaffDetailActivity.class, intent).setup().get();

        assertEquals("binh.tran", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Tran Thi Binh", ((TextView) detail.findViewById(R.id.view_name_text)).getText().toString());
        assertEquals("Swift and design systems.", ((TextView) detail.findViewById(R.id.view_description_text)).getText().toString());
        TagView tags = detail.findViewById(R.id.view_tag_layout);
        assertEquals(2, tags.getTags().size());
        assertEquals("OBJECTIVE-C", tags.getTags().get(1).text);
    }

    @Test
    public void teamTileOpensTheTeamWhoseMemberOpensTheirDetail() throws Exception {
        MainContentActivity main = startMain();
        clickItem(page(main, 1), 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TeamDetailActivity.class.getName(), intent.getComponent().getClassName());
        TeamDetailActivity team = Robolectric.buildActivity(TeamDetailActivity.class, intent).setup().get();

        // The team background must hold a bitmap drawable, not a placeholder of another type.
        assertTrue(((ImageView) team.findViewById(R.id.team_detail_background)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Web Team", ((TextView) team.findViewById(R.id.activity_team_detail_title)).getText().toString());
        RecyclerView members = team.findViewById(R.id.staff_list);
        assertEquals(2, members.getAdapter().getItemCount());
        // Clicking the second member starts StaffDetailActivity with that member serialized under
        // STAFF_ITEM.
        clickItem(members, 1);
        Intent member = shadowOf(team).getNextStartedActivity();
        assertEquals(StaffDetailActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("dung.pham", ((unnamed.StaffMember) member.getSerializableExtra("STAFF_ITEM")).getId());
    }

    @Test
    public void pullToRefreshReloadsEachPageInPlace() throws Exception {
        MainContentActivity main = startMain();
        for (int index = 0; index < 3; index++) {
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) page(main, index).getParent();
            // mListener is SwipeRefreshLayout's private field holding the page's refresh listener;
            // calling it by reflection acts like a pull, and setRefreshing(true) first lets the
            // end of the reload show as isRefreshing turning false.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            waitFor(() -> !refresh.isRefreshing());
        }
        // The counts match the first load, so a refresh replaces each list instead of appending to
        // it.
        assertEquals(4, page(main, 0).getAdapter().getItemCount());
        assertEquals(2, page(main, 1).getAdapter().getItemCount());
        assertEquals(3, page(main, 2).getAdapter().getItemCount());
    }

    @Test
    public void navigationItemsAndPagesFollowEachOther() throws Exception {
        MainContentActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.pager);
        NavigationLayoutGroup navigation = main.findViewById(R.id.navi_view_group);
        assertTrue(navigation.getChildAt(0).isSelected());

        navigation.getChildAt(2).performClick();
        // Tapping a navigation item moves the pager; the looper runs until it reaches page 2, and
        // only then is the selection checked.
        waitFor(() -> pager.getCurrentItem() == 2);
        assertTrue(navigation.getChildAt(2).isSelected());

        // Moving the pager directly must move the selection too, leaving only one item selected as
        // setSelectedItem keeps.
        pager.setCurrentItem(1);
        assertTrue(navigation.getChildAt(1).isSelected());
        assertFalse(navigation.getChildAt(2).isSelected());
    }

    @Test
    public void loggedOutTheLoginTextOpensLoginWithTheStaffList() throws Exception {
        MainContentActivity main = startMain();
        TextView login = main.findViewById(R.id.error_text);
        // Logged out, the error text shows the null_profile string and acts as the login link,
        // with retry hidden.
        assertEquals(main.getString(R.string.null_profile), login.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.retry).getVisibility());

        login.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen receives all 4 loaded staff members, the same count page 0 shows.
        assertEquals(4, ((ArrayList<?>) intent.getSerializableExtra("LIST_STAFF")).size());
    }

    @Test
    public void everyListThatFailsShowsItsErrorAndTheLoadingEnds() throws Exception {
        // With the server stopped before the screen starts, all three list requests fail; one
        // toast each and a hidden progress view show every failure is reported and loading still
        // ends.
        server.stop();
        MainContentActivity main = startMain();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void listsThatAnswerAfterTheScreenClosedAreDropped() throws Exception {
        // Each start sends three requests; their answers, good here and failing in the second run,
        // arrive after destroy and must be dropped without crashing.
        answerAfterClosing(MainContentActivity.class, null, 3);
        // Under an unknown path every list fails.
        System.setProperty("nalchannel.api", server.getUrl() + "/unknown");
        answerAfterClosing(MainContentActivity.class, null, 3);
    }
}
