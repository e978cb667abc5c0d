/*
 * Support-library dialog fragment that shows a permission rationale. newInstance stores the button
 * texts, the message, the request code and the permissions as arguments. onAttach picks the
 * callback, preferring a parent fragment that implements PermissionCallback over the host context.
 * onCreateDialog then rebuilds the config from the arguments and wires a RationaleClickListener
 * that either requests the permissions or reports them denied.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

@TargetApi(17)
public class RationaleCompatDialogFragment extends CompatDialogFragment {
  private RationaleConfig config;
  private RationaleClickListener listener;
  private PermissionHelper.PermissionCallback callback;

  static RationaleCompatDialogFragment newInstance(int pButton , int nButton, String message,
                                             int requestCode, String[] permissions){
    RationaleCompatDialogFragment fragment = new RationaleCompatDialogFragment();
    Bundle args = new RationaleConfig(pButton, nButton, message, requestCode, permissions)
            .toBundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (getParentFragment() != null && getParentFragment() instanceof
            PermissionHelper.PermissionCallback) {
      callback = (PermissionHelper.PermissionCallback) getParentFragment();
    } else if (context instanceof PermissionHelper.PermissionCallback) {
      callback = (PermissionHelper.PermissionCallback) context;
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // With cancel off, the dialog is closed through one of its two buttons, and each of them
    // reaches the listener.
    setCancelable(false);
    config = new RationaleConfig(getArguments());
    // The listener takes whatever callback onAttach found at this point, which may be null.
    listener = new RationaleClickListener(this, config, callback);
    return config.buildDialog(getContext(), listener);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Dropped so the fragment keeps no reference to a host it has left.
    callback = null;
  }
}
