/*
 * Reuses the TaFragment1 feed but sets sportType to "2" before the parent's onCreateView sends its
 * first requests.
 */
package com.elvomex.cyclingclub.fit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RunFragment extends TaFragment1
{
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	sportType = "2";
    	return super.onCreateView(inflater, container, savedInstanceState);
	}

}
