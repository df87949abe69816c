package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.me.EditUserInfoActivity;
import com.velvanix.lejiong.me.UserInfoUI;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UserInfoUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The pictures of the Me tab: the profile cover and the avatar. */
public class MeImageTest extends AppTest {

	/**
	 * Plays the gallery for the chooser the screen started: writes the cropped picture where the
	 * pick asked for it and hands the result back.
	 */
	static void pickPicture(Activity screen) throws Exception {
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Uri output = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"jpg", new File(output.getPath()));
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent());
	}

	/** My profile as the server gives it to another client. */
	static org.json.JSONObject meOnServer() throws Exception {
		String me = UserInfoUtil.getinstance().getUserId();
		return post("/user/getOtherUserDetail", "otherUserId=" + me + "&userId=" + me).getJSONObject("userInfo");
	}

	@Test
	public void changeProfileCoverFromGallery() throws Exception {
		AccountTest.register("13900090030", "secret9");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.mTabHost.setCurrentTab(3);
		runFor(500);
		shownView(home.getWindow().getDecorView(), 1314).performClick();
		SettingTest.chooseInDialog("相  册");
		pickPicture(home);
		waitFor(() -> !MyConfig.getinstance().getString("backgroundimageurl").isEmpty());

		String url = MyConfig.getinstance().getString("backgroundimageurl");
		assertEquals(url, meOnServer().getString("backgroundImageUrl"));
		home.mTabHost.setCurrentTab(0);
		home.mTabHost.setCurrentTab(3);
		runFor(500);
		assertEquals(url, UserInfoUtil.getinstance().getUserDataInfo().backgroundImageUrl);
	}

	@Test
	public void changeAvatarFromGallery() throws Exception {
		AccountTest.register("13900090031", "secret9");
		EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
		edit.findViewById(R.id.civ_yl_me_edituserinfo_pic).performClick();
		SettingTest.chooseInDialog("相  册");
		pickPicture(edit);
		waitFor(() -> !MyConfig.getinstance().getString("userImageUrl").isEmpty());

		String url = MyConfig.getinstance().getString("userImageUrl");
		assertFalse(url.isEmpty());
		assertEquals(url, meOnServer().getString("userImageUrl"));
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.mTabHost.setCurrentTab(3);
		runFor(500);
		assertEquals(url, UserInfoUtil.getinstance().getUserDataInfo().userImageUrl);

		// the older profile screen shows it (its layout has no picture of its own)
		UserInfoUI profile = Robolectric.buildActivity(UserInfoUI.class, new Intent(home, UserInfoUI.class)
				.putExtra("user_id", UserInfoUtil.getinstance().getUserId())).setup().get();
		ImageView pic = profile.findViewById(R.id.iv_yl_user_info_pic);
		waitFor(() -> {
			runFor(100); // the load waits for the screen's first layout, at a frame
			return pic.getDrawable() != null;
		});
		assertNotNull(pic.getDrawable());
	}
}
