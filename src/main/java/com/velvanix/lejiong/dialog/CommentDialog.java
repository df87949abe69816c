/*
 * Builds a bottom-anchored comment dialog with a text box, a paged grid of normal emoji with page
 * dots, and a paged grid of GIF items, and hands the text and chosen GIF index to a listener on
 * send. Callers construct it and then call showCommentDialog, which must run initView before the
 * pager and dot setup because those methods write into the views initView looks up. The emoji
 * icon, the GIF icon, the keyboard icon and touches on the text box all switch between the pagers
 * and the soft keyboard by toggling one shared container. Two pieces of state tie the parts
 * together: mGifEmojiIndex, written by GIF taps and read on send, and mImageViewList, built by
 * initPoint and updated by the page listener.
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
import com.velvanix.lejiong.adapter.GifEmojiAdapter;
import com.velvanix.lejiong.adapter.HotAdapter;
import com.velvanix.lejiong.adapter.NormalEmojiAdapter;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.utils.EmojiUtil;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.NetworkUtils;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 评论Dialog
 * <p/>
 * 1.点击表情图标，显示表情选择，同时隐藏Gif表情ViewPager和软键盘
 * <p/>
 * 2.点击弹幕图标，显示弹幕选择，同时隐藏普通表情ViewPager和软键盘
 * <p/>
 * 3.点击键盘图标，自动弹出软键盘，同时隐藏表情选择ViewPager
 */
public class CommentDialog implements View.OnClickListener, View.OnTouchListener {

    /**
     * Log tag used by the send path and by onTouch.
     */
    private static final String TAG = "KeyBoard";
    private Context mContext;
    private Dialog mDialog;
    /**
     * Assigned only in showCommentDialog; onClick and the send path dereference it, so they rely
     * on the dialog having been shown.
     */
    private InputMethodManager mInputMethodManager;
    /**
     * Position of the tapped item across all GIF pages, counting the items of earlier pages first,
     * or -1 while nothing has been tapped. Nothing in this class sets the value back to -1.
     */
    private int mGifEmojiIndex = -1;
    /**
     * The listener, handler, bean, adapter and engine are only stored here and passed unchanged to
     * onSubmitComment on send.
     */
    private OnSubmitCommentListener mOnSubmitCommentListener;
    private DynamicInfoBean mDynamicInfoBean;
    // 软键盘出现所在的父视图
    private View keyboardRelativeLayout;
    // EditText mEtContent,用于显示新输入的内容
    private EditText mEtContent;
    /**
     * Holds both emoji pagers, so setting it GONE hides whichever pager is showing; the keyboard
     * icon and touches on the text box collapse the emoji area this way.
     */
    private FrameLayout mFlVpContainer;
    // 普通表情ViewPager与指示器
    private ViewPager mVpNormalEmoji;
    private LinearLayout mLlPoint;
    /**
     * One dot per normal-emoji page in page order, so index i here matches page i in
     * onPageSelected.
     */
    private List<ImageView> mImageViewList;
    // Gif表情ViewPager
    private ViewPager mVpGifEmoji;
    private HotAdapter mHotAdapter;
    private DynamicEngie mDynamicEngie;
    private Handler mHandler;

    /**
     * 构造方法
     */
    public CommentDialog(Context context, OnSubmitCommentListener onSubmitCommentListener, Handler handler, DynamicInfoBean dynamicInfoBean, HotAdapter hotAdapter, DynamicEngie dynamicEngie) {
        // Only stores references; no views exist until showCommentDialog runs.
        mContext = context;
        mOnSubmitCommentListener = onSubmitCommentListener;
        mHandler = handler;
        mDynamicInfoBean = dynamicInfoBean;
        mHotAdapter = hotAdapter;
        mDynamicEngie = dynamicEngie;
    }

    /**
     * 显示评论Dialog并设置相关属性
     */
    public void showCommentDialog() {
        // 1.获取InputMethodManager对象,用于隐藏软键盘
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 2.创建对话框
        mDialog = new Dialog(mContext, R.style.custom_dialog_style);
        // 3.加载布局文件
        View dialogView = View.inflate(mContext, R.layout.yl_dynamic_comment_dialog, null);
        // 4.初始化控件
        initView(dialogView);
        // 5.初始化数据
        // 5.1普通表情ViewPager
        initNoamalEmojiViewPager();
        // Like the normal pager above, this fills views assigned by initView; initPoint then adds
        // one dot per normal-emoji page, so the dot count matches that pager.
        initGifEmojiViewPager();
        // 5.2初始化dot数据
        initPoint();

        // 7.给对话框加载dialogView
        mDialog.setContentView(dialogView);
        // Back or an outside tap cancels the dialog and fires the cancel listener below; the send
        // path calls dismiss() instead, which does not reach that listener, so it hides the
        // keyboard itself.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // 8.设置弹出窗口宽度(使用WindowManager.LayoutParams,并赋给dialog)
        Window window = mDialog.getWindow();
        // Screen width plus the BOTTOM gravity set below makes the dialog a full-width bar at the
        // bottom edge.
        int width = ScreenManager.getScreenManager().getScreenWidth();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = width;
        window.setAttributes(attributes);

        window.setGravity(Gravity.BOTTOM);

        // 9.显示对话框
        mDialog.show();
        // Registered after show(), yet it still applies to every later cancel; hiding goes through
        // TimerHideKeyboard's 100 ms delay.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 隐藏软键盘
                TimerHideKeyboard(mEtContent);
                LogUtils.debug("mEtContent", "mEtContent");

            }
        });
    }

    /**
     * Gif 表情ViewPager
     */
    private void initGifEmojiViewPager() {
        // One 4-column GridView page per inner list of MyApplication.mGifEmojiLists.
        List<View> gridViewList = new ArrayList<>();
        // Running count of items on earlier pages; with pages of 8 and 8 items the page offsets
        // are 0 and 8, so tapping position 3 on the second page stores 11.
        int gifOffset = 0;
        for (int i = 0; i < MyApplication.mGifEmojiLists.size(); i++) {
            GridView view = new GridView(mContext);
            // A final copy taken before gifOffset advances, so each page's click listener keeps
            // its own starting index.
            final int pageOffset = gifOffset;
            gifOffset += MyApplication.mGifEmojiLists.get(i).size();
            GifEmojiAdapter adapter = new GifEmojiAdapter(mContext);
            adapter.addBeanList(MyApplication.mGifEmojiLists.get(i));
            view.setAdapter(adapter);
            view.setNumColumns(4);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            gridViewList.add(view);

            // 单击表情选择
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Tints the tapped cell with btn_blue_normal and every other cell on the same
                    // page white; cells on other pages keep their colours, while mGifEmojiIndex
                    // always holds the latest tap.
                    for (int i = 0; i < parent.getCount(); i++) {
                        if (i == position) {
                            mGifEmojiIndex = pageOffset + i;
                            parent.getChildAt(i).setBackgroundColor(mContext.getResources().getColor(R.color.btn_blue_normal));
                        } else {
                            parent.getChildAt(i).setBackgroundColor(mContext.getResources().getColor(R.color.white));
                        }
                    }
                }
            });
        }

        // Starts on the first page without a scroll animation.
        mVpGifEmoji.setAdapter(new CommonPagerAdapter(gridViewList));
        mVpGifEmoji.setCurrentItem(0, false);
    }

    /**
     * 普通表情ViewPager
     */
    private void initNoamalEmojiViewPager() {
        // One 6-column GridView page per inner list of MyApplication.mNormalEmojiLists.
        List<View> gridViewList = new ArrayList<>();
        for (int i = 0; i < MyApplication.mNormalEmojiLists.size(); i++) {
            GridView gridView = new GridView(mContext);
            gridViewList.add(gridView);
            // gridView初始化数据
            final NormalEmojiAdapter normalEmojiAdapter = new NormalEmojiAdapter(mContext);
            normalEmojiAdapter.addBeanList(MyApplication.mNormalEmojiLists.get(i));
            gridView.setAdapter(normalEmojiAdapter);
            gridView.setNumColumns(6);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            gridView.setPadding(5, 0, 5, 0);

            // Final copy of the page index so the click handler can find the tapped EmojiBean in
            // this page's list.
            final int finalI = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    EmojiBean emoji = MyApplication.mNormalEmojiLists.get(finalI).get(position);
                    // The delete key is the bean whose id is the selector_face_del_icon drawable.
                    if (emoji.id == R.drawable.selector_face_del_icon) {
                        int selection = mEtContent.getSelectionStart();
                        String text = mEtContent.getText().toString();

                        // With the cursor at position 0 there is nothing before it to delete.
                        if (selection > 0) {
                            // 光标前一个字符为"]"时整体删除该表情
                            String text2 = text.substring(selection - 1, selection);
                            if ("]".equals(text2)) {
                                // Example: text "hi[smile]" with the cursor at 9 ends in "]",
                                // lastIndexOf("[", 8) gives 2, and deleting 2..9 leaves "hi"; if
                                // no "[" exists, start is -1 and only the "]" is removed below.
                                int start = text.lastIndexOf("[", selection - 1);
                                int end = selection;
                                if (start >= 0) {
                                    mEtContent.getText().delete(start, end);
                                    return;
                                }
                            }
                            // Plain one-character backspace.
                            mEtContent.getText().delete(selection - 1, selection);
                        }
                    }

                    // The emoji span is appended to the end of the text, not inserted at the
                    // cursor.
                    if (emoji.id != 0 && !TextUtil.isEmpty(emoji.character)) {
                        SpannableString spannableString = EmojiUtil.getInstance().addFace(mContext, emoji.id, emoji.character);
                        mEtContent.append(spannableString);
                    }
                }
            });
        }

        mVpNormalEmoji.setAdapter(new CommonPagerAdapter(gridViewList));
        mVpNormalEmoji.setCurrentItem(0, false);
        // Only the normal pager keeps the dots in sync; the GIF pager has no dots.
        mVpNormalEmoji.setOnPageChangeListener(new MyOnPageChangedListener());
    }

    /**
     * 初始化控件方法
     */
    private void initView(View dialogView) {
        // 表情图片
        ImageView iv_biqoq = (ImageView) dialogView
                .findViewById(R.id.iv_yl_dynamic_comment_dialog_biaoqing);
        // 键盘图片
        ImageView iv_jianp = (ImageView) dialogView
                .findViewById(R.id.iv_yl_dynamic_comment_dialog_jianpan);
        // 弹幕图片
        ImageView iv_danmu = (ImageView) dialogView
                .findViewById(R.id.iv_yl_dynamic_comment_dialog_danmu);
        // 软键盘出现所在的父视图
        keyboardRelativeLayout = dialogView
                .findViewById(R.id.keyboardRelativeLayout);
        // Touches here are only logged; onTouch returns false, so they are not consumed.
        keyboardRelativeLayout.setOnTouchListener(this);

        // 发表评论按钮
        TextView tv_send = (TextView) dialogView
                .findViewById(R.id.tv_yl_dynamic_comment_dialog_send);
        // 评论信息内容框
        mEtContent = (EditText) dialogView
                .findViewById(R.id.et_yl_dynamic_comment_dialog);


        // 底部表情，焦点View容器
        mFlVpContainer = (FrameLayout) dialogView
                .findViewById(R.id.fl_vp_container);
        // 点
        mLlPoint = (LinearLayout) dialogView
                .findViewById(R.id.iv_dynamic_comment_dialog_point);
        // 普通表情ViewPager
        mVpNormalEmoji = (ViewPager) dialogView
                .findViewById(R.id.vp_normal_emoji);
        // Gif表情ViewPager
        mVpGifEmoji = (ViewPager) dialogView.findViewById(R.id.vp_gif_emoji);

        // 设置点击事件
        iv_biqoq.setOnClickListener(this);
        // The emoji, keyboard, GIF and send views all share onClick, which dispatches on view id.
        iv_jianp.setOnClickListener(this);
        iv_danmu.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        // 设置字体
        tv_send.setTypeface(Util.getTypeface());
        // EditText监听事件
        mEtContent.setOnTouchListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 表情图片,显示表情ViewPager,同时隐藏软键盘
            case R.id.iv_yl_dynamic_comment_dialog_biaoqing: {
                // 如果Point为隐藏状态
                if (mLlPoint.getVisibility() == View.INVISIBLE || mLlPoint.getVisibility() == View.GONE) {
                    // The dots belong to the normal pager, so they come back whenever it is shown.
                    mLlPoint.setVisibility(View.VISIBLE);
                }
                // 如果表情VP为隐藏状态
                if (mVpNormalEmoji.getVisibility() == View.INVISIBLE || mVpNormalEmoji.getVisibility() == View.GONE) {
                    // 显示表情VP
                    mFlVpContainer.setVisibility(View.VISIBLE);
                    // The GIF pager is hidden only inside the isActive branch below.
                    mVpNormalEmoji.setVisibility(View.VISIBLE);
                }

                // Only when the input method reports active is the keyboard hidden and the
                // container shown again.
                if (mInputMethodManager.isActive()) {
                    mVpGifEmoji.setVisibility(View.GONE);
                    mInputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                    mFlVpContainer.setVisibility(View.VISIBLE);
                }
                break;
            }
            // 键盘图片,显示键盘,同时隐藏表情ViewPager
            case R.id.iv_yl_dynamic_comment_dialog_jianpan: {
                // 显示软键盘
                mInputMethodManager.showSoftInput(mEtContent, InputMethodManager.SHOW_FORCED);
                // 隐藏表情ViewPager
                mFlVpContainer.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_yl_dynamic_comment_dialog_send: {

                // 网络异常
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                    return;
                }
                String commentContent = mEtContent.getText().toString();
                // Non-empty text always sends, with or without a GIF; empty text sends only if a
                // GIF was tapped, passing an empty string; empty text with no GIF shows a toast
                // and keeps the dialog open.
                if (!TextUtil.isEmpty(commentContent)) {
                    mDialog.dismiss();
                } else {
                    if (mGifEmojiIndex == -1) {
                        // 如果mGifEmojiIndex == -1，则说明没有选择弹幕，评论内容不能为空
                        ToastUtil.showToast("发布普通弹幕时评论内容不能为空");
                        return;// 普通弹幕评论内容为空直接return,因为不执行后面的代码
                    } else {
                        mDialog.dismiss();
                    }
                }

                // 隐藏软键盘
                if (mInputMethodManager.isActive()) {
                    // Hidden at once here and again 100 ms later by TimerHideKeyboard.
                    mInputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                }
                TimerHideKeyboard(mEtContent);
                LogUtils.debug(TAG, "KeyBoard----1");

                // 发表评论
                mOnSubmitCommentListener.onSubmitComment(mHandler, mDynamicInfoBean, mHotAdapter, mDynamicEngie, commentContent, mGifEmojiIndex);
                break;
            }
            // 弹幕图片,显示Gif表情ViewPager,同时隐藏键盘
            case R.id.iv_yl_dynamic_comment_dialog_danmu: {
                // 如果Point为显示状态
                if (mLlPoint.getVisibility() == View.VISIBLE) {
                    // INVISIBLE keeps the dot row's space, so the layout height does not jump when
                    // switching to GIFs.
                    mLlPoint.setVisibility(View.INVISIBLE);
                }
                // 如果Gif表情VP为隐藏状态
                if (mVpGifEmoji.getVisibility() == View.INVISIBLE || mVpGifEmoji.getVisibility() == View.GONE) {
                    // 显示Gif表情VP
                    mFlVpContainer.setVisibility(View.VISIBLE);
                    mVpNormalEmoji.setVisibility(View.GONE);
                    mVpGifEmoji.setVisibility(View.VISIBLE);
                }

                if (mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                    mFlVpContainer.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * 通过timer延时隐藏，实现点击评论图标处键盘隐藏
     *
     * @param v
     */
    public void TimerHideKeyboard(final View v) {
        // The task runs once on the Timer's own background thread after 100 ms, then cancel() ends
        // that timer.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                            0);
                }
                timer.cancel();
            }
        }, 100);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 软键盘出现所在的父视图中的点击事件，只打印日志
        if (v.getId() == R.id.keyboardRelativeLayout) {
            LogUtils.debug(TAG, "onTouch----1");
        } else //点击消息输入框处mEtContent，使表情ViewPager消失
        {
            if (mFlVpContainer.getVisibility() == View.VISIBLE) {
                mFlVpContainer.setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * 初始化点数据,给LinearLayout添加ImageView
     */
    private void initPoint() {
        // One dot per normal-emoji page; only the first gets dot_selected here, and the rest
        // receive dot_nor on the first page change.
        mImageViewList = new ArrayList<ImageView>();
        for (int i = 0; i < MyApplication.mNormalEmojiLists.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            // 8.1 设置布局参数(Point需要左右边距无上下边距，dot需要border,width,height,selector()
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            // LayoutParams sizes and margins are raw pixels.
            layoutParams.height = 8;
            // 8.2 将Point加载到LinearLayout容器中，无需返回值
            mLlPoint.addView(imageView, layoutParams);
            // 8.3 设置点的背景
            if (i == 0) {
                imageView.setImageResource(R.drawable.dot_selected);
            }
            mImageViewList.add(imageView);
        }
    }

    /**
     * ViewPager的OnPageChangedListener，设置Point
     */
    class MyOnPageChangedListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            //设置dot背景
            for (int i = 0; i < mImageViewList.size(); i++) {
                if (i == position) {
                    mImageViewList.get(i).setImageResource(R.drawable.dot_selected);
                } else {
                    mImageViewList.get(i).setImageResource(R.drawable.dot_nor);
                }
            }
        }

    }

    /**
     * 发表评论接口
     */
    public interface OnSubmitCommentListener {
        /**
         * Receives the objects passed to the constructor plus the typed text and the GIF index.
         */
        void onSubmitComment(Handler handler, DynamicInfoBean dynamicInfoBean, HotAdapter hotAdapter, DynamicEngie dynamicEngie, String commentContent, int gifEmojiIndex);
    }

}
