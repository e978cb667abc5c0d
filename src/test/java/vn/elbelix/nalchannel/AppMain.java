package vn.elbelix.nalchannel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import vn.elbelix.nalchannel.activity.MainContentActivity;

/**
 * Starts the app, logged out, against the API stand-in and prints what the main screen shows once
 * its lists have loaded, then the activity it opened on top. Run by the README's start command;
 * not one of the tests.
 */
public class AppMain extends ApiStubTest {

    @Test
    public void start() throws Exception {
        MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DialogLoadingData") == null);
        System.out.println("API stand-in: " + server.getUrl());
        System.out.println("Screen of " + main.getClass().getSimpleName() + ":");
        printTexts(main.getWindow().getDecorView());
        System.out.println("Opened on top: " + shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
