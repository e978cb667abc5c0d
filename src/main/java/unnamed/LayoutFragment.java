/*
 * Base fragment that inflates the layout a subclass names through getLayoutId, keeps it in the
 * view field and hands it to onViewReady before returning it. Subclasses set up their views in
 * that hook.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutFragment extends BaseFragment{
	protected View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflated with no parent, so the container plays no part in the layout's root parameters.
		view = inflater.inflate(getLayoutId(), null);
		onViewReady(view, savedInstanceState);
		return view;
	}

	protected abstract int getLayoutId();

	protected abstract void onViewReady(View view, Bundle savedInstance);
}
