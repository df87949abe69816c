package com.velvanix.lejiong.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.velvanix.lejiong.MyApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.EmojiBean;

import java.util.List;

/**
 * 表情 for the older screens, built from EmojiUtil's data (assets normal_emoji / gif_emoji).
 */
public class FaceConversionUtil {

	private static FaceConversionUtil mFaceConversionUtil;

	/**
	 * The normal emoji pages (23 faces, then the delete cell R.drawable.face_del_icon), followed by
	 * the GIF pages.
	 */
	public List<List<EmojiBean>> emojiLists;

	/**
	 * Loads the pages on first use if getFileText has not run yet.
	 */
	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		if (mFaceConversionUtil.emojiLists == null) {
			mFaceConversionUtil.getFileText(MyApplication.myApplication);
		}
		return mFaceConversionUtil;
	}

	/**
	 * 读取表情文件, filling emojiLists
	 */
	public void getFileText(Context context) {
		List<List<EmojiBean>> lists = EmojiUtil.getInstance().getNormalEmojiLists(context);
		for (List<EmojiBean> page : lists) {
			page.get(page.size() - 1).id = R.drawable.face_del_icon;
		}
		lists.addAll(EmojiUtil.getInstance().getGifEmojiLists(context));
		emojiLists = lists;
	}

	/**
	 * 表情图片, size x size pixels, over the whole of character
	 */
	public SpannableString addFace(Context context, int imgId, String character, int size) {
		Drawable drawable = context.getResources().getDrawable(imgId);
		drawable.setBounds(0, 0, size, size);
		SpannableString spannable = new SpannableString(character);
		spannable.setSpan(new ImageSpan(drawable), 0, character.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * @param character 表情文字, e.g. as typed in a barrage
	 * @return the name of its drawable (the image file name without extension), or null for
	 *         text that is no emoji
	 */
	public static String getDrawable(String character) {
		EmojiBean emojiBean = EmojiUtil.cacheDrawable.get(character);
		if (emojiBean == null) {
			return null;
		}
		return MyApplication.myApplication.getResources().getResourceEntryName(emojiBean.id);
	}
}
