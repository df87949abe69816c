/*
 * Home tab that switches a child container between a hot list and a nearby list, and offers three
 * publish buttons behind a send button. The send button opens login when no user is logged in and
 * otherwise toggles the three buttons. Each publish button hides them again, then either opens the
 * system picker for an image or a video or goes straight to the text editor. A picked item comes
 * back through onActivityResult, where getPath turns it into a file path that is handed to the
 * image publisher or to the video preview screen.
 */
package com.velvanix.lejiong.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.activity.ReleaseImgDynamicActivity;
import com.velvanix.lejiong.activity.ReleaseTextDynamicActivity;
import com.velvanix.lejiong.activity.carme.MediaPreviewActivity;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;

/**
 * 首页「新鲜事」: 热门/附近动态，以及发布图片、视频、文字动态的按钮
 */
public class DynamicMainFragment extends Fragment implements View.OnClickListener {

	private static final int PICK_IMAGE = 1;
	private static final int PICK_VIDEO = 2;

	private View iv_zhaox, iv_shex, iv_xiez;
	private TextView tv_hot, tv_near;
	private HotFragment hotFragment;
	private NearFragment nearFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yl_dynamic_main, container, false);
		iv_zhaox = view.findViewById(R.id.iv_yl_dynamic_main_zhaoxiangji);
		iv_shex = view.findViewById(R.id.iv_yl_dynamic_main_shexiangji);
		iv_xiez = view.findViewById(R.id.iv_yl_dynamic_main_xiezi);
		tv_hot = (TextView) view.findViewById(R.id.tv_yl_dynamic_main_hot);
		tv_near = (TextView) view.findViewById(R.id.tv_yl_dynamic_main_near);
		tv_hot.setTypeface(Util.getTypeface());
		tv_near.setTypeface(Util.getTypeface());
		view.findViewById(R.id.tv_yl_dynamic_main_square).setVisibility(View.GONE);
		int[] ids = {R.id.iv_yl_dynamic_main_send, R.id.iv_yl_dynamic_main_zhaoxiangji,
				R.id.iv_yl_dynamic_main_shexiangji, R.id.iv_yl_dynamic_main_xiezi,
				R.id.tv_yl_dynamic_main_hot, R.id.tv_yl_dynamic_main_near};
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		// The publish buttons start hidden; only the send button brings them up.
		showPublishButtons(View.GONE);
		// The hot list is chosen only on a fresh start; after a restore, the child fragment
		// manager re-attaches whichever list it saved.
		if (savedInstanceState == null) {
			showList(true);
		}
		return view;
	}

	private void showPublishButtons(int visibility) {
		iv_zhaox.setVisibility(visibility);
		iv_shex.setVisibility(visibility);
		iv_xiez.setVisibility(visibility);
	}

	private void showList(boolean hot) {
		Fragment fragment;
		if (hot) {
			// Each list fragment is made once and kept in its field, so switching back reuses the
			// same instance instead of building a new one.
			fragment = hotFragment == null ? hotFragment = new HotFragment() : hotFragment;
		} else {
			fragment = nearFragment == null ? nearFragment = new NearFragment() : nearFragment;
		}
		tv_hot.setSelected(hot);
		tv_near.setSelected(!hot);
		// commitAllowingStateLoss lets the switch go through even after the state has been saved,
		// at the cost of the switch not being kept on a restore.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.ll_yl_dynamic_main_all, fragment).commitAllowingStateLoss();
		if (!hot) {
			// The pending replace is run at once so the nearby fragment is attached before unLock
			// is called on it.
			getChildFragmentManager().executePendingTransactions();
			nearFragment.unLock();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_yl_dynamic_main_send:
			// Publishing needs a logged-in user, so a guest is sent to the login screen instead of
			// seeing the buttons.
			if (!UserInfoUtil.getinstance().isLogin()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				// The text button's visibility decides for all three, because showPublishButtons
				// is the only place that changes them and it always sets them together.
				showPublishButtons(iv_xiez.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
			break;
		case R.id.iv_yl_dynamic_main_zhaoxiangji:
			showPublishButtons(View.GONE);
			// ACTION_PICK on the external image store lets the user choose one picture; the answer
			// arrives in onActivityResult under PICK_IMAGE.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			break;
		case R.id.iv_yl_dynamic_main_shexiangji:
			showPublishButtons(View.GONE);
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
			break;
		case R.id.iv_yl_dynamic_main_xiezi:
			showPublishButtons(View.GONE);
			startActivity(new Intent(getActivity(), ReleaseTextDynamicActivity.class));
			break;
		case R.id.tv_yl_dynamic_main_hot:
			showList(true);
			break;
		case R.id.tv_yl_dynamic_main_near:
			showList(false);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pick that returns no Uri, as a cancelled one normally does, starts nothing.
		if (data == null || data.getData() == null) {
			return;
		}
		String path = getPath(data.getData());
		if (requestCode == PICK_IMAGE) {
			startActivity(new Intent(getActivity(), ReleaseImgDynamicActivity.class).putExtra("img_url", path));
		} else if (requestCode == PICK_VIDEO) {
			startActivity(new Intent(getActivity(), MediaPreviewActivity.class).putExtra("path", path));
		}
	}

	/** 相册返回的Uri对应的文件路径 */
	private String getPath(Uri uri) {
		// A file Uri already carries its path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// For a content Uri the media store is queried for the DATA column, which holds the item's
		// file path.
		Cursor cursor = getActivity().getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		// The Uri's own path is the fallback, kept when the query returns no cursor or no row.
		String path = uri.getPath();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
