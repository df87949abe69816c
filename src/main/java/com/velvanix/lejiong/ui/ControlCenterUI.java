/*
 * Hosts the app's four main screens as activities embedded in a TabHost and chooses which one
 * shows from a row of custom bottom buttons. onCreate restores or defaults the selected button id,
 * starts a background load of face data, registers TabReceiver, adds the four tabs and then calls
 * setSelect. setSelect sets the button highlight, the current tab and the label colours, and
 * onClick funnels into it too. The selection is kept across recreation through
 * onSaveInstanceState, TabReceiver hides or shows the bottom bar from a stored full-screen flag,
 * and two back presses within two seconds end the process. The getData methods fill static lists
 * in Constants with fixed, repeated DynamicBean entries.
 */
package com.velvanix.lejiong.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.attention.AttentionUI;
import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.dynamic.DynamicMainUI;
import com.velvanix.lejiong.me.MeActivity;
import com.velvanix.lejiong.msg.MessageUI;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.FaceConversionUtil;
import com.velvanix.lejiong.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so all four bottom buttons share one handler, onClick.
 */
public class ControlCenterUI extends TabActivity implements View.OnClickListener {
    private TabHost tabHost;
    private LinearLayout ll_tab_dynamic;//新鲜事
    private LinearLayout ll_tab_attention;//关注
    private RelativeLayout rl_tab_msg;//消息
    private LinearLayout ll_tab_me;//我的
    /**
     * Tag of the selected tab: dynamic, attention, msg or me. It is saved and restored alongside
     * tab_index, but only tab_index decides which tab setSelect shows.
     */
    private String tab;
    /**
     * Resource id of the selected bottom button view, not a tab position; setSelect switches on
     * this id to pick the tab.
     */
    private int tab_index;
    /**
     * Bottom bar container that TabReceiver hides or shows.
     */
    private LinearLayout ll_bottom;
    private TabReceiver tabReceiver;// 广播接收者
    /**
     * faceThread is kept so initFaceData can tell whether a load is still running; runnable is the
     * work it runs.
     */
    private Thread faceThread;
    private Runnable runnable;
    private ProgressBar pb_yl_bar;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, so the values written in
        // onSaveInstanceState are read back.
        if (savedInstanceState != null) {
            tab_index = savedInstanceState.getInt("tab_index");
            tab = savedInstanceState.getString("tab");
        } else {
            // On a fresh start the first tab, dynamic, is selected.
            tab_index = R.id.ll_tab_dynamic;
            tab = "dynamic";
        }
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yl_control_center);
        // Starts the face data load on its own thread, so it runs while the views and tabs below
        // are being set up.
        initFaceData();
        ll_bottom = (LinearLayout) findViewById(R.id.ll_yl_control_center_bottom);
        ll_tab_dynamic = (LinearLayout) findViewById(R.id.ll_tab_dynamic);
        ll_tab_dynamic.setOnClickListener(this);
        ll_tab_attention = (LinearLayout) findViewById(R.id.ll_tab_attention);
        ll_tab_attention.setOnClickListener(this);
        rl_tab_msg = (RelativeLayout) findViewById(R.id.rl_tab_msg);
        rl_tab_msg.setOnClickListener(this);
        ll_tab_me = (LinearLayout) findViewById(R.id.ll_tab_me);
        ll_tab_me.setOnClickListener(this);
        pb_yl_bar = (ProgressBar) findViewById(R.id.pb_yl_bar);
        // Registered here for the action string below and unregistered in onDestroy; senders must
        // use the same action for TabReceiver to run.
        tabReceiver = new TabReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvanix.lejiong.ui.TabReceiver");
        registerReceiver(tabReceiver, filter);
        // Each tab's content is an Intent, so the TabHost runs that activity inside this one. The
        // tag strings given to newTabSpec must match the ones setSelect and onClick pass to
        // setCurrentTabByTag.
        tabHost = getTabHost();
        //1.新鲜事主页
        Intent intent = new Intent().setClass(this, DynamicMainUI.class);
        TabHost.TabSpec spec = tabHost.newTabSpec("dynamic").setIndicator("新鲜事")
                .setContent(intent);
        tabHost.addTab(spec);
        //2.关注页面
        intent = new Intent().setClass(this, AttentionUI.class);
        spec = tabHost.newTabSpec("attention").setIndicator("关注")
                .setContent(intent);
        tabHost.addTab(spec);
        //3.消息
        intent = new Intent().setClass(this, MessageUI.class);
        spec = tabHost.newTabSpec("msg").setIndicator("消息")
                .setContent(intent);
        tabHost.addTab(spec);
        //4.个人
        intent = new Intent().setClass(this, MeActivity.class);
        spec = tabHost.newTabSpec("me").setIndicator("个人")
                .setContent(intent);
        tabHost.addTab(spec);
        // Runs only after all four tabs are added, because setCurrentTabByTag looks the tag up
        // among the tabs already present.
        setSelect(tab_index);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each case records the tag and button id, sets the highlight and switches the tab. The call
     * to setSelect afterwards repeats that work and also recolours the labels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_dynamic://新鲜事首页
                tab = "dynamic";
                tab_index = R.id.ll_tab_dynamic;
                ll_tab_dynamic.setSelected(true);
                ll_tab_attention.setSelected(false);
                rl_tab_msg.setSelected(false);
                ll_tab_me.setSelected(false);
                tabHost.setCurrentTabByTag("dynamic");
                break;
            case R.id.ll_tab_attention://关注首页
                tab = "attention";
                tab_index = R.id.ll_tab_attention;
                ll_tab_dynamic.setSelected(false);
                ll_tab_attention.setSelected(true);
                rl_tab_msg.setSelected(false);
                ll_tab_me.setSelected(false);
                tabHost.setCurrentTabByTag("attention");
                break;
            case R.id.rl_tab_msg://消息首页
                tab = "msg";
                tab_index = R.id.rl_tab_msg;
                ll_tab_dynamic.setSelected(false);
                ll_tab_attention.setSelected(false);
                rl_tab_msg.setSelected(true);
                ll_tab_me.setSelected(false);
                tabHost.setCurrentTabByTag("msg");
                break;
            case R.id.ll_tab_me://我的首页
                tab = "me";
                tab_index = R.id.ll_tab_me;
                ll_tab_dynamic.setSelected(false);
                ll_tab_attention.setSelected(false);
                rl_tab_msg.setSelected(false);
                ll_tab_me.setSelected(true);
                tabHost.setCurrentTabByTag("me");
                break;

            default:
                break;
        }
        // For a view id matching no case, tab_index is unchanged, so setSelect simply re-applies
        // the current selection.
        setSelect(tab_index);

    }

    /**
     * Marks exactly one of the four buttons as selected, shows the matching tab, then recolours
     * the labels from the selected states just set. An id matching no case leaves everything as it
     * was.
     */
    private void setSelect(int tab_index) {
        switch (tab_index) {
            case R.id.ll_tab_dynamic://主页
                ll_tab_dynamic.setSelected(true);
                ll_tab_attention.setSelected(false);
                rl_tab_msg.setSelected(false);
                ll_tab_me.setSelected(false);
                tabHost.setCurrentTabByTag("dynamic");
                break;
            case R.id.ll_tab_attention://关注
                ll_tab_dynamic.setSelected(false);
                ll_tab_attention.setSelected(true);
                rl_tab_msg.setSelected(false);
                ll_tab_me.setSelected(false);
                tabHost.setCurrentTabByTag("attention");
                break;
            case R.id.rl_tab_msg://消息
                ll_tab_dynamic.setSelected(false);
                ll_tab_attention.setSelected(false);
                rl_tab_msg.setSelected(true);
                ll_tab_me.setSelected(false);
                tabHost.setCurrentTabByTag("msg");
                break;
            case R.id.ll_tab_me://我的
                // This is the only case here that also assigns tab.
                tab = "me";
                ll_tab_dynamic.setSelected(false);
                ll_tab_attention.setSelected(false);
                rl_tab_msg.setSelected(false);
                ll_tab_me.setSelected(true);
                tabHost.setCurrentTabByTag("me");
                break;

            default:
                break;
        }

        /**
         * 根据tab的选中状态更改文字颜色
         */
        // 刷新
        TextView tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        if (ll_tab_dynamic.isSelected()) {
            tvRefresh.setTextColor(Color.parseColor("#ffab35"));
        } else {
            tvRefresh.setTextColor(Color.parseColor("#000000"));
        }
        // 消息
        TextView tvMsg = (TextView) findViewById(R.id.tv_msg);
        if (rl_tab_msg.isSelected()) {
            tvMsg.setTextColor(Color.parseColor("#ffab35"));
        } else {
            tvMsg.setTextColor(Color.parseColor("#000000"));
        }
        // 我的
        TextView tvMy = (TextView) findViewById(R.id.tv_my);
        if (ll_tab_me.isSelected()) {
            tvMy.setTextColor(Color.parseColor("#ffab35"));
        } else {
            tvMy.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * 再按一次退出程序
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of BACK is handled; every other key goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a first press at time t shows the toast and stores t. A second press at
            // t+1500 gives 1500, which is not over 2000, so the app exits. A press at t+2500 shows
            // the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(ControlCenterUI.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // finish alone would only close this activity; System.exit then ends the whole
                // process.
                System.exit(0);
            }
            // Returning true consumes the event, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化表情数据
     */
    private void initFaceData() {
        // Starts a new load only when no thread exists or the previous one has ended, so two loads
        // never run at once from this activity.
        if (faceThread == null || !faceThread.isAlive()) {
            //faceThread和runnable的目的是加载表情数据到内存中
            runnable = new Runnable() {

                @Override
                public void run() {
                    // Receives the application context rather than this activity, so the work on
                    // the thread does not hold the activity.
                    FaceConversionUtil.getInstace().getFileText(getApplication());
                }
            };
            faceThread = new Thread(runnable);
            faceThread.start();

        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The base class saves its state first; these two keys are the ones onCreate reads back.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("tab", tab);
        savedInstanceState.putInt("tab_index", tab_index);
    }


    /**
     * 广播接收者
     */
    public class TabReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "type" extra gives 0, which falls to default and does nothing.
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case 5://根据全屏配置显示或隐藏底部栏
                    // Reads the stored full_screen flag, treating a missing value as false, so the
                    // bottom bar stays visible unless the flag was set to true.
                    boolean full_screen = MyConfig.getConfig(context, "config", "full_screen", false);
                    if (full_screen) {
                        ll_bottom.setVisibility(View.GONE);
                    } else ll_bottom.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;

            }
        }

    }


    /**
     * Builds 30 beans and appends them to Constants.listAllData1. This one does not increment
     * Constants.dynamic_count, so all 30 take its current value as their id.
     */
    private void getData1() {
        for (int i = 0; i < 30; i++) {
            DynamicBean tempBean = new DynamicBean();
            tempBean.setDynamicId(String.valueOf(Constants.dynamic_count));
            UserBean userBean = new UserBean();
            userBean.setUserId("1");
            userBean.setUserName("甲甲");
            userBean.setUserImageUrl("http://e.hiphotos.baidu.com/image/h%3D200/sign=d5c3e6fdb451f819ee25044aeab64a76/7acb0a46f21fbe0987b2a3c26f600c338644ad7c.jpg");
            userBean.setUser_school("北京清华大学");
            tempBean.setUserInfo(userBean);
            tempBean.setDynamicLocationMsg("北京朝阳区-小米3");
            tempBean.setDynamicSelfAssessment("谁苍白了我的等待，讽刺了我的执着。");
            tempBean.setDynamicReplyCount(0L);
            tempBean.setDynamicPraiseCount(0L);
            tempBean.setDynamicSmashCount(0L);
            tempBean.setDynamicType("1");
            tempBean.setText_bg("1");
            // The same list object is passed to both setPraiseUsers and setSmashUsers. It holds
            // five users with ids "1" to "5".
            List<UserBean> listBeans = new ArrayList<UserBean>();
            for (int j = 0; j < 5; j++) {
                UserBean userBean1 = new UserBean();
                userBean1.setUserId(String.valueOf(j + 1));
                userBean1.setUserName("甲甲");
                userBean1.setUserImageUrl("http://e.hiphotos.baidu.com/image/h%3D200/sign=d5c3e6fdb451f819ee25044aeab64a76/7acb0a46f21fbe0987b2a3c26f600c338644ad7c.jpg");
                listBeans.add(userBean1);
            }
            tempBean.setPraiseUsers(listBeans);
            tempBean.setSmashUsers(listBeans);
            List<CommentBean> listCommentBeans = new ArrayList<CommentBean>();
            // Ten comments with ids "1" to "10"; the loop number is appended to each display text.
            for (int j = 0; j < 10; j++) {
                CommentBean commentBean = new CommentBean();
                commentBean.setBarrageId(String.valueOf(j + 1));
                commentBean.setBarrageDisplayContent("找妹妹啊，找妹妹~~" + String.valueOf(j + 1));
                commentBean.setBarrageDisplayImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");
                listCommentBeans.add(commentBean);
            }
            tempBean.setBarrageInfos(listCommentBeans);

            // Appends to the static list without clearing it first, so each call adds another 30
            // entries.
            Constants.listAllData1.add(tempBean);
        }
    }

    /**
     * Same construction as getData1 with a different user name, but the counter is advanced before
     * each bean.
     */
    private void getData2() {
        for (int i = 0; i < 30; i++) {
            // Incrementing before the id is read gives consecutive ids. For example, if the count
            // starts at 0, the beans get ids 1 to 30 and the count ends at 30.
            Constants.dynamic_count++;
            DynamicBean tempBean = new DynamicBean();
            tempBean.setDynamicId(String.valueOf(Constants.dynamic_count));
            UserBean userBean = new UserBean();
            userBean.setUserId("1");
            userBean.setUserName("阿明");
            userBean.setUserImageUrl("http://e.hiphotos.baidu.com/image/h%3D200/sign=d5c3e6fdb451f819ee25044aeab64a76/7acb0a46f21fbe0987b2a3c26f600c338644ad7c.jpg");
            userBean.setUser_school("北京清华大学");
            tempBean.setUserInfo(userBean);
            tempBean.setDynamicLocationMsg("北京朝阳区-小米3");
            tempBean.setDynamicSelfAssessment("谁苍白了我的等待，讽刺了我的执着。");
            tempBean.setDynamicReplyCount(0L);
            tempBean.setDynamicPraiseCount(0L);
            tempBean.setDynamicSmashCount(0L);
            tempBean.setDynamicType("1");
            tempBean.setText_bg("1");
            List<UserBean> listBeans = new ArrayList<UserBean>();
            for (int j = 0; j < 5; j++) {
                UserBean userBean1 = new UserBean();
                userBean1.setUserId(String.valueOf(j + 1));
                userBean1.setUserName("甲甲");
                userBean1.setUserImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");
                listBeans.add(userBean1);
            }
            tempBean.setPraiseUsers(listBeans);
            tempBean.setSmashUsers(listBeans);
            List<CommentBean> listCommentBeans = new ArrayList<CommentBean>();
            for (int j = 0; j < 10; j++) {
                CommentBean commentBean = new CommentBean();
                commentBean.setBarrageId(String.valueOf(j + 1));
                commentBean.setBarrageDisplayContent("找妹妹啊，找妹妹~~" + String.valueOf(j + 1));
                commentBean.setBarrageDisplayImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");
                listCommentBeans.add(commentBean);
            }
            tempBean.setBarrageInfos(listCommentBeans);
            // Goes to listAllData2. The counter is shared with getData3 and getData4, so their ids
            // continue from wherever the last call left it.
            Constants.listAllData2.add(tempBean);
        }
    }

    /**
     * Same as getData2, apart from the user name and the target list.
     */
    private void getData3() {
        for (int i = 0; i < 30; i++) {
            Constants.dynamic_count++;
            DynamicBean tempBean = new DynamicBean();
            tempBean.setDynamicId(String.valueOf(Constants.dynamic_count));
            UserBean userBean = new UserBean();
            userBean.setUserId("1");
            userBean.setUserName("阿强");
            userBean.setUserImageUrl("http://e.hiphotos.baidu.com/image/h%3D200/sign=d5c3e6fdb451f819ee25044aeab64a76/7acb0a46f21fbe0987b2a3c26f600c338644ad7c.jpg");
            userBean.setUser_school("北京清华大学");
            tempBean.setUserInfo(userBean);
            tempBean.setDynamicLocationMsg("北京朝阳区-小米3");
            tempBean.setDynamicSelfAssessment("谁苍白了我的等待，讽刺了我的执着。");
            tempBean.setDynamicReplyCount(0L);
            tempBean.setDynamicPraiseCount(0L);
            tempBean.setDynamicSmashCount(0L);
            tempBean.setDynamicType("1");
            tempBean.setText_bg("1");
            List<UserBean> listBeans = new ArrayList<UserBean>();
            for (int j = 0; j < 5; j++) {
                UserBean userBean1 = new UserBean();
                userBean1.setUserId(String.valueOf(j + 1));
                userBean1.setUserName("甲甲");
                userBean1.setUserImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");
                listBeans.add(userBean1);
            }
            tempBean.setPraiseUsers(listBeans);
            tempBean.setSmashUsers(listBeans);
            List<CommentBean> listCommentBeans = new ArrayList<CommentBean>();
            for (int j = 0; j < 10; j++) {
                CommentBean commentBean = new CommentBean();
                commentBean.setBarrageId(String.valueOf(j + 1));
                commentBean.setBarrageDisplayContent("找妹妹啊，找妹妹~~" + String.valueOf(j + 1));
                commentBean.setBarrageDisplayImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");
                listCommentBeans.add(commentBean);
            }
            tempBean.setBarrageInfos(listCommentBeans);
            // Goes to listAllData3; the ids continue from the shared counter.
            Constants.listAllData3.add(tempBean);
        }
    }

    /**
     * Same as getData2, apart from the user name and the target list.
     */
    private void getData4() {
        for (int i = 0; i < 30; i++) {
            Constants.dynamic_count++;
            DynamicBean tempBean = new DynamicBean();
            tempBean.setDynamicId(String.valueOf(Constants.dynamic_count));
            UserBean userBean = new UserBean();
            userBean.setUserId("1");
            userBean.setUserName("二货");
            userBean.setUserImageUrl("http://e.hiphotos.baidu.com/image/h%3D200/sign=d5c3e6fdb451f819ee25044aeab64a76/7acb0a46f21fbe0987b2a3c26f600c338644ad7c.jpg");
            userBean.setUser_school("北京清华大学");
            tempBean.setUserInfo(userBean);
            tempBean.setDynamicLocationMsg("北京朝阳区-小米3");
            tempBean.setDynamicSelfAssessment("谁苍白了我的等待，讽刺了我的执着。");
            tempBean.setDynamicReplyCount(0L);
            tempBean.setDynamicPraiseCount(0L);
            tempBean.setDynamicSmashCount(0L);
            tempBean.setDynamicType("1");
            tempBean.setText_bg("1");
            List<UserBean> listBeans = new ArrayList<UserBean>();
            for (int j = 0; j < 5; j++) {
                UserBean userBean1 = new UserBean();
                userBean1.setUserId(String.valueOf(j + 1));
                userBean1.setUserName("甲甲");
                userBean1.setUserImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");
                listBeans.add(userBean1);
            }
            tempBean.setPraiseUsers(listBeans);
            tempBean.setSmashUsers(listBeans);
            List<CommentBean> listCommentBeans = new ArrayList<CommentBean>();
            for (int j = 0; j < 10; j++) {
                CommentBean commentBean = new CommentBean();
                commentBean.setBarrageId(String.valueOf(j + 1));
                commentBean.setBarrageDisplayContent("找妹妹啊，找妹妹~~" + String.valueOf(j + 1));
                commentBean.setBarrageDisplayImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");
                listCommentBeans.add(commentBean);
            }
            tempBean.setBarrageInfos(listCommentBeans);
            // Goes to listAllData4; the ids continue from the shared counter.
            Constants.listAllData4.add(tempBean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解除动态注册的广播
        if (tabReceiver != null) {
            unregisterReceiver(tabReceiver);
            tabReceiver = null;
        }
    }

}
