package unnamed;

import android.util.Log;

/**
 * Writes an event of the app to the log under the given tag.
 */
public class EventReporter {

    public static void report(String tag, String message) {
        Log.d(tag, message);
    }
}
