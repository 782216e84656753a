package com.teltetra.fg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * The fragments opened on top of one tab, newest last. The tab's own fragment is not part of it;
 * it hands over the FragmentManager (usually its child manager) the stacked fragments live in.
 */
public class FragmentStack {

	private FragmentManager fragmentManager;
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Removes the fragment from the stack and from its container, and shows the fragment that is
	 * then on top. A fragment that is not in the stack is ignored.
	 */
	public void popfragment(Fragment fragment) {
		if (fragment == null || !fragments.remove(fragment)) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.remove(fragment);
		if (!fragments.isEmpty()) {
			ft.show(currentfragment());
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * The top fragment, or null when nothing is stacked.
	 */
	public Fragment currentfragment() {
		return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
	}

	public int getFragmentSize() {
		return fragments.size();
	}
}
