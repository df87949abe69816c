/*
 * Publishes a text post from the release screen as a newly registered user, then checks that it
 * shows first in the hot feed. The checks cover its text, type 1 and, because the user's name is
 * empty, the default nickname shown in the row.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.ReleaseTextDynamicActivity;
import com.velvanix.lejiong.beans.DynamicInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PostTest extends AppTest {

	/** Waits for the uploads that the app queued on its worker thread. */
	static void waitForUploads() throws Exception {
		// Blocks on get() of an empty task, which returns once the pool reaches that task. For a
		// pool that runs one task at a time in order, every upload queued earlier is then done.
		MyApplication.mSingleThreadPoolProxy.submit(new Runnable() {
			public void run() {
			}
		}).get();
	}

	@Test
	public void publishTextPostThenSeeItInHotFeed() throws Exception {
		AccountTest.register("13800000021", "secret21");
		ReleaseTextDynamicActivity release = Robolectric.setupActivity(ReleaseTextDynamicActivity.class);
		((EditText) release.findViewById(R.id.et_yl_dynamic_launch_content)).setText("今天天气不错");
		release.findViewById(R.id.tv_common_headbar_right).performClick();
		assertTrue(release.isFinishing());
		waitForUploads();

		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		final ListView list = home.findViewById(R.id.pull_refresh_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		runFor(300);
		DynamicInfoBean post = (DynamicInfoBean) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("今天天气不错", post.dynamicSelfAssessment);
		assertEquals(1, post.dynamicType);
		TextView nick = (TextView) shownView(list, R.id.tv_yl_dynamic_hot_near_item_user_nick);
		// The stored user name is empty, so the row falls back to a fixed nickname.
		assertEquals("", post.userInfo.userName);
		assertEquals("无名大神", nick.getText().toString());
	}
}
