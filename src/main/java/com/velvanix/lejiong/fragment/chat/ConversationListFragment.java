/*
 * Message tab page that shows a badge count for each notice category and a list of private chat
 * conversations. The arrays LAYOUTS, NUMBERS and COUNTS are matched by index. Tapping a category
 * sets that index as the pager's type and moves the pager to page 1, while refresh reads each
 * stored count into its badge. Conversations come from the chat manager and feed a SimpleAdapter,
 * and tapping one opens ChatActivity for that user.
 */
package com.velvanix.lejiong.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.chat.ChatActivity;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.widgets.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息页第一页: 通知分类（新的粉丝、@我的、收到的赞、收到的砸、收到的弹幕）和私信会话列表
 */
public class ConversationListFragment extends Fragment implements View.OnClickListener {

	/** 分类入口，下标即消息列表页的 type */
	private static final int[] LAYOUTS = { R.id.layout_user_fans, R.id.layout_user_at,
			R.id.layout_user_zan, R.id.layout_user_2, R.id.layout_user_damu };
	/**
	 * Badge views, in the same order as LAYOUTS.
	 */
	private static final int[] NUMBERS = { R.id.user_fans_num, R.id.user_at_num,
			R.id.user_zan_num, R.id.user_2_num, R.id.user_damu_num };
	/**
	 * Keys in MyConfig that hold each category's count, in the same order as LAYOUTS and NUMBERS,
	 * so adding a category means adding to all three arrays.
	 */
	private static final String[] COUNTS = { "findNewAddFansCountByUserId", "findByAtUserInfoCountByUserId",
			"zanCountByUserId", "zaCountByUserId", "dynamicCount" };

	private NoScrollViewPager mViewPager;
	private View mView;
	private final List<Map<String, String>> conversations = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	/**
	 * This no-argument constructor lets the system recreate the fragment; the pager is then taken
	 * from the container in onCreateView.
	 */
	public ConversationListFragment() {
	}

	public ConversationListFragment(NoScrollViewPager viewPager) {
		mViewPager = viewPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the container as the pager when none was passed in.
		if (mViewPager == null && container instanceof NoScrollViewPager) {
			mViewPager = (NoScrollViewPager) container;
		}
		mView = inflater.inflate(R.layout.yl_message, container, false);
		for (int id : LAYOUTS) {
			mView.findViewById(id).setOnClickListener(this);
		}
		ListView listView = (ListView) mView.findViewById(R.id.list_recent_contacter);
		adapter = new SimpleAdapter(getActivity(), conversations, android.R.layout.simple_list_item_2,
				new String[] { "name", "message" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// The conversation's user name serves as the userId handed to ChatActivity.
				intent.putExtra("userId", conversations.get(position).get("userId"));
				startActivity(intent);
			}
		});
		refresh();
		return mView;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < LAYOUTS.length; i++) {
			if (v.getId() == LAYOUTS[i]) {
				// type is set before setCurrentItem, so the pager already holds the category when
				// page 1 is shown.
				mViewPager.type = i;
				mViewPager.setCurrentItem(1);
			}
		}
	}

	/**
	 * 重新读取通知数和会话列表
	 */
	public void refresh() {
		// refresh can be called from outside before the view exists, and then it does nothing.
		if (mView == null) {
			return;
		}
		for (int i = 0; i < NUMBERS.length; i++) {
			int count = MyConfig.getinstance().getInt(COUNTS[i]);
			TextView number = (TextView) mView.findViewById(NUMBERS[i]);
			number.setText(String.valueOf(count));
			// A zero count hides the badge but keeps its space, since INVISIBLE is used rather
			// than GONE.
			number.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			EMMessage last = conversation.getLastMessage();
			// Conversations that have no last message are left out of the list.
			if (last == null) {
				continue;
			}
			Map<String, String> item = new HashMap<String, String>();
			item.put("userId", conversation.getUserName());
			int unread = conversation.getUnreadMsgCount();
			// When there are unread messages, their count is appended to the name; for example,
			// user "u1" with 3 unread shows as "u1 (3)".
			item.put("name", unread > 0 ? conversation.getUserName() + " (" + unread + ")" : conversation.getUserName());
			item.put("message", last.getText());
			conversations.add(item);
		}
		// The adapter holds this same list, so clearing it, refilling it and then notifying is
		// enough to redraw.
		adapter.notifyDataSetChanged();
	}
}
