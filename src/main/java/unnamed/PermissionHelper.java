/*
 * Runs the runtime-permission flow in two steps. The public requestPermissions shows a rationale
 * dialog, the support or framework variant depending on the host, and the package-private overload
 * makes the system request. The host forwards onRequestPermissionsResult to handleResult, which
 * either reports denials to a PermissionCallback or reflectively invokes the receiver's methods
 * annotated with the matching PermissionRequestCode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions behind a rationale dialog, and once they are granted runs the
 * receiver's method that carries the matching @PermissionRequestCode.
 */
public class PermissionHelper {

    public interface PermissionCallback {

        void onPermissionsDenied(int requestCode, List<String> perms);

    }

    private static final String DIALOG_TAG = "RationaleDialogFragment";

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the rationale; its positive button asks the system for the permissions.
     */
    public static void requestPermissions(Object host, String rationale, int requestCode, String[] perms) {
        // A FragmentActivity gets the support dialog on its support fragment manager; any other
        // host is cast to Activity, so a Fragment or plain object host throws ClassCastException
        // here.
        if (host instanceof FragmentActivity) {
            RationaleCompatDialogFragment.newInstance(R.string.ok, R.string.cancel, rationale, requestCode, perms)
                    .show(((FragmentActivity) host).getSupportFragmentManager(), DIALOG_TAG);
        } else {
            RationaleDialogFragment.newInstance(R.string.ok, R.string.cancel, rationale, requestCode, perms)
                    .show(((Activity) host).getFragmentManager(), DIALOG_TAG);
        }
    }

    static void requestPermissions(Object host, String[] perms, int requestCode) {
        // Asking through a Fragment sends the result to that fragment's onRequestPermissionsResult
        // instead of the activity's.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        }
    }

    /**
     * Called from onRequestPermissionsResult. A denied permission goes to the receiver's
     * PermissionCallback, if it has one; all granted runs the annotated method.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> denied = new ArrayList<>();
        // Collects each permission whose result is not granted; grantResults must be at least as
        // long as permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (!denied.isEmpty()) {
            if (receiver instanceof PermissionCallback) {
                ((PermissionCallback) receiver).onPermissionsDenied(requestCode, denied);
            }
            // On any denial nothing annotated runs, whether or not a callback was notified.
            return;
        }
        // getDeclaredMethods sees only the receiver's own class, not its superclasses, but
        // includes private methods, hence setAccessible; every method carrying the code runs, and
        // each must take no arguments since invoke passes none.
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            PermissionRequestCode annotation = method.getAnnotation(PermissionRequestCode.class);
            if (annotation != null && annotation.requestCode() == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // An exception thrown inside the annotated method arrives wrapped in
                    // InvocationTargetException and is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
