/*
 * Shows EmojiBean cells, each with an image from its drawable resource id and its name as a
 * caption. A recycled cell reuses the views cached in its ViewHolder tag, so later binds skip the
 * lookups.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.utils.TextUtil;

public class GifEmojiAdapter extends MyBaseAdapter<EmojiBean>{

	public GifEmojiAdapter(Context context) {
		super(context);
	}

	@Override
	protected View handleGetView(int position, View convertView, ViewGroup parent) {
        // The bean is read before any view work, so position must be a valid index into mBeanList.
        EmojiBean emojiBean = mBeanList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, and the row's views are looked up only once here.
            convertView = View.inflate(mContext, R.layout.item_gif_face, null);
            viewHolder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_item_gif_face_all);
            viewHolder.iv_face = (ImageView) convertView.findViewById(R.id.iv_item_gif_face);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_gif_face_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A cell is bound only when the id is non-zero and the name is non-empty. Otherwise a
        // recycled cell is cleared of its previous image and name.
        if (emojiBean.id != 0 && !TextUtil.isEmpty(emojiBean.character)) {
        	viewHolder.iv_face.setImageResource(emojiBean.id);
        	viewHolder.tv_name.setText(emojiBean.character);
        } else {
        	viewHolder.iv_face.setImageDrawable(null);
        	viewHolder.tv_name.setText("");
        }
        return convertView;
	}
    /**
     * Static, so it holds no reference to the adapter. ll_all is looked up but not read again in
     * handleGetView.
     */
    static class ViewHolder {
        public LinearLayout ll_all;
        public ImageView iv_face;
        public TextView tv_name;
    }

}
