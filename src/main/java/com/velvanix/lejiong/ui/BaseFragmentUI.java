package com.velvanix.lejiong.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fragment counterpart of BaseUI: onCreateView loads the layout into view, binds the views and
 * prepares the data, in that order; clicks reach onMyClick.
 */
public abstract class BaseFragmentUI extends Fragment implements OnClickListener {

	/** The root view, set by loadViewLayout. */
	protected View view;
	/** Runs background work one task at a time, in order. */
	protected ExecutorService executorService = Executors.newSingleThreadExecutor();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loadViewLayout(inflater, container);
		findView_AddListener();
		prepareData();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		executorService.shutdownNow();
	}

	@Override
	public void onClick(View v) {
		onMyClick(v);
	}

	/** 子类加载要显示的View，赋给view **/
	protected abstract void loadViewLayout(LayoutInflater inflater, ViewGroup container);

	/** 子类查找控件并添加事件 **/
	protected abstract void findView_AddListener();

	/** 准备数据 **/
	protected abstract void prepareData();

	/** 子类点击事件 **/
	protected abstract void onMyClick(View v);
}
