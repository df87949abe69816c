/*
 * Shows a list of strings as a full-width dialog anchored to the bottom of the screen and reports
 * which row was tapped. The outer Dialog is only a shell: create() builds a second Dialog, keeps
 * it in customDialog, fills it with one row per content string plus a cancel row, and shows it.
 * onClick and onTouch act only on that inner dialog, so create() must run before either is called.
 */
package com.velvanix.lejiong.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.Util;

/**
 * 底部对话框
 */
@SuppressLint("Override")
public class BottomSslideDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

	private Context context;

	private String[] content;
	private String title;

	/**
	 * Only stores its arguments. The cancel flag and cancel listener go to the outer dialog, not
	 * to the inner one that create() shows.
	 */
	public BottomSslideDialog(Context context, boolean flag,
			DialogInterface.OnCancelListener listener, String[] content,
			DialogOnitem OnItemClickListener, String title) {
		super(context, flag, listener);
		this.context = context;
		this.OnItemClickListener = OnItemClickListener;
		this.content = content;
		this.title = title;

	}

	private Dialog customDialog;
	private DialogOnitem OnItemClickListener;

	private View showView;
	private View relative_dialog;

	@Override
	public void create() {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.bottom_dialog, null);

		DisplayMetrics dm = new DisplayMetrics();

		dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		// 1.首先创建一个自定义样式的Dialog
		customDialog = new Dialog(context, R.style.dialog);

		// The width is the full screen width in pixels, so the inner dialog spans the screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 2.设置Dialog的布局文件
		customDialog.setContentView(layout, params);

		customDialog.setCanceledOnTouchOutside(true);

		// 3.设置Dialog的布局参数，比如：显示在窗体的底部还是屏幕的底部，需要借助Window这个类的getAttributes()方法
		Window window = customDialog.getWindow();
		window.getAttributes();

		window.setGravity(Gravity.BOTTOM);

		window.setWindowAnimations(R.style.mystyle);

		LinearLayout parentView = (LinearLayout) window
				.findViewById(R.id.parentView);

		showView = window.findViewById(R.id.show);

		relative_dialog = window.findViewById(R.id.relative_dialog);

		TextView cancel_textview = (TextView) window
				.findViewById(R.id.cancel_textview);
		cancel_textview.setTypeface(Util.getTypeface());
		// Tag 0 marks the cancel row. Rows get 1 and up, and 100 is reserved for views with no
		// tag.
		cancel_textview.setTag(0);
		cancel_textview.setOnClickListener(this);

		//标题
		TextView title_tv = (TextView) window.findViewById(R.id.title_tv);
		title_tv.setText(title);
		title_tv.setTypeface(Util.getTypeface());

		try {

			// If content is null, reading its length throws. The catch logs it, and the dialog
			// still shows with only the title and the cancel row.
			int size = content.length;
			for (int i = 0; i < size; i++) {

				View dialog_text_item = layoutInflater.inflate(
						R.layout.dialog_text_item, null);

				TextView textView = (TextView) dialog_text_item
						.findViewById(R.id.dialog_textview);

				textView.setText(content[i]);
				textView.setTypeface(Util.getTypeface());
				parentView.addView(dialog_text_item);

				// Every row except the last gets this background, so there is no divider under the
				// final row.
				if (i != (size - 1)) {
					//加下划线
					textView.setBackgroundResource(R.drawable.item_bg2);
				}

				// Tags are shifted by one so that 0 stays free for cancel. For three strings, the
				// rows carry 1, 2 and 3, and the listener receives that same number.
				dialog_text_item.setTag(i + 1);

				dialog_text_item.setOnClickListener(this);

			}
		} catch (Exception e) {
			LogUtils.debug("yyg", "系统奔溃了");
			e.printStackTrace();
		}

		customDialog.show();

		relative_dialog.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {

		Integer position = (Integer) v.getTag();

		if (position == null) {
			position = 100;
		} else {
			position = (Integer) v.getTag();
		}

		//cancel
		if (position == 100) {
			customDialog.dismiss();
		} else {
			// callback
			if (OnItemClickListener != null) {

				OnItemClickListener
						.onItemClickListener((Integer) v.getTag());
			}
			customDialog.dismiss();

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Touches on relative_dialog above the top of the show view close the dialog. Returning
		// false lets the event keep propagating.
		if (event.getY() < showView.getY()) {

			customDialog.dismiss();
		}

		LogUtils.debug("onTouch",
				showView.getY() + "--" + showView.getScaleY());

		return false;
	}

}
