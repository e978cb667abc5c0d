package unnamed;

import android.support.v4.app.DialogFragment;

/**
 * Base of the dialogs that a support FragmentActivity or Fragment shows.
 */
public class CompatDialogFragment extends DialogFragment {
}
