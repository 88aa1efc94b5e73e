/*
 * Declares a fragment whose onCreateView returns null, so attaching it adds no view to the screen.
 */
package com.velnorel.win9008.activity.viewpoint;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FloorFragement extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
}
