package com.teltetra.fg;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import java.util.ArrayList;

/**
 * Tab host base: one tab per fragment class, each with its own {@link FragmentStack} of
 * fragments opened on top of it. Footer buttons select the tabs; resume and activity results are
 * handed on to the tab's fragment.
 */
public class FGBaseFragmentActivity extends FragmentActivity {

	private static final String TAB_TAG = "tab";

	private FragmentTabHost tabHost;
	private ArrayList<View> tabBtnList;
	/**
	 * One stack per tab, in tab order. Filled by init.
	 */
	public ArrayList<FragmentStack> fragmentStackArray = new ArrayList<FragmentStack>();

	/**
	 * Adds one tab per fragment class to the tab host (which the caller has already set up) and
	 * creates its stack. tabBtnList are the footer buttons; button i selects tab i.
	 */
	public void init(FragmentTabHost tabHost, ArrayList<View> tabBtnList, Class[] fragmentArray) {
		this.tabHost = tabHost;
		this.tabBtnList = tabBtnList;
		fragmentStackArray.clear();
		for (int i = 0; i < fragmentArray.length; i++) {
			fragmentStackArray.add(new FragmentStack());
			tabHost.addTab(tabHost.newTabSpec(TAB_TAG + i).setIndicator(new View(this)),
					fragmentArray[i], null);
		}
	}

	public ArrayList<FragmentStack> getFragmentStackArray() {
		return fragmentStackArray;
	}

	/**
	 * Marks footer button id as selected (the others not) and shows tab id.
	 */
	public void setFootBtnSelect(int id) {
		for (int i = 0; i < tabBtnList.size(); i++) {
			tabBtnList.get(i).setSelected(i == id);
		}
		tabHost.setCurrentTab(id);
	}

	/**
	 * Closes the top fragment of the current tab's stack, if any.
	 */
	public void popBackStack() {
		FragmentStack stack = fragmentStackArray.get(tabHost.getCurrentTab());
		if (stack.getFragmentSize() > 0) {
			stack.popfragment(stack.currentfragment());
		}
	}

	/**
	 * Hands an activity result to the current fragment's listener. A result started from a
	 * fragment carries the fragment's index in the high 16 bits of the request code; only the
	 * low 16 bits, the code the fragment used, are passed on.
	 */
	public void activityResultListener(int requestCode, int resultCode, Intent data) {
		IFGFragmentListener listener = currentListener();
		if (listener != null) {
			listener.onActivityResult(requestCode & 0xffff, resultCode, data);
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		IFGFragmentListener listener = currentListener();
		if (listener != null) {
			listener.onResume();
		}
	}

	/** The listener of the current tab's fragment; null before init or before that fragment exists. */
	private IFGFragmentListener currentListener() {
		if (tabHost == null) {
			return null;
		}
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
		if (fragment instanceof FGBaseFragment) {
			return ((FGBaseFragment) fragment).getFragmentListener();
		}
		return null;
	}
}
