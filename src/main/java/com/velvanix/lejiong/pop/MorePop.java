/*
 * Pops up a small menu just below a given anchor view the moment it is constructed, and reacts to
 * taps on its two text items. The constructor inflates the menu layout, opens the popup, and then
 * routes both items' clicks to this object's onClick. Every tap closes the popup first, and a tap
 * on the forward item also shows a toast.
 */
package com.velvanix.lejiong.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.utils.ToastUtil;

public class MorePop implements View.OnClickListener {

    private PopupWindow popupWindow;
    private Context context;
    private View v;

    public MorePop(View view, final Context context) {
        this.context = context;
        this.v = view;
        final View contentView = LayoutInflater.from(context).inflate(
                R.layout.yl_more_pop, null);
        // WRAP_CONTENT sizes the popup to the inflated layout rather than to the screen.
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        showAsDropDown();
        TextView tv_forward = (TextView) contentView.findViewById(R.id.tv_yl_more_pop_forward);
        tv_forward.setOnClickListener(this);
        TextView tv_share = (TextView) contentView.findViewById(R.id.tv_yl_more_pop_share);
        tv_share.setOnClickListener(this);
    }


    /**
     * Callers may use this to reopen the popup after dismiss, because it reapplies all window
     * settings each time.
     */
    public void showAsDropDown() {
        // A background drawable is set so that a tap outside the popup, or the back key, closes
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Zero offsets put the popup's top-left corner at the anchor's bottom-left corner.
        popupWindow.showAsDropDown(v,0,0);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    @Override
    public void onClick(View v) {
        // The popup closes for every item, and only the forward id has a branch in the switch.
        popupWindow.dismiss();
        switch (v.getId()) {
            case R.id.tv_yl_more_pop_forward:
                ToastUtil.showToast("转发成功");
                break;
        }
    }
}
