/*
 * Shows and sends text messages in one chat conversation through the chat SDK. prepareData reads
 * the partner's id and name, binds the message list and listens for the SDK's new-message
 * broadcast. refresh then rebuilds the rows from the stored conversation on resume, on each
 * broadcast and after each send. The receiver registered in prepareData is removed in onDestroy.
 */
package com.velvanix.lejiong.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.BaseActivity;
import com.velvanix.lejiong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 私信: 与一个用户的聊天（extras userId 去掉"-"的用户id, userName, imageUrl）
 */
public class ChatActivity extends BaseActivity {

	/**
	 * The partner's user id, used both as the conversation key and as the send target.
	 */
	private String toUserId;
	private String userName;
	private EditText et_message;
	private ListView lv_chat;
	private final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_activity_chat);
	}

	@Override
	protected void findView_AddListener() {
		findViewById(R.id.title_iv_left).setOnClickListener(this);
		findViewById(R.id.btn_chat_send).setOnClickListener(this);
		et_message = (EditText) findViewById(R.id.et_chat_message);
		lv_chat = (ListView) findViewById(R.id.lv_chat);
	}

	@Override
	protected void prepareData() {
		toUserId = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");
		// Without a name, the id stands in as the title and as the sender label.
		if (TextUtils.isEmpty(userName)) {
			userName = toUserId;
		}
		((TextView) findViewById(R.id.title_text_center)).setText(userName);
		adapter = new SimpleAdapter(this, messages, android.R.layout.simple_list_item_2,
				new String[] { "from", "text" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv_chat.setAdapter(adapter);
		registerReceiver(newMessageReceiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(newMessageReceiver);
		super.onDestroy();
	}

	/** 显示会话中的消息并标为已读 */
	private void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toUserId);
		messages.clear();
		// All rows are rebuilt from the conversation each time, so the list mirrors the SDK's
		// store rather than adding to it.
		for (EMMessage message : conversation.getAllMessages()) {
			Map<String, String> item = new HashMap<String, String>();
			// Messages from the partner carry userName; everything else, including what this user
			// sent, is labelled 我.
			item.put("from", toUserId.equals(message.getFrom()) ? userName : "我");
			item.put("text", message.getText());
			messages.add(item);
		}
		conversation.markAllMessagesAsRead();
		adapter.notifyDataSetChanged();
		// Scrolls to the newest row.
		lv_chat.setSelection(messages.size() - 1);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.btn_chat_send:
			String text = et_message.getText().toString().trim();
			// Input that is empty after trimming is not sent, and the field is kept.
			if (text.length() == 0) {
				return;
			}
			EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, toUserId), new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					ToastUtil.showToast("发送失败");
				}
			});
			// The field is cleared and the list refreshed right away, without waiting for the SDK
			// callback. A later failure only shows a toast.
			et_message.setText("");
			refresh();
			break;
		}
	}
}
