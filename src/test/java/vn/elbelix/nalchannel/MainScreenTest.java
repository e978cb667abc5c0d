package vn.elbelix.nalchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.FontManager;
import vn.elbelix.nalchannel.activity.MainContentActivity;
import vn.elbelix.nalchannel.activity.TodayActivity;
import vn.elbelix.nalchannel.views.NavigationLayoutGroup;

public class MainScreenTest extends ApiStubTest {

    @Test
    public void launcherShowsPagesAndLoadingThenLoadsTheLists() throws Exception {
        MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
        assertNotNull(FontManager.getInstance().getRegular());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(3, ((NavigationLayoutGroup) main.findViewById(R.id.navi_view_group)).getChildCount());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DialogLoadingData"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress).getVisibility());
        Intent today = shadowOf(main).getNextStartedActivity();
        assertEquals(TodayActivity.class.getName(), today.getComponent().getClassName());

        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DialogLoadingData") == null);
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
    }
}
