/*
 * Runs one dynamic's danmu. A background loop feeds the dynamic's comments, one every two seconds,
 * into its WebView by calling the page's JavaScript add function with a random lane from 4 to 9. A
 * Timer runs alongside, starting after five seconds and repeating every ten, to post the praise
 * and smash user lists. Both paths check the inherited isStop flag, so stopDanmu ends them, while
 * isPause only holds back comment sends.
 */
package com.velvanix.lejiong.danmu;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.WebView;

import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.utils.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DanmuThread extends BaseThread {

	private Context mContext;
	private DynamicBean dynamicBean;
	private CommentBean commentBean;
	private Timer mTimer;
	private WebView webView;
	private List<UserBean> praiseUsers;
	private List<UserBean> smashUsers;
	public DanmuThread(Context context, DynamicBean dynamicBean) {
		super();
		this.isStop = false;
		this.isPause = false;
		this.mContext = context;
		this.dynamicBean = dynamicBean;
		this.webView=dynamicBean.mWebView;
		this.praiseUsers = dynamicBean.getPraiseUsers();
		this.smashUsers = dynamicBean.getSmashUsers();
		mTimer = new Timer();
	}

	/**
	 * Replaces the WebView and user lists used by later sends. The context argument is ignored,
	 * and a running loop keeps the comment list it read at start.
	 */
	public void setData(Context context, DynamicBean dynamicBean) {
		this.dynamicBean = dynamicBean;
		this.webView=dynamicBean.mWebView;
		this.praiseUsers = dynamicBean.getPraiseUsers();
		this.smashUsers = dynamicBean.getSmashUsers();
	}

	@Override
	public void run() {
		super.run();
		excute();

	}

	private synchronized void excute() {
		try {
			// 获取弹幕列表
			List<CommentBean> listCommentBean = dynamicBean.getBarrageInfos();
			// The task runs on the Timer's own thread, so it rechecks isStop on each tick, and
			// stopping halts its sends.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!isStop) {
						sendLandHit();
					}
				}
			}, 5000, 10 * 1000);

			// Each pass replays the whole list from the start, so comments repeat until the thread
			// is stopped.
			while (!isStop) {
				 //获取弹道
				 int[] arrCell = getCell();
				 int count = 0;
				if (listCommentBean != null) {
					for (int i = 0; i < listCommentBean.size(); i++) {
						if (isStop) {
							break;
						}
						commentBean = listCommentBean.get(i);
						// The wait comes before the pause check, so a comment reached while paused
						// is skipped for this pass rather than held.
						SystemClock.sleep(1 * 2000); // 发表评论的时间
						if (count >= arrCell.length) {
							count = 0;
						}
						if (!isPause) {
							// Math.random() is in [0, 1), so index runs from 0 to 5. For example,
							// 0.5 gives index 3 and lane 7.
							int index = (int) (Math.random() * arrCell.length);
							int rand = arrCell[index];
							sendComment(mContext, commentBean, rand);
							count++;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.interrupt();
		}
	}

	/**
	 * 发表弹幕
	 */
	private void sendComment(final Context context, CommentBean commentBean, final int count) {
		if (commentBean != null) {
			final String commentHtmlStr = Utils.getCommentHtmlStr(context,
					commentBean);
			webView.loadUrl(
					"javascript:add('" + escapeJsString(commentHtmlStr) + "','3','" + count
							+ "')");
		}
	}
	

	/**
	 * 点赞和点踩表情
	 */
	private void sendLandHit() {
		// Null or empty lists are skipped. Praise and smash posts differ only in the second
		// argument passed to add.
		if (praiseUsers != null && praiseUsers.size() > 0) {
			final String landHtmlStr = Utils.getLandHtmHitlStr(praiseUsers);
			webView.loadUrl("javascript:add('" + escapeJsString(landHtmlStr) + "','1','11')");
		}
		if (smashUsers != null && smashUsers.size() > 0) {
			final String hitHtmlStr = Utils.getLandHtmHitlStr(smashUsers);
			webView.loadUrl("javascript:add('" + escapeJsString(hitHtmlStr) + "','2','11')");
		}

	}

	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '#'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 获取弹道
	 */
	private int[] getCell() {
		int[] index = { 4, 5, 6, 7, 8, 9 };
		return index;
	}

}
