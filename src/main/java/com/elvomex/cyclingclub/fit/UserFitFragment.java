/*
 * Copies memberNo from the fragment arguments into the inherited field before TaFragment1 builds
 * the view, so the parent's onCreateView runs with it set.
 */
package com.elvomex.cyclingclub.fit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UserFitFragment extends TaFragment1 {
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		memberNo = getArguments().getString("memberNo");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
