/*
 * Loads emoji definitions from two asset files, matches each to a drawable resource, and splits
 * them into pages for a picker. Each asset line is an image file name and a text code separated by
 * a comma. Each entry whose base name is a drawable becomes an EmojiBean and is also recorded in
 * the static cacheDrawable map under its text code. Normal pages hold 23 emoji, padded with
 * blanks, plus a delete icon. GIF pages hold up to 8 and are views into the full list. addFace
 * separately wraps a whole string in a 60x60 image span.
 */
package com.velvanix.lejiong.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.EmojiBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 表情的工具类
 */
public class EmojiUtil {

	/**
	 * Shared by every instance; loading again overwrites entries that have the same text code.
	 */
	public static Map<String, EmojiBean> cacheDrawable = new HashMap<String, EmojiBean>();

	private int mNormalEmojiPageSize = 23;// 普通表情每页23个表情，最后再加一个删除按钮
	private int mGifEmojiPageSize = 8;// GIF表情的8表情 分页

	private String normal_emoji_file_name = "normal_emoji";// 文字表情的文件名(assets中)
	private String gif_emoji_file_name = "gif_emoji";// GIF表情的文件名(assets中)

	private static EmojiUtil mEmojiUtil;

	/**
	 * Created on first call, with no locking.
	 */
	public static EmojiUtil getInstance() {
		if (mEmojiUtil == null) {
			mEmojiUtil = new EmojiUtil();
		}
		return mEmojiUtil;
	}

	/**
	 * 获取文本表情
	 * 
	 * @return
	 */
	public List<List<EmojiBean>> getNormalEmojiLists(Context context) {
		// null only when the asset file cannot be read; a file with no matching drawables gives an
		// empty list.
		List<String> mNormalEmojiStrList = readEmojiFile(context, normal_emoji_file_name);
		if (mNormalEmojiStrList != null)
			return parseData(context, mNormalEmojiStrList, false);
		else
			return null;
	}

	/**
	 * 获取GIF表情
	 * 
	 * @return
	 */
	public List<List<EmojiBean>> getGifEmojiLists(Context context) {
		List<String> mGifEmojiStrList = readEmojiFile(context, gif_emoji_file_name);
		if (mGifEmojiStrList != null)
			return parseData(context, mGifEmojiStrList, true);
		else
			return null;
	}

	/**
	 * 将字符串加载为List<List<EmojiBean>>
	 * 
	 * @param data
	 *            源数据
	 * @param isGif
	 *            普通表情还是GIF表情
	 * @return
	 */
	private List<List<EmojiBean>> parseData(Context context, List<String> data, boolean isGif) {
		List<EmojiBean> emojiBeanList = new ArrayList<EmojiBean>();
		List<List<EmojiBean>> emojiBeanLists = new ArrayList<List<EmojiBean>>();
		if (data == null)
			return null;
		try {
			for (String s : data) {
				// A line without a comma or a dot throws here; the outer catch then ends the whole
				// loop before paging, so the method returns an empty list.
				String[] text = s.split(",");
				String fileName = text[0].substring(0, text[0].lastIndexOf("."));// 去掉后缀名后的图片名称

				// getIdentifier returns 0 when no drawable has that name, and such lines are
				// skipped.
				int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
				if (resID != 0) {
					EmojiBean emojiBean = new EmojiBean();
					emojiBean.id = resID;
					emojiBean.character = text[1];
					try {
						cacheDrawable.put(emojiBean.character, emojiBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
					emojiBeanList.add(emojiBean);
				}
			}
			if (isGif) {
				int pageCount = 0;
				// Rounds the page count up, so 17 GIF emoji make 3 pages.
				if (emojiBeanList.size() % mGifEmojiPageSize == 0)
					pageCount = emojiBeanList.size() / mGifEmojiPageSize;
				else
					pageCount = emojiBeanList.size() / mGifEmojiPageSize + 1;

				for (int i = 0; i < pageCount; i++) {
					emojiBeanLists.add(getGifEmojiPageList(emojiBeanList, i));
				}
			} else {
				int pageCount = 0;
				// Rounds up in the same way, so 50 normal emoji make 3 pages.
				if (emojiBeanList.size() % mNormalEmojiPageSize == 0)
					pageCount = emojiBeanList.size() / mNormalEmojiPageSize;
				else
					pageCount = emojiBeanList.size() / mNormalEmojiPageSize + 1;
				for (int i = 0; i < pageCount; i++) {
					emojiBeanLists.add(getNormalEmojiPageList(emojiBeanList, i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return emojiBeanLists;
	}

	/**
	 * 获取相应页的Gif表情List<EmojiBean>
	 * 
	 * @return
	 */
	private List<EmojiBean> getGifEmojiPageList(List<EmojiBean> allGifEmojiList, int page) {
		// Returns a subList view backed by the full list; the last page can be short, so with 17
		// emoji page 2 holds only index 16.
		int startIndex = page * mGifEmojiPageSize;

		int endIndex = startIndex + mGifEmojiPageSize;
		if (allGifEmojiList.size() < endIndex) {
			endIndex = allGifEmojiList.size();
		}
		return allGifEmojiList.subList(startIndex, endIndex);
	}

	/**
	 * 获取相应页的普通表情List<EmojiBean>
	 * 
	 * @return
	 */
	private List<EmojiBean> getNormalEmojiPageList(List<EmojiBean> allNormalEmojiList, int page) {
		int startIndex = page * mNormalEmojiPageSize;

		int endIndex = startIndex + mNormalEmojiPageSize;
		if (endIndex > allNormalEmojiList.size()) {
			endIndex = allNormalEmojiList.size();
		}
		// Copies the entries, pads with empty EmojiBeans up to 23, then adds the delete button, so
		// every normal page has 24 cells. With 50 emoji, page 2 has 4 real entries, 19 blanks and
		// the delete button.
		List<EmojiBean> list = new ArrayList<EmojiBean>();
		list.addAll(allNormalEmojiList.subList(startIndex, endIndex));
		if (list.size() < mNormalEmojiPageSize) {
			for (int i = list.size(); i < mNormalEmojiPageSize; i++) {
				EmojiBean object = new EmojiBean();
				list.add(object);
			}
		}
		// 添加一个删除按钮
		if (list.size() == mNormalEmojiPageSize) {
			EmojiBean emojiBean = new EmojiBean();
			emojiBean.id = R.drawable.selector_face_del_icon;
			list.add(emojiBean);
		}
		return list;
	}

	/**
	 * 读取表情配置文件
	 * 
	 * @param context
	 * @return
	 */
	private List<String> readEmojiFile(Context context, String fileName) {
		// Reads every line as UTF-8; closing the asset stream in finally releases it on both
		// success and failure.
		InputStream in = null;
		try {
			List<String> list = new ArrayList<String>();
			in = context.getResources().getAssets().open(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				list.add(str);
			}
			return list;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null for null or empty text. Otherwise the image is scaled to exactly 60x60 pixels,
	 * ignoring its aspect ratio, and the span covers the whole string.
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		if (TextUtils.isEmpty(spannableString)) {
			return null;
		}

		Bitmap bitmap = FileUtils.decodeSampledBitmapFromResource(context.getResources(), imgId, 60, 60);
		bitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, true);

		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannable = new SpannableString(spannableString);

		spannable.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannable;

	}
}
