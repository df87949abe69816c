package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.chat.ChatActivity;
import com.velvanix.lejiong.fragment.MessageFragment;
import com.velvanix.lejiong.utils.MyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageTest extends AppTest {

	private static HomeActivity messagesTab(String phone) throws Exception {
		AccountTest.register(phone, "secret51");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.mTabHost.setCurrentTab(2);
		runFor(500);
		return home;
	}

	@Test
	public void chatFromTheConversationListAndReply() throws Exception {
		HomeActivity home = messagesTab("13800000051");
		String me = EMChatManager.getInstance().getCurrentUser();
		EMMessage hello = EMMessage.createTxtSendMessage("在吗", me);
		hello.setFrom("friend");
		EMChatManager.getInstance().sendMessage(hello, null);
		MessageFragment.getInstance().conversationListFragment.refresh();

		ListView conversations = home.findViewById(R.id.list_recent_contacter);
		assertEquals(1, conversations.getAdapter().getCount());
		shadowOf(conversations).performItemClick(0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("friend", open.getStringExtra("userId"));

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		ListView messages = chat.findViewById(R.id.lv_chat);
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		((EditText) chat.findViewById(R.id.et_chat_message)).setText("在的");
		chat.findViewById(R.id.btn_chat_send).performClick();
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("在的", EMChatManager.getInstance().getConversation("friend").getLastMessage().getText());
	}

	@Test
	public void notificationCategoryOpensItsListWithItsCount() throws Exception {
		HomeActivity home = messagesTab("13800000052");
		MyConfig.getinstance().save("findByAtUserInfoCountByUserId", 4);
		MessageFragment.getInstance().conversationListFragment.refresh();
		assertEquals("4", ((TextView) home.findViewById(R.id.user_at_num)).getText().toString());

		home.findViewById(R.id.layout_user_at).performClick();
		runFor(500);
		assertEquals(1, MessageFragment.getInstance().mViewPager.getCurrentItem());
		assertEquals(1, MessageFragment.getInstance().mViewPager.type);
		TextView title = (TextView) shownView(MessageFragment.getInstance().messageListFragment.getView(), R.id.title_text_center);
		assertEquals("@我的", title.getText().toString());
	}
}
