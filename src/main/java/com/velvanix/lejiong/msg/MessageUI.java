/*
 * Message hub screen. Five category rows each start an activity with an int "flag" extra: 1 for
 * fans, which opens MessageFansActivity, and 2 to 5 for the categories that open
 * ReceivedMessageActivity. Tapping any item in the recent-contact list opens ChatActivity.
 * initData builds a UserMessage holding barrage and dynamic count objects with constant values.
 */
package com.velvanix.lejiong.msg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ui.BaseUI;

//message
public class MessageUI extends BaseUI implements AdapterView.OnItemClickListener{
    
    private ListView mListView;
    private MessageAdapter mMessageAdapter;
    
    private TextView mUserFansNum;
    private TextView mUserZanNum;
    private TextView mUser2Num;
    private TextView mUserDamuNum;
    private TextView mUserAtNum;
    
    private UserMessage message;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.yl_message);
        // The sample UserMessage is built as soon as the layout is set.
        initData();
    }
    
    private void initData(){
        // The UserMessage receives one BarrageUserInfo and one DynamicUserInfo, each filled with
        // constant praise and smash counts.
        message=new UserMessage();
        BarrageUserInfo barrageUserInfo=new BarrageUserInfo();
        barrageUserInfo.setBarragePraiseTotalCount(10);
        barrageUserInfo.setBarrageSmashTotalCount(20);
        DynamicUserInfo dynamicUserInfo=new DynamicUserInfo();
        dynamicUserInfo.setDynamicPraiseTotalCount(10);
        dynamicUserInfo.setDynamicSmashTotalCount(3);
        
        message.setBarrageUserInfo(barrageUserInfo);
        message.setDynamicUserInfo(dynamicUserInfo);
    }

    @Override
    protected void findView_AddListener() {
        mUserFansNum=(TextView)findViewById(R.id.user_fans_num);
        mUserZanNum=(TextView)findViewById(R.id.user_zan_num);
        mUser2Num=(TextView)findViewById(R.id.user_2_num);
        mUserDamuNum=(TextView)findViewById(R.id.user_damu_num);
        mUserAtNum=(TextView)findViewById(R.id.user_at_num);
        mListView=(ListView)findViewById(R.id.list_recent_contacter);
        findViewById(R.id.layout_user_2).setOnClickListener(this);
        findViewById(R.id.layout_user_at).setOnClickListener(this);
        findViewById(R.id.layout_user_zan).setOnClickListener(this);
        findViewById(R.id.layout_user_damu).setOnClickListener(this);
        findViewById(R.id.layout_user_fans).setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void prepareData() {
    }

    @Override
    protected void onMyClick(View v) {
        switch(v.getId()){
        case R.id.layout_user_fans:
            // Flag values by row: 1 fans, 2 zan, 3 user_2, 4 at, 5 damu; the category rows share
            // one target activity, so the flag is the only thing that tells them apart.
            setIntent(MessageFansActivity.class, 1);
            break;
        case R.id.layout_user_at:
            setIntent(ReceivedMessageActivity.class, 4);
            break;
        case R.id.layout_user_zan:
            setIntent(ReceivedMessageActivity.class, 2);
            break;
        case R.id.layout_user_2:
            setIntent(ReceivedMessageActivity.class, 3);
            break;
        case R.id.layout_user_damu:
            setIntent(ReceivedMessageActivity.class, 5);
            // Ids not listed in the switch are ignored.
            break;
        }
    }
    
    /**
     * The extra key "flag" must match the key the target activity reads.
     */
    private void setIntent(Class<?> targetClass,int flag){
        Intent intent=new Intent(this,targetClass);
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    @Override
    protected void back() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row opens the same ChatActivity, and neither position nor id is passed, so the
        // chat screen gets no extra telling it which contact was tapped.
        Intent intent=new Intent(this,ChatActivity.class);
        startActivity(intent);
    }

}
