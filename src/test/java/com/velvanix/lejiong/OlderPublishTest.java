/*
 * Robolectric tests publish text and photo posts and check, through the stub server's post lists,
 * what was uploaded with them. Most tests log in through OlderStartTest.login and store a location
 * with LocationBeanUtil before the launch screen starts, so the posts carry those coordinates.
 * Screens are built straight from the intents the previous screen started, and results go back
 * through receiveResult as the host would pass them.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.dynamic.DynamicImgLaunchUI;
import com.velvanix.lejiong.dynamic.DynamicTextLaunchUI;
import com.velvanix.lejiong.dynamic.ImgChooseUI;
import com.velvanix.lejiong.dynamic.TopicUI;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.LocationBeanUtil;
import com.velvanix.lejiong.video.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older publish screens: text and photo posts, their topics, and the crop on the way. */
public class OlderPublishTest extends AppTest {

	/** Logs in and stores the device's fix where the program keeps it; returns the user id. */
	private static String loggedInHere(String phone) throws Exception {
		// Registers and logs in through LoginUI with the password secret.
		String id = OlderStartTest.login(phone);
		LocationBean fix = new LocationBean();
		fix.lat = "39.988661";
		fix.lng = "116.48";
		fix.addrStr = "北京";
		// The launch screens read the location from here; its lat, lng and address reappear in the
		// server's record of the post.
		LocationBeanUtil.saveLocationBean(fix);
		return id;
	}

	/** The user's newest post on the stub server. */
	private static JSONObject newest(String userId) throws Exception {
		// Index 0 is taken as the newest; each test uses its own phone, so the list holds only
		// that user's posts.
		return post("/remen/getDynamicInfosByOtherUserId", "otherUserId=" + userId).getJSONArray("dynamicInfos").getJSONObject(0);
	}

	private static File picture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(file);
		// A blank 40 by 30 pixel picture; PNG is lossless, so the quality of 100 is ignored.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static void publish(Activity launch, String text) {
		((EditText) launch.findViewById(R.id.et_yl_dynamic_launch_content)).setText(text);
		// The header's right button is the publish action on both launch screens.
		launch.findViewById(R.id.tv_common_headbar_right).performClick();
	}

	@Test
	public void textPostGoesUpWithTheStoredLocation() throws Exception {
		String me = loggedInHere("13900130031");
		// Cleared so that index 0 at the end is the post this screen adds to the local list.
		Constants.listAllData1.clear();
		DynamicTextLaunchUI launch = Robolectric.setupActivity(DynamicTextLaunchUI.class);
		publish(launch, "");
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
		publish(launch, "text post");
		assertTrue(launch.isFinishing());

		JSONObject posted = newest(me);
		assertEquals("text post", posted.getString("dynamicSelfAssessment"));
		assertEquals(39.988661, posted.getDouble("dynamicLat"), 1e-9);
		// The location text is the stored addrStr followed by a dash and more text.
		assertTrue(posted.getString("dynamicLocationMsg").startsWith("北京-"));
		assertEquals(posted.getString("dynamicId"), Constants.listAllData1.get(0).getDynamicId());
	}

	@Test
	public void photoPostUploadsThePicture() throws Exception {
		String me = loggedInHere("13900130032");
		// The picture's path goes in the img_url extra, as the crop screen passes it.
		Intent crop = new Intent().putExtra("img_url", picture().getPath());
		DynamicImgLaunchUI launch = Robolectric.buildActivity(DynamicImgLaunchUI.class, crop).setup().get();
		publish(launch, "photo post");
		assertTrue(launch.isFinishing());

		JSONObject posted = newest(me);
		assertEquals(2, posted.getInt("dynamicType"));
		assertFalse(posted.getString("dynamicImageUrl").isEmpty());
		assertEquals(116.48, posted.getDouble("dynamicLng"), 1e-9);
	}

	@Test
	public void pickedTopicsGoWithThePost() throws Exception {
		loggedInHere("13900130033");
		DynamicTextLaunchUI launch = Robolectric.setupActivity(DynamicTextLaunchUI.class);
		launch.findViewById(R.id.tv_yl_dynamic_launch_topic).performClick();
		Intent forTopics = shadowOf(launch).getNextStartedActivity();
		final TopicUI topics = Robolectric.buildActivity(TopicUI.class, forTopics).setup().get();
		final GridView hot = topics.findViewById(R.id.gv_topic_hot);
		// The hot topics come from the server; their grid has no adapter until they arrive.
		waitFor(() -> hot.getAdapter() != null);
		// Confirming with no topic picked shows a toast and keeps the picker open.
		topics.findViewById(R.id.tv_common_headbar_right).performClick();
		assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());
		// Item 6 is the seventh hot topic, so the server must offer at least seven; its id is kept
		// to find the post later.
		String topicId = ((com.velvanix.lejiong.beans.TopicBean) hot.getAdapter().getItem(6)).topicId;
		shadowOf(hot).performItemClick(6);
		assertEquals(1, ((GridView) topics.findViewById(R.id.gv_topic_select)).getAdapter().getCount());
		topics.findViewById(R.id.tv_common_headbar_right).performClick();
		assertTrue(topics.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(topics).getResultCode());

		shadowOf(launch).receiveResult(forTopics, Activity.RESULT_OK, shadowOf(topics).getResultIntent());
		// A second visit to the picker, cancelled with no data, must leave the earlier pick in
		// place, since the post still shows up under that topic.
		launch.findViewById(R.id.tv_yl_dynamic_launch_topic).performClick();
		shadowOf(launch).receiveResult(shadowOf(launch).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		publish(launch, "with a topic");
		assertTrue(launch.isFinishing());
		JSONObject inTopic = post("/square/getDynamicInfoByTopicId", "topicId=" + topicId).getJSONArray("dynamicInfos").getJSONObject(0);
		assertEquals("with a topic", inTopic.getString("dynamicSelfAssessment"));
	}

	@Test
	public void pickedPictureIsCroppedForAPhotoPost() throws Exception {
		ImgChooseUI choose = Robolectric.setupActivity(ImgChooseUI.class);
		// ImgChooseUI asks for ACTION_PICK for a result as soon as it starts.
		Intent pick = shadowOf(choose).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		Intent toCrop = shadowOf(choose).getNextStartedActivity();
		final CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.btn_confirm).performClick();
		waitFor(crop::isFinishing);

		Intent next = shadowOf(crop).getNextStartedActivity();
		assertEquals(DynamicImgLaunchUI.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(next.getStringExtra("img_url")).length() > 0);

		// delete returning true proves the picture was at imagePath; a crop screen opened on the
		// missing file then finishes straight away.
		assertTrue(new File(toCrop.getStringExtra("imagePath")).delete());
		assertTrue(Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get().isFinishing());
	}
}
