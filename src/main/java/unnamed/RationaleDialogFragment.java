/*
 * Platform dialog fragment with the same flow as the support-library rationale fragment.
 * newInstance builds its arguments from a RationaleConfig and onAttach chooses a callback. The
 * dialog cannot be cancelled, and its RationaleClickListener requests the permissions on the
 * positive button and reports them denied on the other.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

/**
 * DialogFragment which encapsulates the displaying of a rationale and callback
 * related to a permission request.
 */
public class RationaleDialogFragment extends DialogFragment {
  private RationaleConfig config;
  private RationaleClickListener listener;

  private PermissionHelper.PermissionCallback callback;

  static RationaleDialogFragment newInstance(int pButton , int nButton, String message,
                                             int requestCode, String[] permissions){
    RationaleDialogFragment fragment = new RationaleDialogFragment();
    Bundle args = new RationaleConfig(pButton, nButton, message, requestCode, permissions)
            .toBundle();
    fragment.setArguments(args);
    return fragment;
  }

  @SuppressLint("NewApi")
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The platform getParentFragment exists only from API 17, hence the version check and the lint
    // suppression; on older versions the host context is the only source of a callback.
    if (Build.VERSION.SDK_INT >= 17 && getParentFragment() != null && getParentFragment() instanceof
            PermissionHelper.PermissionCallback) {
      callback = (PermissionHelper.PermissionCallback) getParentFragment();
    } else if (context instanceof PermissionHelper.PermissionCallback) {
      callback = (PermissionHelper.PermissionCallback) context;
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Cancel is off, so the user has to answer through one of the two buttons.
    setCancelable(false);
    config = new RationaleConfig(getArguments());
    listener = new RationaleClickListener(this, config, callback);
    // The host activity supplies the dialog's context.
    return config.buildDialog(getActivity(), listener);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so a detached fragment holds no host reference; a dialog created later gets whatever
    // callback the next attach finds.
    callback = null;
  }
}
