/*
 * Callback that reports the position of a tapped item as an int.
 */
package com.velvanix.lejiong.dialog;

/**
 * 对话框点击接口
 */
public interface DialogOnitem {
	public abstract void onItemClickListener(int position);

}
