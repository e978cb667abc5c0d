/*
 * Base for the Robolectric tests: each test gets its own ApiServer loaded from the stubs data
 * file, and the "nalchannel.api" property sends the app's API requests there until the server is
 * stopped afterwards. Helpers run the main looper until a condition holds, log in through
 * LoginTask, and find the pager's recycler lists and their items. Synchronizing on server keeps it
 * from answering until the lock is released.
 */
package vn.elbelix.nalchannel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import unnamed.ImageLoaderHolder;
import unnamed.LoginTask;
import unnamed.ResponseHandler;

/**
 * Runs each test against a fresh API stand-in, which the app reaches through "nalchannel.api".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiStubTest {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer("stubs/server/data.json", 0);
        // ImageLoaderHolder's rewriter reads the property on every request, so the singleton queue
        // follows each test's new server.
        System.setProperty("nalchannel.api", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, where Volley delivers, until done holds.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Allows 15 seconds; idleFor runs due main-looper tasks, where Volley posts its answers,
        // and the sleep gives network threads real time.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Starts and closes the screen while the stand-in holds its requests, then runs their answers.
     */
    void answerAfterClosing(Class<? extends Activity> screen, Intent intent, int requests) throws InterruptedException {
        // A one-element array lets the listener lambda count.
        int[] finished = {0};
        RequestQueue.RequestFinishedListener<Object> counter = request -> finished[0]++;
        RequestQueue queue = ImageLoaderHolder.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.addRequestFinishedListener(counter);
        try {
            // Holding the server's lock through setup, pause, stop and destroy keeps every request
            // unanswered until the screen is gone, so all answers reach a destroyed activity; the
            // wait then expects exactly requests finishes.
            synchronized (server) {
                Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
            }
            waitFor(() -> finished[0] == requests);
        } finally {
            queue.removeRequestFinishedListener(counter);
        }
    }

    static void waitForLoading(FragmentActivity activity) throws InterruptedException {
        // The loading dialog's removal marks the end of loading.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogLoadingData") == null);
    }

    /**
     * Logs an.nguyen in through LoginTask, which stores the token.
     */
    static void logIn() throws InterruptedException {
        boolean[] done = {false};
        new LoginTask(RuntimeEnvironment.getApplication(), "an.nguyen", "an-secret")
                .execute((ResponseHandler.SuccessListener) result -> done[0] = true, (code, message) -> fail(message));
        waitFor(() -> done[0]);
    }

    static RecyclerView page(FragmentActivity main, int index) {
        // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives its pages,
        // so index counts pages in pager order.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index)
                .getView().findViewById(R.id.teamlist_recycler);
    }

    static void clickItem(RecyclerView list, int position) {
        // The item must be laid out, or findViewHolderForAdapterPosition gives null; the click
        // goes to its container view, not itemView.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.container).performClick();
    }
}
