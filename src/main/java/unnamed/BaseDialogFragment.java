package unnamed;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's own dialogs.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
