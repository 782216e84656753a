package com.teltetra.common.utils;

import android.content.Context;

public class WindowUtils {

	/** dp to whole pixels, rounded: 20 dp at density 1.5 gives 30. */
	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
