package com.teltetra.fg;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments shown in the tabs of an {@link FGBaseFragmentActivity}. A fragment sets
 * an {@link IFGFragmentListener} to be told of the host's resume and activity results.
 */
public class FGBaseFragment extends Fragment {

	private IFGFragmentListener fragmentListener;

	public void setFragmentListener(IFGFragmentListener fragmentListener) {
		this.fragmentListener = fragmentListener;
	}

	/**
	 * Null until the fragment sets one.
	 */
	public IFGFragmentListener getFragmentListener() {
		return fragmentListener;
	}
}
