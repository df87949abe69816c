package com.velvanix.lejiong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.dialog.WaitingDialog;
import com.velvanix.lejiong.engine.MessageEngie;
import com.velvanix.lejiong.fragment.AddSquareAndNearFragment;
import com.velvanix.lejiong.fragment.DynamicMainFragment;
import com.velvanix.lejiong.fragment.MessageFragment;
import com.velvanix.lejiong.fragment.MyFragment;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;

import java.util.LinkedHashSet;

public class HomeActivity extends BaseActivity {
    private LayoutInflater mLayoutInflater;
    public FragmentTabHost mTabHost;
    private WaitingDialog waitingDialog;
    private TextView unreadLabel;
    private String userId = "";

    private Class[] mFragmentArray = {DynamicMainFragment.class, AddSquareAndNearFragment.class, MessageFragment.class, MyFragment.class};
    private String[] mTextviewArray = {"新鲜事", "广场", "消息", "我的"};
    private int[] mImageViewArray = {R.drawable.selector_tab_1,
                                     R.drawable.selector_tab_2,
                                     R.drawable.selector_tab_3,
                                     R.drawable.selector_tab_4};


    /**
     * 消息数据
     */
    private MessageEngie messageEngie;

    /**
     * 新消息广播接收者
     */
    private NewMessageBroadcastReceiver msgReceiver;

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10001:
                    try {
                        updateUnreadLabel();
                        MessageFragment.getInstance().conversationListFragment.refresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_activity_home);
        initView();

    }
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        userId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
        LogUtils.debug("main",UserInfoUtil.getinstance().getUserDataInfo().toString());
        LogUtils.debug("main",UserInfoUtil.getinstance().getUserDataInfo().userId);
        if(UserInfoUtil.getinstance().isLogin() && !EMChat.getInstance().isLoggedIn()){


            EMChatManager.getInstance().login(UserInfoUtil.getinstance().getUserDataInfo().userId.replace("-", "").trim(), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            LogUtils.debug("main", "登陆聊天服务器成功！");

                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    LogUtils.debug("main", "登陆聊天服务器失败！");
                }
            });
        }

    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findView_AddListener() {

    }

    @Override
    protected void prepareData() {

    }

    /**
     * 初始化控件和数据
     */

    private void initView() {
        ScreenManager.getScreenManager().initWindow(this);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setSessionContinueMillis(30000L);// 设置应用程序退到后台后的session间隔时长
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setAutoLocation(false);
        mLayoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        int count = mFragmentArray.length;
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
        }

        updateUnreadLabel();
            /* 设置别名 */
        if (!MyConfig.getinstance().getString("userId").equals("")) {
            LogUtils.debug("onReceive", "SP_PHONE=" + MyConfig.getinstance().getString("userId"));
            LinkedHashSet<String> filterTag = new LinkedHashSet<String>();
            filterTag.add(MyConfig.getinstance().getString("userId").replace("-", "").toString());
            JPushInterface.setAliasAndTags(this, null, filterTag);
        }


        messageEngie = new MessageEngie();
        // 注册一个接收消息的BroadcastReceiver
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        //添加获取消息动作
        intentFilter.addAction("new_pushdata");
        //设置优先级
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);
        userId =   UserInfoUtil.getinstance().getUserDataInfo().getUserId();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
    }


    private View getTabItemView(int index) {
        View view = mLayoutInflater.inflate(R.layout.view_tab_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);

        TextView unread_msg_number = (TextView) view.findViewById(R.id.unread_msg_number);
        if (mTextviewArray[index].equals("消息")) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTabHost.setCurrentTab(2);
                    if (MessageFragment.getInstance() != null && MessageFragment.getInstance().mViewPager != null) {
                        MessageFragment.getInstance().mViewPager.setCurrentItem(0);
                    }
                }
            });
            unread_msg_number.setVisibility(View.VISIBLE);
            unreadLabel = unread_msg_number;
        } else {
            unread_msg_number.setVisibility(View.GONE);
        }

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        textView.setTypeface(Util.getTypeface());
        return view;
    }

    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal() + MyConfig.getinstance().getInt("findNewAddFansCountByUserId") + MyConfig.getinstance().getInt("findByAtUserInfoCountByUserId") + MyConfig.getinstance().getInt("zanCountByUserId") + MyConfig.getinstance().getInt("zaCountByUserId") + MyConfig.getinstance().getInt("dynamicCount");
        if (count > 0) {
            unreadLabel.setText(String.valueOf(count));
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.INVISIBLE);
        }
    }

    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        int chatroomUnreadMsgCount = 0;
        unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
        }
        return unreadMsgCountTotal - chatroomUnreadMsgCount;
    }

    /**
     * 新消息广播接收者
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String getAction = intent.getAction();
            if (getAction.equals("new_pushdata")) {
                if (!userId.equals("")) {
                    messageEngie.getFingMessageCount(userId, mHandler);
                }

            } else {
                updateUnreadLabel();
            }

        }

    }


    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTabHost.getCurrentTabTag().equals("消息") && MessageFragment.getInstance().mViewPager.getCurrentItem() == 1) {
                MessageFragment.getInstance().messageListFragment.takeout();
            } else {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtil.showToast("再按一次将退出" + getResources().getString(R.string.app_name) + "!");
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();

                }
            }
        }else{
            result =  super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onMyClick(View v) {

    }


    @Override
    public void showProgress(int type) {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
        }
        waitingDialog.showProgress(type);
    }

    @Override
    public void hideProgress() {
        if (waitingDialog != null) {
            waitingDialog.hideProgress();
        }
    }


}
