package com.velvanix.lejiong.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * <Pre>
 * view 控制的工具类
 * 1）view 设置view和px转换 2）设置view的Visible属性 3）设置view的text文字（效率高）
 * </Pre>
 */
public class ViewUtil {

	/**
	 * 根据手机分辨率从720(宽)、1280(高) 转换
	 * 
	 * @param context
	 * @param viewPx
	 * @param width true按宽度转换，false按高度转换
	 * @return
	 */
	public static float obtainViewPx(Context context, float viewPx, boolean width) {
		// Scales from a 720x1280 layout. For example, on a 1080px-wide screen, 100 becomes 150.
		if (width) {
			return ScreenUtils.getScreenWidth(context) * viewPx / 720;
		} else {
			return ScreenUtils.getScreenHeight(context) * viewPx / 1280;
		}
	}

	/**
	 * 设置view的显示(提高效率，避免多次刷新view)
	 * 
	 * @param view
	 * @param visible
	 */
	public static void setVisibility(View view, int visible) {
		// The view is only updated when its visibility actually changes.
		if (view.getVisibility() != visible) {
			view.setVisibility(visible);
		}
	}

	/**
	 * 设置textview 控件中的文字(提交效率，避免多次调用View的setText，引起多次refresh)
	 * 
	 * @param textView
	 * @param resId
	 */
	public static void setText(TextView textView, int resId) {
		String str = textView.getResources().getString(resId);
		if (!str.equals(textView.getText().toString())) {
			textView.setText(str);
		}
	}

	/**
	 * 设置textview 控件中的文字(提交效率，避免多次调用View的setText，引起多次refresh)
	 * 
	 * @param textView
	 * @param str
	 */
	public static void setText(TextView textView, String str) {
		// null is always applied, because it cannot be compared with the current text.
		if (str == null || !str.equals(textView.getText().toString())) {
			textView.setText(str);
		}
	}
}
