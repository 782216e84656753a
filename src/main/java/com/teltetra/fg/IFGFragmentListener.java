package com.teltetra.fg;

/**
 * Events the host activity ({@link FGBaseFragmentActivity}) hands on to the fragment shown in the
 * current tab. A fragment registers one through {@link FGBaseFragment#setFragmentListener}.
 */
public interface IFGFragmentListener {

	/**
	 * The host activity has resumed (for example on return from a screen this fragment opened).
	 */
	void onResume();

	/**
	 * The host activity received a result: params[0] is the request code, params[1] the result
	 * code and params[2] the Intent (may be null).
	 */
	void onActivityResult(Object... params);
}
