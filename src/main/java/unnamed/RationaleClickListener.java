package unnamed;

import android.content.DialogInterface;

import java.util.Arrays;

/**
 * OnClick listener to be used when a rationale is displayed (a dialog).
 * It keeps a reference to the host (an activity or a parent fragment) that requests the permissions.
 */
class RationaleClickListener
        implements DialogInterface.OnClickListener {
    private Object host;

    private RationaleConfig config;

    private PermissionHelper.PermissionCallback callback;

    /**
     * The host is fixed when the listener is built, so permissions are requested from the activity
     * this fragment is attached to at that moment.
     */
    RationaleClickListener(RationaleDialogFragment fragment, RationaleConfig config,
                           PermissionHelper.PermissionCallback callback) {
        host = fragment.getActivity();
        this.config = config;
        this.callback = callback;
    }

    RationaleClickListener(RationaleCompatDialogFragment fragment, RationaleConfig config,
                           PermissionHelper.PermissionCallback callback){
        // A parent fragment takes precedence over the activity, so the permission request is made
        // from the fragment that nested this dialog.
        host = fragment.getParentFragment() != null ? fragment.getParentFragment() : fragment.getActivity();
        this.config = config;
        this.callback = callback;
    }

    private void reportDenied(){
        if(callback != null)
            callback.onPermissionsDenied(config.requestCode,
                    Arrays.asList(config.permissions));

    }

    /**
     * Only the positive button requests permissions; any other button reports every configured
     * permission as denied.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE){
            PermissionHelper.requestPermissions(host,
                    config.permissions, config.requestCode);
        }else {
            reportDenied();
        }
    }
}
