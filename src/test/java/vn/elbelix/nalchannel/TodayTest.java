/*
 * Opens the today screen against the API stub, checks which member it shows for the date, that a
 * failed connection shows the must-login toast, and that a reply arriving after the screen closed
 * is dropped.
 */
package vn.elbelix.nalchannel;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import vn.elbelix.nalchannel.activity.TodayActivity;

public class TodayTest extends ApiStubTest {

    @Test
    public void todayShowsTheMemberPickedForTheDate() throws Exception {
        String[] ids = {"an.nguyen", "binh.tran", "cuong.le", "dung.pham"};
        String[] tags = {"JAVA,KOTLIN", "SWIFT,OBJECTIVE-C", "PHP,MYSQL,REDIS", "SELENIUM,PYTHON"};
        // The member shown follows the day of the year modulo 4 over the four stub members in this
        // order: on day 45, 45 % 4 is 1, which gives binh.tran.
        int picked = LocalDate.now().getDayOfYear() % 4;
        TodayActivity today = Robolectric.buildActivity(TodayActivity.class).setup().get();
        TextView title = today.findViewById(R.id.title_text);
        // The title is filled only when the reply arrives, so the test polls for it.
        waitFor(() -> title.getText().length() > 0);

        assertEquals(ids[picked], title.getText().toString());
        // On this screen the tag layout is a TextView that shows the raw comma list.
        assertEquals(tags[picked], ((TextView) today.findViewById(R.id.view_tag_layout)).getText().toString());
    }

    @Test
    public void noConnectionShowsTheMustLoginToast() throws Exception {
        server.stop();
        TodayActivity today = Robolectric.buildActivity(TodayActivity.class).setup().get();
        String mustLogin = today.getString(R.string.must_login);
        waitFor(() -> mustLogin.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMemberThatArrivesAfterTheScreenClosedIsDropped() throws Exception {
        answerAfterClosing(TodayActivity.class, null, 1);
    }
}
