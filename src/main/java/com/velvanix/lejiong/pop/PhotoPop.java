/*
 * Shows a full-screen popup that lists the given strings and, when a row is tapped, saves that
 * choice as the user's sex and tells an optional listener. The constructor inflates the layout,
 * shows the popup at the top of the anchor's window, wires a back area to dismiss it, and fills
 * the list from the string array. A row tap closes the popup and sets the user bean's sex field
 * from the row id. It then passes the bean and the constructor's handler to the user engine, and
 * finally calls the listener with the row position.
 */
package com.velvanix.lejiong.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.adapter.PhotoPopAdapter;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.engine.UserEngie;
import com.velvanix.lejiong.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoPop implements View.OnClickListener, AdapterView.OnItemClickListener{

    private PopupWindow popupWindow;
    private Context context;
    private View v;
    private int tag;
    private Handler handler;
    private OnPopItemClickListener mPopItemListener;

    /**
     * arrTemp must not be null, because getData reads its length. An empty array gives an empty
     * list.
     */
    public PhotoPop(View v, final Context context, Handler handler, String[] arrTemp, int tag) {
        this.handler = handler;
        this.v = v;
        this.tag = tag;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.yl_photo_pop, null);
        // MATCH_PARENT makes the popup cover the whole window, so the back area can take taps
        // anywhere outside the list.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        showAsDropDown();
        LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        PhotoPopAdapter adapter = new PhotoPopAdapter(context,  getData(arrTemp, tag));
        ListView lv_forget_pass_pop = (ListView) view.findViewById(R.id.lv_yl_photo_pop);
        lv_forget_pass_pop.setOnItemClickListener(this);
        lv_forget_pass_pop.setAdapter(adapter);
    }

    /**
     * Wraps each string in a one-entry map under the key "value" and keeps the array order. For
     * example, {"A","B"} gives [{value=A},{value=B}], which the adapter receives.
     */
    private ArrayList<Map<String, String>> getData(String []items, int tag){
        ArrayList<Map<String, String>> list = new ArrayList<>();
        for(int i = 0; i < items.length; i++){
            Map<String, String> map = new HashMap<>();
            map.put("value", items[i]);
            list.add(map);
        }
        return list;
    }

    /**
     * Called after the sex update has been started, with the tapped row's position.
     */
    public interface OnPopItemClickListener{
        void onPopItemClickListener(int position);
    }

    public void showAsDropDown() {
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Gravity.TOP places the popup at the top of the window that holds v. The anchor only
        // supplies that window, not a position.
        popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        // A new engine is built on each tap.
        UserEngie userEngie = new UserEngie(context, null);
        UserBean userInfo = UserInfoUtil.getinstance().getUserDataInfo();
        // The row id is stored as text. For example, an id of 1 makes userSex "1". The bean comes
        // from the UserInfoUtil singleton.
        userInfo.userSex = String.valueOf(id);
        userEngie.updateUserSex(userInfo, handler);
        // The listener is optional and is called only after setPopItemListener has supplied one.
        if(mPopItemListener != null){
            mPopItemListener.onPopItemClickListener(position);
        }
    }

    public void setPopItemListener(OnPopItemClickListener popItemListener) {
        mPopItemListener = popItemListener;
    }
}
