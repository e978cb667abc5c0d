/*
 * Wraps a File as a file-scheme Uri; the context goes unused.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UriUtils {

    public static Uri toUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
