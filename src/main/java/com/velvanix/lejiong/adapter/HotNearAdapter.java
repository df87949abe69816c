/*
 * A list adapter over DynamicBean items whose size and item lookup come straight from the list,
 * with a null list counting as zero rows. getView hands back the view the list passed in,
 * unchanged, so row content is not produced here. The holder class and the ActionCallBack
 * interface give the shape of a row's controls and of the click report, which reports the view,
 * position and action code.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.danmu.JSKit;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.List;

public class HotNearAdapter extends BaseAdapter {
    
    private Context mContext;
    private List<DynamicBean> listDynamicBean;
    private JSKit js;
    private ActionCallBack actionCallBack;
    
    private  int[] arrNameIcon = {
            R.drawable.bg_dynamic_text_icon_1,
            R.drawable.bg_dynamic_text_icon_2,
            R.drawable.bg_dynamic_text_icon_3,
            R.drawable.bg_dynamic_text_icon_4,
            R.drawable.bg_dynamic_text_icon_5,
            R.drawable.bg_dynamic_text_icon_6,
            R.drawable.bg_dynamic_text_icon_7,
            R.drawable.bg_dynamic_text_icon_8,
    };
    
    /**
     * Only the context, list and JSKit are set here. The callback is attached separately through
     * setActionCallBack.
     */
    public HotNearAdapter(Context context, List<DynamicBean> listDynamicBean, JSKit js) {
        this.mContext = context;
        this.listDynamicBean = listDynamicBean;
        this.js = js;
    }
    
    public void setActionCallBack(ActionCallBack actionCallBack){
        this.actionCallBack = actionCallBack;
    }
    
    /**
     * Replaces the whole list and notifies the ListView so it asks for the count and rows again.
     */
    public void setData(List<DynamicBean> listDynamicBean) {
        this.listDynamicBean = listDynamicBean;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return listDynamicBean == null? 0 : listDynamicBean.size();
    }
    
    @Override
    public Object getItem(int position) {
        return listDynamicBean.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is replaced.
        return position;
    }
    
    @Override
    public View getView(int position, View converView, ViewGroup arg2) {
        // Returns the incoming view as-is, without inflating or binding.
        return converView;
    }
    
    
    private class HotNearViewHolder {
        CircleImageView iv_user_pic;
        TextView tv_user_nick;
        TextView tv_user_school;
        TextView tv_attention;
        TextView tv_address;
        TextView tv_model;
        LinearLayout ll_laud;
        ImageView iv_laud;
        TextView tv_laud;
        LinearLayout ll_hit;
        ImageView iv_hit;
        TextView tv_hit;
        LinearLayout ll_more;
        LinearLayout ll_comment;
        TextView tv_comment;
        ImageView iv_bg;
        TextureView playTextureView;
        WebView webView;
    }
    
    public interface ActionCallBack{
        /**
         * action is an int code chosen by the caller; the interface fixes no meaning for its
         * values.
         */
        void onActionClick(View view, int position, int action);
    }
    
}
