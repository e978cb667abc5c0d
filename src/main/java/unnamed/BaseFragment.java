package unnamed;

import android.support.v4.app.Fragment;

/**
 * Base of the pages that MainContentActivity shows.
 */
public abstract class BaseFragment extends Fragment {
}
