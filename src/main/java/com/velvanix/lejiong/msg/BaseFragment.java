package com.velvanix.lejiong.msg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose view is built by inflateLayout, then bound by findViewById and setListener.
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflateLayout(inflater);
		findViewById(view);
		setListener();
		return view;
	}

	public abstract View inflateLayout(LayoutInflater inflater);

	public abstract void findViewById(View view);

	public abstract void setListener();
}
