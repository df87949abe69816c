/*
 * An Android Handler that also carries a public View reference for callers to set.
 */
package com.velvanix.lejiong.handler;

import android.os.Handler;
import android.view.View;

/**
 * 可以获取对应View的Handler
 *
 */
public class MyHandler extends Handler {

	public View view;

}
