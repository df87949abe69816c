/*
 * Drives the messages tab of the home screen under Robolectric. Each test registers its own
 * account with a distinct phone number, then opens HomeActivity on tab index 2. It either sends an
 * EMMessage whose sender is rewritten to "friend" or stores a notification count in MyConfig. It
 * then checks what the conversation list, the chat screen, the view pager and EMChatManager
 * report. Two tests refresh the list by hand through MessageFragment's singleton; the third relies
 * on recreating the activity instead.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.android.controller.ActivityController;

public class MessageTest extends AppTest {

	/**
	 * Registers with the shared password, opens the home screen and selects tab 2, then calls
	 * runFor(500) before handing the activity back, so callers start from that tab.
	 */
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
		// The message is created addressed to the current user, and its sender is then overwritten
		// with "friend". The assertions below expect exactly one conversation, and that the row
		// passes "friend" as userId to the chat screen.
		EMMessage hello = EMMessage.createTxtSendMessage("在吗", me);
		hello.setFrom("friend");
		EMChatManager.getInstance().sendMessage(hello, null);
		// Without this refresh the list would not be rebuilt for the new message before its count
		// is checked.
		MessageFragment.getInstance().conversationListFragment.refresh();

		ListView conversations = home.findViewById(R.id.list_recent_contacter);
		// A count of 1 relies on the freshly registered account having no other conversation.
		assertEquals(1, conversations.getAdapter().getCount());
		shadowOf(conversations).performItemClick(0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("friend", open.getStringExtra("userId"));

		// Builds the chat from the very intent the row click produced, so it opens on the "friend"
		// conversation.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		ListView messages = chat.findViewById(R.id.lv_chat);
		assertEquals(1, messages.getAdapter().getCount());
		// Opening the chat must leave no unread messages, although the injected message arrived
		// before it was opened.
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		((EditText) chat.findViewById(R.id.et_chat_message)).setText("在的");
		chat.findViewById(R.id.btn_chat_send).performClick();
		// The reply is appended to the same list, taking it from 1 row to 2, and it becomes the
		// conversation's last message.
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("在的", EMChatManager.getInstance().getConversation("friend").getLastMessage().getText());
	}

	/** Taps the only conversation shown and checks that it opens the chat with that user. */
	private static void opensTheConversationWith(HomeActivity home, String userId) {
		// The list is looked up through shownView from the window's decor view, so this also works
		// on an activity that was recreated.
		ListView conversations = (ListView) shownView(home.getWindow().getDecorView(), R.id.list_recent_contacter);
		assertNotNull(conversations);
		assertEquals(1, conversations.getAdapter().getCount());
		shadowOf(conversations).performItemClick(0);
		assertEquals(userId, shadowOf(home).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void messagesTabStillOpensAConversationAfterTheScreenIsRecreated() throws Exception {
		AccountTest.register("13800000053", "secret51");
		// Uses an ActivityController rather than setupActivity, because recreate() is needed on
		// the same controller later.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		controller.get().mTabHost.setCurrentTab(2);
		runFor(500);
		EMMessage hello = EMMessage.createTxtSendMessage("在吗", EMChatManager.getInstance().getCurrentUser());
		hello.setFrom("friend");
		// No manual refresh here: the recreation below must pick up the new conversation on its
		// own.
		EMChatManager.getInstance().sendMessage(hello, null);

		controller.recreate();
		runFor(500);
		// After recreate the tab host must restore tab 2 rather than fall back to the first tab.
		assertEquals(2, controller.get().mTabHost.getCurrentTab());
		opensTheConversationWith(controller.get(), "friend");

		// Second round: switching to tab 0 before recreating checks that the messages tab still
		// works when it is rebuilt only after being selected again.
		controller.get().mTabHost.setCurrentTab(0);
		runFor(500);
		controller.recreate();
		runFor(500);
		controller.get().mTabHost.setCurrentTab(2);
		runFor(500);
		opensTheConversationWith(controller.get(), "friend");
	}

	@Test
	public void notificationCategoryOpensItsListWithItsCount() throws Exception {
		HomeActivity home = messagesTab("13800000052");
		// A stored count of 4 under this key must appear as the label "4" once the list refreshes.
		MyConfig.getinstance().save("findByAtUserInfoCountByUserId", 4);
		MessageFragment.getInstance().conversationListFragment.refresh();
		assertEquals("4", ((TextView) home.findViewById(R.id.user_at_num)).getText().toString());

		// Tapping the mention row moves the view pager to page 1 with type 1, and the list
		// fragment there shows the title "@我的".
		home.findViewById(R.id.layout_user_at).performClick();
		runFor(500);
		assertEquals(1, MessageFragment.getInstance().mViewPager.getCurrentItem());
		assertEquals(1, MessageFragment.getInstance().mViewPager.type);
		TextView title = (TextView) shownView(MessageFragment.getInstance().messageListFragment.getView(), R.id.title_text_center);
		assertEquals("@我的", title.getText().toString());
	}
}
