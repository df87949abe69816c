/*
 * Collects a comment in a bottom, full-width dialog that has an emoji pager, then passes the text
 * to OnSubmitComment2BarrageListener. showCommentDialog first calls initView to bind the view
 * fields. Next it calls initNoamalEmojiViewPager, which builds one six-column GridView page for
 * each list in MyApplication.mNormalEmojiLists. Then initPoint adds one indicator dot per page,
 * and MyOnPageChangedListener recolors those dots. That order matters, because the later two steps
 * use mVpNormalEmoji and mLlPoint. onClick switches between the emoji panel and the soft keyboard,
 * and the two TimerHideKeyboard methods hide the keyboard after a short delay on a Timer thread.
 */
package com.velvanix.lejiong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanix.lejiong.MyApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.adapter.CommonPagerAdapter;
import com.velvanix.lejiong.adapter.HotAdapter;
import com.velvanix.lejiong.adapter.NormalEmojiAdapter;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.utils.EmojiUtil;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 动态发布评论成为普通弹幕的对话框
 */
public class Comment2BarrageDialog implements View.OnClickListener, View.OnTouchListener {

    private Context mContext;
    private Dialog mDialog;
    private EditText mEtContent;
    private FrameLayout mFlVpContainer;
    private ViewPager mVpNormalEmoji;
    private LinearLayout mLlPoint;
    private List<ImageView> mImageViewList;
    private InputMethodManager mInputMethodManager;
    private int mPosition;
    private OnSubmitComment2BarrageListener mOnSubmitCommentListener;
    private Handler mHandler;
    private DynamicInfoBean mDynamicInfoBean;
    private HotAdapter mHotAdapter;
    private DynamicEngie mDynamicEngie;

    /**
     * Only stores its arguments. The handler, position, bean, adapter and engine are never read
     * here; they are handed back unchanged to the listener on send.
     */
    public Comment2BarrageDialog(Context context, OnSubmitComment2BarrageListener onSubmitCommentListener,
                                 Handler handler, int position, DynamicInfoBean dynamicInfoBean,
                                 HotAdapter hotAdapter, DynamicEngie dynamicEngie) {
        mContext = context;
        mOnSubmitCommentListener = onSubmitCommentListener;
        mHandler = handler;
        mPosition = position;
        mDynamicInfoBean = dynamicInfoBean;
        mHotAdapter = hotAdapter;
        mDynamicEngie = dynamicEngie;
    }

    /**
     * Each call inflates a new view tree and a new Dialog and rebinds every view field, so
     * listeners and timers from then on act on the newest dialog.
     */
    public void showCommentDialog() {
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        //1、初始化Dialog
        mDialog = new Dialog(mContext, R.style.custom_dialog_style);
        //2、获取Dialog对象视图
        View dialogView = View.inflate(mContext, R.layout.yl_dynamic_comment_2_barrage_dialog, null);
        //3、初始化视图组件
        initView(dialogView);
        //4、初始化普通表情ViewPager
        initNoamalEmojiViewPager();
        //5、初始化ViewPager小圆点
        initPoint();
        //6、Dialog设置视图
        mDialog.setContentView(dialogView);
        //7、Dialog设置可以取消
        mDialog.setCancelable(true);
        //8、Dialog设置点击Dialog阴影部分可以Dialog消失
        mDialog.setCanceledOnTouchOutside(true);
        //9、弹幕输入框显示逻辑
        Window window = mDialog.getWindow();  //得到Dialog对话框
        int width = ScreenManager.getScreenManager().getScreenWidth();  //获取屏幕宽
        // Width is applied through the window attributes after setContentView, which makes the
        // dialog fill the screen width instead of wrapping its content.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = width;  //设置对话框的宽占满屏幕
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);  //设置对话框在底部显示
        mDialog.show();
        //点击Dialog取消，隐藏键盘
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs on back press or an outside tap, not on dismiss(). The keyboard is hidden
                // 300 ms later by the no-argument timer.
                TimerHideKeyboard();
                LogUtils.debug("mEtContent", "mEtContent");
            }
        });
    }

    /** 初始化普通emoji表情 */
    private void initNoamalEmojiViewPager() {
        //存储每页表情的gridView
        List<View> gridViewList = new ArrayList<View>();
        // One page per inner list. An empty outer list leaves the pager with no pages.
        for (int i = 0; i < MyApplication.mNormalEmojiLists.size(); i++) {
            //添加gridView
            GridView gridView = new GridView(mContext);
            //将Grid添加到List集合
            gridViewList.add(gridView);
            //初始化Adapter对象
            final NormalEmojiAdapter normalEmojiAdapter = new NormalEmojiAdapter(mContext);
            //添加每页的表情集合
            normalEmojiAdapter.addBeanList(MyApplication.mNormalEmojiLists.get(i));
            //设置Adapter
            gridView.setAdapter(normalEmojiAdapter);
            //设置列数
            gridView.setNumColumns(6);
            //设置背景色
            gridView.setBackgroundColor(Color.TRANSPARENT);
            //横向间距
            gridView.setHorizontalSpacing(1);
            //竖向间距
            gridView.setVerticalSpacing(1);
            //缩放模式
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            //设置缓存颜色提示
            gridView.setCacheColorHint(0);
            //设置间隔
            gridView.setPadding(5, 0, 5, 0);
            //设置透明的选择器
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            {
                gridView.setLayoutParams(new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
            }
            gridView.setGravity(Gravity.CENTER);
            // A final copy of the page index lets the click listener find the list for its own
            // page.
            final int finalI = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position indexes the same inner list that was given to this
                    // page's adapter, so it maps directly to the tapped EmojiBean.
                    EmojiBean emoji = MyApplication.mNormalEmojiLists.get(finalI).get(position);
                    if (emoji.id == R.drawable.selector_face_del_icon) {
                        int selection = mEtContent.getSelectionStart();
                        String text = mEtContent.getText().toString();
                        if (selection > 0) {
                            // text2 is everything from the cursor minus one to the end, so it
                            // equals "]" only when the cursor is at the end and the last character
                            // is "]". With "hi[smile]" and the cursor at 9, start is 2, and
                            // deleting 2..9 leaves "hi".
                            String text2 = text.substring(selection - 1);
                            if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
                                int start = text.lastIndexOf("[");
                                int end = selection;
                                mEtContent.getText().delete(start, end);
                                return;
                            }
                            // Otherwise only the single character before the cursor is removed. A
                            // cursor at 0 removes nothing.
                            mEtContent.getText().delete(selection - 1, selection);
                        }
                    }
                    // Beans with id 0 or an empty character add nothing. Others are appended at
                    // the end of the text, not at the cursor.
                    if (emoji.id != 0) {
                        if (!TextUtil.isEmpty(emoji.character)) {
                            SpannableString spannableString = EmojiUtil.getInstance().addFace(
                                    mContext, emoji.id, emoji.character);
                            mEtContent.append(spannableString);
                        }
                    }
                }
            });
        }
        mVpNormalEmoji.setAdapter(new CommonPagerAdapter(gridViewList));
        // Starts on the first page without a scroll animation, matching the dot that initPoint
        // preselects.
        mVpNormalEmoji.setCurrentItem(0, false);
        //设置Page切换监听
        mVpNormalEmoji.setOnPageChangeListener(new MyOnPageChangedListener());
    }

    /**
     * 初始化视图组件
     */
    private void initView(View dialogView) {
        ImageView iv_biqoq = (ImageView) dialogView.findViewById(R.id.iv_yl_dynamic_comment_dialog_biaoqing);
        ImageView iv_jianp = (ImageView) dialogView.findViewById(R.id.iv_yl_dynamic_comment_dialog_jianpan);
        TextView tv_send = (TextView) dialogView.findViewById(R.id.tv_yl_dynamic_comment_dialog_send);
        mEtContent = (EditText) dialogView.findViewById(R.id.et_yl_dynamic_comment_dialog);
        mFlVpContainer = (FrameLayout) dialogView.findViewById(R.id.fl_vp_container);
        mLlPoint = (LinearLayout) dialogView.findViewById(R.id.iv_dynamic_comment_dialog_point);
        mVpNormalEmoji = (ViewPager) dialogView.findViewById(R.id.vp_normal_emoji);
        //给这三个View设置点击监听事件
        iv_biqoq.setOnClickListener(this);
        iv_jianp.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        //给EditText设置触摸监听事件
        mEtContent.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yl_dynamic_comment_dialog_biaoqing:  //点击表情图标
                //显示点
                if (mLlPoint.getVisibility() == View.INVISIBLE || mLlPoint.getVisibility() == View.GONE) {
                    mLlPoint.setVisibility(View.VISIBLE);
                }
                //显示表情
                if (mVpNormalEmoji.getVisibility() == View.INVISIBLE || mVpNormalEmoji.getVisibility() == View.GONE) {
                    mFlVpContainer.setVisibility(View.VISIBLE);
                    mVpNormalEmoji.setVisibility(View.VISIBLE);
                }

                //如果键盘弹出，则隐藏键盘
                if (mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                    mFlVpContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_yl_dynamic_comment_dialog_jianpan:  //点击键盘
                // The container is hidden here, so the keyboard and the emoji panel never show
                // together.
                mInputMethodManager.showSoftInput(mEtContent, InputMethodManager.SHOW_FORCED);
                mFlVpContainer.setVisibility(View.GONE);
                break;
            case R.id.tv_yl_dynamic_comment_dialog_send:  //点击发表按钮
                String commentContent = mEtContent.getText().toString();
                // Empty text only shows a toast and leaves the dialog open.
                if (!TextUtil.isEmpty(commentContent)) {
                    // dismiss() does not fire the cancel listener, so the keyboard is hidden here
                    // and by the 10 ms timer below instead.
                    mDialog.dismiss();//关闭
                    if (mInputMethodManager.isActive()) {//如果键盘弹出
                        //隐藏键盘
                        mInputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                        mFlVpContainer.setVisibility(View.VISIBLE);
                    }
                    LogUtils.debug("KeyBoard", "KeyBoard----2");
                    //向上传递信息
                    TimerHideKeyboard(mEtContent);
                    // The listener receives the raw text of the field, along with the
                    // constructor's arguments, unchanged.
                    mOnSubmitCommentListener.onSubmitComment2Barrage(mHandler, mDynamicInfoBean,
                            mPosition, mHotAdapter, mDynamicEngie, commentContent);
                } else {
                    ToastUtil.showToast("发布普通弹幕时评论内容不能为空");
                }
                break;
            default:
                break;
        }
    }

    /* 定时隐藏软键盘2 */
    public void TimerHideKeyboard(final View v) {
        // A new Timer is created on every call. The task cancels its own timer first, so the timer
        // thread ends after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                // Runs on the Timer thread, not the UI thread. Hiding is attempted only while the
                // input method manager reports it is active.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
            }
        }, 10);
    }

    /**
     * Touch事件处理
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mFlVpContainer.getVisibility() == View.VISIBLE) {
            mFlVpContainer.setVisibility(View.GONE);
        }
        // Returning false lets the EditText still handle the touch, so it can place the cursor and
        // open the keyboard.
        return false;
    }

    /**
     * 初始化 指示点
     */
    private void initPoint() {
        mImageViewList = new ArrayList<ImageView>();
        // Creates one dot per emoji page, using the same list size as the pager, so dot index i
        // matches page i.
        for (int i = 0; i < MyApplication.mNormalEmojiLists.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup
                    .LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            // Sizes are in pixels: each dot is 8 by 8 with 10 px margins on both sides.
            layoutParams.width = 8;
            layoutParams.height = 8;
            mLlPoint.addView(imageView, layoutParams);
            if (i == 0) {//默认选中第一张
                // Only dot 0 gets an image here. The others stay blank until onPageSelected first
                // sets dot_nor on them.
                imageView.setImageResource(R.drawable.dot_selected);
            }
            mImageViewList.add(imageView);
        }
    }

    /* 定时隐藏软键盘 */
    public void TimerHideKeyboard() {
        // Fires after 300 ms. Unlike the View overload, it always uses mEtContent and skips the
        // isActive check.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager m = (InputMethodManager) mEtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
            }
        }, 300);
    }

    /*表情页切换时，页卡的状态发生改变*/
    class MyOnPageChangedListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Marks the dot whose index equals the new page and resets all the others. With three
            // pages and page 1 selected, the dots become nor, selected, nor.
            for (int i = 0; i < mImageViewList.size(); i++) {
                if (i == position) {
                    mImageViewList.get(i).setImageResource(R.drawable.dot_selected);
                } else {
                    mImageViewList.get(i).setImageResource(R.drawable.dot_nor);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Called once per successful send, with non-empty text and the objects given to the
     * constructor.
     */
    public interface OnSubmitComment2BarrageListener {
        void onSubmitComment2Barrage(Handler handler, DynamicInfoBean dynamicInfoBean, int position,
                                     HotAdapter hotAdapter, DynamicEngie dynamicEngie, String commentContent);
    }
}
