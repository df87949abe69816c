/*
 * Runs a chat screen where typed text, with its emoji spans, becomes a message bean handed to a
 * MessageChatAdapter shown in a ListView. An emoji pager inserts emoji text or deletes backwards
 * one emoji token or one character at a time. The emoji panel, its two toggle icons and the more
 * area change visibility together, and back closes that area before leaving. A long press opens
 * ChatEditFragment over the same message list; the fragment calls back through OnActionListener,
 * and the activity pops it and removes the checked messages from the adapter's list.
 */
package com.velvanix.lejiong.msg;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.adapter.CommonPagerAdapter;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.ExpressionManager;
import com.velvanix.lejiong.utils.SmileUtils;
import com.velvanix.lejiong.views.PasteEditText;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class ChatActivity extends BaseUI implements
		OnItemLongClickListener, ChatEditFragment.OnActionListener {
	public static ChatActivity activityInstance = null;

	private ListView mMessageListView;
	private PasteEditText mEditTextContent;
	private View buttonSend;
	private ImageView mEmotionsNormal;
	private ImageView mEmotionsChecked;
	private RelativeLayout mLayoutEditText;
	private ViewPager expressionViewpager;
	private LinearLayout emojiIconContainer;
	private ProgressBar mProgressBar;
	private Button mButtonSelectedAll;

	private MessageChatAdapter mChatAdapter;

	private View more;
	private InputMethodManager manager;
	private int position;
	private ClipboardManager clipboard;
	private int chatType;
	private boolean isloading = false;
	private final int pageSize = 20;
	private boolean haveMoreData = true;
	private String toChatUsername;

	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;

	public static final String COPY_IMAGE = "EASEMOBIMG";

	/**
	 * Flag values for onActionListener; ACTION_BACK is what ChatEditFragment's back button sends,
	 * and the switch below acts on that flag alone.
	 */
	public static final int ACTION_DELETE = 12;
	public static final int ACTION_BACK = 13;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_chat);
	}

	/**
	 * Must run before prepareData, which uses expressionViewpager, mLayoutEditText,
	 * mEditTextContent and emojiIconContainer found here.
	 */
	@Override
	protected void findView_AddListener() {
		initService();

		this.findViewById(R.id.back).setOnClickListener(this);
		mMessageListView = (ListView) findViewById(R.id.list);
		mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
		mLayoutEditText = (RelativeLayout) findViewById(R.id.edittext_layout);
		buttonSend = findViewById(R.id.btn_send);
		buttonSend.setOnClickListener(this);
		expressionViewpager = (ViewPager) findViewById(R.id.vPager);
		emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		mEmotionsNormal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		mEmotionsChecked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_load_more);

		// The screen starts with the emoji panel closed, the normal icon shown and the checked
		// icon hidden; INVISIBLE still keeps its layout space.
		mEmotionsNormal.setVisibility(View.VISIBLE);
		mEmotionsChecked.setVisibility(View.INVISIBLE);
		more = findViewById(R.id.more);

		mEmotionsNormal.setOnClickListener(this);
		mEmotionsChecked.setOnClickListener(this);

		mChatAdapter = new MessageChatAdapter(this);
		mMessageListView.setAdapter(mChatAdapter);
		mMessageListView.setOnItemLongClickListener(this);
	}

	private void initService() {
		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard closed when the screen opens; editClick later switches the mode
		// to always visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void prepareData() {
		ExpressionManager emojiManager = new ExpressionManager(this);
		expressionViewpager.setAdapter(new CommonPagerAdapter(emojiManager
				.getExpressionViews()));
		mLayoutEditText.requestFocus();

		emojiManager
				.setOnExpressItemListener(new ExpressionManager.OnExpressionItemClickListener() {
					@Override
					public void onExpressClickListener(String filename) {
						try {

							// Here filename is used as a SmileUtils field name, and the field's
							// String value is turned into emoji-spanned text and appended at the
							// end of the input, not at the cursor. A missing or non-static field
							// throws, and the empty catch ends the click with nothing appended.
							if (filename != "delete_expression") {
								// look up the emoji text constant by its field name
								Class clz = Class
										.forName("com.velvanix.lejiong.utils.SmileUtils");
								Field field = clz.getField(filename);

								SmileUtils.getSmiledText(ChatActivity.this,
										(String) field.get(null));
								mEditTextContent.append(SmileUtils
										.getSmiledText(ChatActivity.this,
												(String) field.get(null)));
							} else {
								// Backspace: if the text from the last '[' before the cursor up to
								// the cursor is a SmileUtils key, that whole token is removed,
								// otherwise only the one character before the cursor. Example:
								// text ab[x] with the cursor at 5 gives i = 2 and cs = [x]; a
								// known key deletes 2 to 5, otherwise only 4 to 5. Empty text or a
								// cursor at 0 changes nothing.
								if (!TextUtils.isEmpty(mEditTextContent
										.getText())) {

									int selectionStart = mEditTextContent
											.getSelectionStart();
									if (selectionStart > 0) {
										String body = mEditTextContent
												.getText().toString();
										String tempStr = body.substring(0,
												selectionStart);
										int i = tempStr.lastIndexOf("[");
										if (i != -1) {
											CharSequence cs = tempStr.substring(
													i, selectionStart);
											if (SmileUtils
													.containsKey(cs.toString()))
												mEditTextContent
														.getEditableText()
														.delete(i,
																selectionStart);
											else
												mEditTextContent
														.getEditableText()
														.delete(selectionStart - 1,
																selectionStart);
										} else {
											mEditTextContent.getEditableText()
													.delete(selectionStart - 1,
															selectionStart);
										}
									}
								}
							}
						} catch (Exception e) {
						}
					}
				});
		// Tapping the input closes the emoji panel and puts back the normal icon.
		mEditTextContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEmotionsNormal.setVisibility(View.VISIBLE);
				mEmotionsChecked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onMyClick(View v) {
		final int id = v.getId();
		if (id == R.id.btn_send) {
			String s = mEditTextContent.getText().toString();
			emojiIconContainer.setVisibility(View.GONE);
			sendText(s);
		} else if (id == R.id.iv_emoticons_normal) {
			// Opening emojis also shows the more area, which onBackPressed closes first, and hides
			// the keyboard.
			more.setVisibility(View.VISIBLE);
			mEmotionsNormal.setVisibility(View.INVISIBLE);
			mEmotionsChecked.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.VISIBLE);
			hideKeyboard();
		} else if (id == R.id.iv_emoticons_checked) {
			mEmotionsNormal.setVisibility(View.VISIBLE);
			mEmotionsChecked.setVisibility(View.INVISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
		} else if (id == R.id.back) {
			this.finish();
		}
	}

	@Override
	protected void back() {
		this.finish();
	}

	/**
	 * 发送文本消息
	 * 
	 * @param content
	 *            message content
	 */
	public void sendText(String content) {

		// Empty content sends nothing and leaves the activity result unchanged. Only the length of
		// content is checked; the stored message is rebuilt from the input box as a
		// SpannableString, which keeps the emoji spans.
		if (content.length() > 0) {
			setResult(RESULT_OK);
			MessageChatBean bean = new MessageChatBean();
			new SpannableString(mEditTextContent.getText());
			bean.setMessageContent(new SpannableString(mEditTextContent
					.getText()));
			bean.setMsgType(0);
			Date date = new Date();
			// This string is only the displayed send time. onActionDeleteListener finds messages by
			// the bean itself.
			bean.setMessageSendTime(date.toString());
			mChatAdapter.sendMessage(bean);

			mEditTextContent.setText("");
		}
	}

	/**
	 * soft input mode mutex;
	 * 
	 * @param view
	 */
	public void editClick(View view) {
		// Scrolls to the last message, sets the emoji icons back to normal while the more area is
		// open, and lets the keyboard show from now on.
		mMessageListView.setSelection(mMessageListView.getCount() - 1);
		if (more.getVisibility() == View.VISIBLE) {
			mEmotionsNormal.setVisibility(View.VISIBLE);
			mEmotionsChecked.setVisibility(View.INVISIBLE);
		}

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void hideKeyboard() {
		// Hides only when the mode is not already SOFT_INPUT_STATE_HIDDEN and some view has focus,
		// since the window token comes from that view; HIDE_NOT_ALWAYS leaves a keyboard shown
		// with SHOW_FORCED open.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * back
	 */
	@Override
	public void onBackPressed() {
		// The first back closes the more area and resets the icons; only once it is gone does back
		// reach the default handling.
		if (more.getVisibility() == View.VISIBLE) {
			more.setVisibility(View.GONE);
			mEmotionsNormal.setVisibility(View.VISIBLE);
			mEmotionsChecked.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Puts the edit screen in R.id.container on the back stack, so back or ACTION_BACK removes
		// it with popBackStack. Returning false reports the long press as not consumed.
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction tr = manager.beginTransaction();
		tr.replace(R.id.container, ChatEditFragment.getInstance(this.mChatAdapter.getMessageList()));
		tr.addToBackStack(null);
		tr.commit();

		return false;
	}

	@Override
	public void onActionListener(int flag) {
		switch (flag) {
		case ACTION_BACK:
			FragmentManager manager = getSupportFragmentManager();
			manager.popBackStack();
			break;
		default:
			break;
		}

	}

	@Override
	public void onActionDeleteListener(SparseBooleanArray selectedPos) {
		// Positions from the edit list are used as indices into this adapter's list, so both must
		// hold the same messages in the same order; a position past the end throws.
		FragmentManager manager = getSupportFragmentManager();
		List<MessageChatBean> mList = mChatAdapter.getMessageList();
		// Sized to every entry in the array. Slots for unchecked positions stay null, and no
		// message is null, so they match nothing below.
		MessageChatBean deleteMsg[] = new MessageChatBean[selectedPos.size()];
		manager.popBackStack();
		//开始删除
		for(int i = 0;i < selectedPos.size();i ++){
			// positions that were checked and then unchecked stay in the array as false
			if (!selectedPos.valueAt(i)) {
				continue;
			}
			int pos = selectedPos.keyAt(i);
			mList.get(pos).getMessageSendTime();
			deleteMsg[i] = mList.get(pos);
		}
		
		// Every message that is one of the selected beans is removed, so messages sharing a
		// send time string are kept apart. i-- re-checks the element that shifted into the removed
		// slot.
		for(int i = 0;i < mList.size();i ++){
			// Example: list A, B, C, D with positions 1 and 3 checked and 2 unchecked gives
			// deleteMsg = [B, null, D]; the loop drops B at i = 1, steps back to recheck C, then
			// drops D, leaving A, C.
			for(int j = 0;j < deleteMsg.length;j++){
				if(mList.get(i) == deleteMsg[j]){
					mList.remove(i);
					mChatAdapter.notifyDataSetChanged();
					i--;
					break;
				}
			}
		}
	}
}
