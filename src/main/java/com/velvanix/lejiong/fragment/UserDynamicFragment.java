/*
 * Shows one user's posts ("dynamics") in a pull-to-refresh list and handles every tap on a list
 * item: follow, praise, smash, comment, barrage actions and a share/report menu. The user id comes
 * from the hosting activity's "user_id" intent extra. DynamicEngie makes the network calls and
 * reports back by sending numbered messages to mHandler, which merges pages into HotAdapter,
 * patches barrages and drives sharing. Most taps update the bean and its row views before the
 * server answers. Sharing is a chain: the menu schedules a snapshot of the row (message 17), a
 * share button uploads that image on a worker thread, and the upload result (18 or 19) starts the
 * platform share.
 */
package com.velvanix.lejiong.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.adapter.HotAdapter;
import com.velvanix.lejiong.beans.BarrageBean;
import com.velvanix.lejiong.beans.BarrageInfoBean;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.PraiseUserInfoBean;
import com.velvanix.lejiong.beans.SmashUserInfoBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.dialog.BottomSslideDialog;
import com.velvanix.lejiong.dialog.Comment2BarrageDialog;
import com.velvanix.lejiong.dialog.CommentDialog;
import com.velvanix.lejiong.dialog.DialogOnitem;
import com.velvanix.lejiong.dialog.LoadingDialog;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.umeng.UmengShare;
import com.velvanix.lejiong.utils.BitmapUtil;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.BarrageView;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户动态模块
 */
public class UserDynamicFragment extends Fragment {
    public static final String TAG = "HotFragment";
    /**
     * Root view, inflated once and handed back again by onCreateView when the fragment's view is
     * recreated.
     */
    private View mView;
    private PullToRefreshListView mPullToRefreshListView;
    private DynamicEngie mDynamicEngie;
    private HotAdapter mHotAdapter;
    private LoadingDialog mLoadingDialog;
    /**
     * Page number of the most recent list request, starting at 1. Pull-down, a successful shield
     * and the first load use page 1; pull-up raises it; a failed pull-up lowers it by one again.
     */
    private int mCurrentPage = 1;
    /**
     * True from a pull-up request until its reply arrives. The error cases in mHandler use it to
     * tell that the page counter was advanced and must be undone.
     */
    private boolean isPaging = false;
    /**
     * Items per page; every getOtherUserDynamicInfos call in this class passes it.
     */
    private int mPageSize = 30;
    public BottomSslideDialog bottomSslideDialog;//取消关注对话框
    /**
     * barrageView and shareView are taken from the tapped row in onMoreClick and read by handler
     * case 17, so message 17 depends on onMoreClick having set them first.
     */
    public BarrageView barrageView;
    private String title = "要下雨了";
    private String content = "全宇宙首款95后弹幕社交神器！赶快来围观！";
    private String url = "http://short.example/app";
    /**
     * Snapshot file written by handler case 17 and uploaded by putShareImage; each opening of the
     * item menu writes a new file.
     */
    public File shareFile;//分享图
    public View shareView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("freeStart", "已用内存" + Runtime.getRuntime().totalMemory() + "--最大内存" + Runtime.getRuntime().maxMemory() + "--可用内存" + Runtime.getRuntime().freeMemory() + "------初始化结束-------" + TAG);

        // The engine is fetched from LruMap under its class name instead of being constructed
        // here. The adapter is built in onCreate rather than onCreateView, so it keeps its data
        // when the view is recreated, just as mView does.
        mDynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);

        // Receives every per-item click from the adapter. Every handler except onMoreClick first
        // sends a logged-out user to LoginActivity and returns.
        mHotAdapter = new HotAdapter(UserDynamicFragment.this, new HotAdapter.OnDynamicEveryViewClickListener() {

            // These fields record the most recent follow tap. The unfollow dialog is built once
            // and its callback reads these fields, so a reused dialog acts on the user from the
            // latest tap.
            UserBean userInfoBean;
            DynamicInfoBean dynamicInfoBean;
            List<DynamicInfoBean> dynamicInfoBeanLists;

            // Opens the profile of the avatar's user and passes type "HotFragment" with the
            // launch. A null user or an empty userId shows a toast instead.
            @Override
            public void onUserPicClick(UserBean userInfoBean) {
                if (!UserInfoUtil.getinstance().isLogin()) {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }
                if (userInfoBean == null) {
                    ToastUtil.showToast("用户不存在");
                    return;
                }
                if (TextUtil.isEmpty(userInfoBean.userId)) {
                    ToastUtil.showToast("用户不存在");
                    return;
                }
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("user_id", userInfoBean.userId);
                intent.putExtra("type", "HotFragment");
                getActivity().startActivity(intent);
            }

            // Follow toggle. It rejects a null author, an empty id and the current user's own id.
            // An item that is already followed opens a confirmation dialog. Otherwise the engine
            // is called at once, and the follow flag and icon are switched on for every row in the
            // list by the same user, so all such rows agree. The same dynamicAttention call is
            // used for following and for unfollowing.
            @Override
            public void onAttentionClick(List<DynamicInfoBean> dynamicInfoBeanList, int position) {
                dynamicInfoBeanLists = dynamicInfoBeanList;
                dynamicInfoBean = dynamicInfoBeanList.get(position);
                userInfoBean = dynamicInfoBean.userInfo;
                if (!UserInfoUtil.getinstance().isLogin()) {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }
                if (userInfoBean == null) {
                    ToastUtil.showToast("用户不存在");
                    return;
                }
                if (TextUtil.isEmpty(userInfoBean.userId)) {
                    ToastUtil.showToast("用户不存在");
                    return;
                }
                if (UserInfoUtil.getinstance().getUserDataInfo().getUserId().equals(userInfoBean.userId)) {
                    ToastUtil.showToast("不能关注自己");
                    return;
                }
                //取消关注询问窗口
                if (dynamicInfoBean.isFouseOn) {
                    // The dialog is built only on the first unfollow request. Later requests call
                    // create() on the same instance, and the callback picks up the user from the
                    // fields refreshed above.
                    if (bottomSslideDialog == null) {
                        bottomSslideDialog = new BottomSslideDialog(getActivity(), true, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        }, new String[]{"确  定"}, new DialogOnitem() {
                            @Override
                            public void onItemClickListener(int position) {
                                // Unfollowing runs only when the reported position is not 0. It
                                // clears the flag and icon on each row by that user, then calls
                                // the engine. The dialog is dismissed in every case. The loop
                                // variable shadows the listener's dynamicInfoBean field.
                                if (position != 0) {
                                    for (DynamicInfoBean dynamicInfoBean : dynamicInfoBeanLists) {
                                        if (dynamicInfoBean.userInfo != null && userInfoBean.userId.equals(dynamicInfoBean.userInfo.userId)) {
                                            dynamicInfoBean.isFouseOn = false;
                                            if (dynamicInfoBean.tvAttention != null)
                                                dynamicInfoBean.tvAttention.setImageResource(R.drawable.not_concerned);
                                        }
                                    }
                                    mDynamicEngie.dynamicAttention(userInfoBean.userId, mHandler);
                                }
                                bottomSslideDialog.dismiss();
                            }
                        }, "确定取消关注吗？");
                    }
                    bottomSslideDialog.create();
                } else {
                    // For a new follow the request is sent first, and the rows switch to the
                    // followed icon without waiting for a reply.
                    mDynamicEngie.dynamicAttention(userInfoBean.userId, mHandler);
                    for (DynamicInfoBean dynamicInfoBean : dynamicInfoBeanList) {
                        if (dynamicInfoBean.userInfo != null && userInfoBean.userId.equals(dynamicInfoBean.userInfo.userId)) {
                            dynamicInfoBean.isFouseOn = true;
                            if (dynamicInfoBean.tvAttention != null)
                                dynamicInfoBean.tvAttention.setImageResource(R.drawable.concerned);
                        }
                    }
                }
            }

            // Praise toggle. It checks login, a non-null author, a non-empty dynamicId and that
            // the author is not the current user, then sends code "1" to the engine and flips the
            // local state. isPraise is a Boolean with three states: null and false both mean not
            // praised, and true means praised. Example: with a count of 5 and isPraise null, the
            // count shows 6, the icon is selected and the current user is appended to praiseUsers.
            // A second tap sets false, shows 5 and removes that user.
            @Override
            public void onPraiseClick(final DynamicInfoBean dynamicInfoBean, final HotAdapter.ViewHolder finalViewHolder) {
                if (!UserInfoUtil.getinstance().isLogin()) {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }
                if (dynamicInfoBean.userInfo == null) {
                    ToastUtil.showToast("您要点赞的用户已不在");
                    return;
                }
                if (TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {
                    ToastUtil.showToast("您要点赞的动态已不在");
                    return;
                } else {
                    // The self check comes before the engine call, so no request is sent for the
                    // user's own post.
                    if (UserInfoUtil.getinstance().getUserDataInfo().getUserId().equals(dynamicInfoBean.userInfo.userId)) {
                        ToastUtil.showToast("不能为自己点赞");
                        return;
                    }
                    mDynamicEngie.praiseAndSmashDynamic(dynamicInfoBean, "1", mHandler);
                }

                Boolean isPraise = dynamicInfoBean.isPraise;
                if (isPraise == null) {
                    dynamicInfoBean.isPraise = true;
                    finalViewHolder.tv_laud.setText(++dynamicInfoBean.dynamicPraiseCount + "");
                    finalViewHolder.iv_laud.setSelected(true);
                    dynamicInfoBean.praiseUsers.add(new PraiseUserInfoBean(UserInfoUtil.getinstance().getUserDataInfo().getUserId(), UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
                    LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.praiseUsers.size());
                    // The praise path hands the whole bean to the barrage view with 2; the smash
                    // path uses 3.
                    finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 2);
                    return;
                } else if (isPraise.equals(false)) {
                    dynamicInfoBean.isPraise = true;
                    finalViewHolder.tv_laud.setText(++dynamicInfoBean.dynamicPraiseCount + "");
                    finalViewHolder.iv_laud.setSelected(true);
                    dynamicInfoBean.praiseUsers.add(new PraiseUserInfoBean(UserInfoUtil.getinstance().getUserDataInfo().getUserId(), UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
                    LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.praiseUsers.size());
                    finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 2);
                    return;
                } else {
                    dynamicInfoBean.isPraise = false;
                    finalViewHolder.tv_laud.setText(--dynamicInfoBean.dynamicPraiseCount + "");
                    finalViewHolder.iv_laud.setSelected(false);
                    // Only the first entry matching the current user is removed, and the loop
                    // breaks at once, so iteration never continues over the list it just changed.
                    // If nothing matches, the barrage view is not updated.
                    for (PraiseUserInfoBean userBean : dynamicInfoBean.praiseUsers) {
                        if (userBean.userId.equals(UserInfoUtil.getinstance().getUserDataInfo().getUserId())) {
                            dynamicInfoBean.praiseUsers.remove(userBean);
                            LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.praiseUsers.size());
                            finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 2);
                            break;
                        }
                    }
                    return;
                }

            }

            // Works like onPraiseClick but for smashes: the engine gets code "2", and the method
            // uses isSmash with the same three states, dynamicSmashCount, smashUsers and mode 3
            // for the barrage view.
            @Override
            public void onSmashClick(final DynamicInfoBean dynamicInfoBean, final HotAdapter.ViewHolder finalViewHolder) {
                if (!UserInfoUtil.getinstance().isLogin()) {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }
                if (dynamicInfoBean.userInfo == null) {
                    ToastUtil.showToast("您要点砸的用户已不存在");
                    return;
                }
                if (TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {
                    ToastUtil.showToast("您要点砸的动态已不在");
                    return;
                } else {
                    if (UserInfoUtil.getinstance().getUserDataInfo().getUserId().equals(dynamicInfoBean.userInfo.userId)) {
                        ToastUtil.showToast("不能为自己点砸");
                        return;
                    }
                    mDynamicEngie.praiseAndSmashDynamic(dynamicInfoBean, "2", mHandler);
                }

                Boolean isSmash = dynamicInfoBean.isSmash;
                if (isSmash == null) {
                    dynamicInfoBean.isSmash = true;
                    finalViewHolder.iv_hit.setSelected(true);
                    finalViewHolder.tv_hit.setText(++dynamicInfoBean.dynamicSmashCount + "");
                    dynamicInfoBean.smashUsers.add(new SmashUserInfoBean(UserInfoUtil.getinstance().getUserDataInfo().getUserId(), UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
                    LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.smashUsers.size());
                    finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 3);
                    return;
                } else if (isSmash.equals(false)) {
                    dynamicInfoBean.isSmash = true;
                    finalViewHolder.iv_hit.setSelected(true);
                    finalViewHolder.tv_hit.setText(++dynamicInfoBean.dynamicSmashCount + "");
                    dynamicInfoBean.smashUsers.add(new SmashUserInfoBean(UserInfoUtil.getinstance().getUserDataInfo().getUserId(), UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
                    LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.smashUsers.size());
                    finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 3);
                    return;
                } else {
                    dynamicInfoBean.isSmash = false;
                    finalViewHolder.iv_hit.setSelected(false);
                    finalViewHolder.tv_hit.setText(--dynamicInfoBean.dynamicSmashCount + "");
                    // Same single removal and immediate break as in onPraiseClick.
                    for (SmashUserInfoBean userBean : dynamicInfoBean.smashUsers) {
                        if (userBean.userId.equals(UserInfoUtil.getinstance().getUserDataInfo().getUserId())) {
                            dynamicInfoBean.smashUsers.remove(userBean);
                            LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.smashUsers.size());
                            finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 3);
                            break;
                        }
                    }
                    return;
                }
            }

            // Opens CommentDialog only for a post with a non-empty dynamicId. The dialog returns
            // the text and a gif emoji index, and the callback updates the row before publishing.
            @Override
            public void onCommentClick(final DynamicInfoBean dynamicInfoBean, final HotAdapter.ViewHolder viewHolder) {
                if (!UserInfoUtil.getinstance().isLogin()) {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }
                if (dynamicInfoBean.userInfo == null) {
                    ToastUtil.showToast("您要评论的用户已不存在");
                    return;
                }
                if (!TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {
                    CommentDialog commentDialog = new CommentDialog(getActivity(), new CommentDialog.OnSubmitCommentListener() {

                        @Override
                        public void onSubmitComment(Handler mHandler, DynamicInfoBean dynamicInfoBean, HotAdapter mHotAdapter, DynamicEngie mDynamicEngie, String commentCotent, int gifEmojiIndex) {
                            // The reply count rises before publishing, so the displayed count does
                            // not wait for the server.
                            dynamicInfoBean.dynamicReplyCount++;
                            // A gifEmojiIndex of -1 marks plain text (type 1). Any other value,
                            // such as 3, marks a gif barrage (type 2) and is stored as
                            // barrageValue.
                            int barrageType = 0;
                            //弹幕内容
                            if (gifEmojiIndex == -1) {
                                // 只是普通文本
                                barrageType = 1;
                            } else if (gifEmojiIndex != -1) {
                                // 带有gif表情
                                barrageType = 2;
                            }
                            //发布到评论的弹幕
                            BarrageBean barrageBean = new BarrageBean();
                            // Only a gif barrage is added to barrageInfos straight away and passed
                            // to gifView. A text barrage is only shown on the barrage view; its
                            // list entry is added by handler case 10004 once the server data
                            // arrives. The temporary barrageId is the current time in
                            // milliseconds.
                            if (barrageType == 2) {
                                barrageBean.barrageId = System.currentTimeMillis() + "";
                                barrageBean.barrageDisplayContent = commentCotent;
                                barrageBean.barrageType = barrageType;
                                barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
                                barrageBean.barrageValue = gifEmojiIndex;
                                barrageBean.barrageDisplayImageUrl = UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl();
                                dynamicInfoBean.barrageInfos.add(barrageBean);
                                viewHolder.gifView.setMovieResource(dynamicInfoBean.barrageInfos, viewHolder);
                            } else if (barrageType == 1) {
                                barrageBean.barrageId = System.currentTimeMillis() + "";
                                barrageBean.barrageDisplayContent = commentCotent;
                                barrageBean.barrageType = barrageType;
                                barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
                                barrageBean.barrageValue = gifEmojiIndex;
                                barrageBean.barrageDisplayImageUrl = UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl();
                            }
                            viewHolder.barrageView.addBarrageBean(barrageBean);
                            LogUtils.debug(TAG, "--dynamicInfoBean.barrageInfos--" + dynamicInfoBean.barrageInfos.size());
                            LogUtils.debug(TAG, "--dynamicInfoBean.praiseUsers--" + dynamicInfoBean.praiseUsers.size());
                            LogUtils.debug(TAG, "--dynamicInfoBean.smashUsers--" + dynamicInfoBean.smashUsers.size());
                            viewHolder.tv_comment.setText(dynamicInfoBean.dynamicReplyCount + "");

                            String userId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
                            // Handler case 10004 merges a published barrage's server data, read
                            // from a map under "dynamicInfoBean" and "barrageInfoBean".
                            mDynamicEngie.publishBarrageToDynamic(commentCotent, barrageType, gifEmojiIndex, dynamicInfoBean, userId, mHandler, dynamicInfoBean.dynamicId);
                        }
                    }, mHandler, dynamicInfoBean, mHotAdapter, mDynamicEngie);
                    commentDialog.showCommentDialog();
                } else {
                    ToastUtil.showToast("您要评论的动态已不在");
                }
            }

            //对弹幕处理 方法
            @Override
            public void onDanmuClick(final DynamicInfoBean dynamicInfoBean, final int position, int type, final HotAdapter.ViewHolder viewHolder) {
                if (!UserInfoUtil.getinstance().isLogin()) {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }

                if (dynamicInfoBean.barrageInfos != null && dynamicInfoBean.barrageInfos.get(position) != null) {
                    if (dynamicInfoBean.barrageInfos.get(position).barrageId == null) {
                        return;
                    }
                    if (dynamicInfoBean.barrageInfos.get(position).barrageUserId.equals(UserInfoUtil.getinstance().getUserDataInfo().getUserId())) {
                        ToastUtil.showToast("对不起,不能对自己发布的弹幕进行回复");
                        return;
                    } else if (type == 0) {
                        mDynamicEngie.praiseAndSmashBarrage(dynamicInfoBean.barrageInfos.get(position), ++type + "");
                    } else if (type == 1) {
                        mDynamicEngie.praiseAndSmashBarrage(dynamicInfoBean.barrageInfos.get(position), ++type + "");
                    } else if (type == 2) {
                        Log.i("zq", "type..." + type);
                        Comment2BarrageDialog comment2BarrageDialog = new Comment2BarrageDialog(getActivity(), new Comment2BarrageDialog.OnSubmitComment2BarrageListener() {
                            @Override
                            public void onSubmitComment2Barrage(Handler mHandler, DynamicInfoBean replyDynamicInfoBean, int position, HotAdapter mHotAdapter, DynamicEngie mDynamicEngie, String commentContent) {

                                //更新一下回评数
                                replyDynamicInfoBean.dynamicReplyCount += 1;

                                //弹幕内容
                                int barrageType = 0;
                                // 只是普通文本
                                barrageType = 1;

                                // The reply appears on the barrage view as plain text (type 1,
                                // value -1) with a millisecond-time id. Unlike a post comment, it
                                // is not added to barrageInfos here.
                                BarrageBean barrageBean = new BarrageBean();
                                barrageBean.barrageId = System.currentTimeMillis() + "";
                                barrageBean.barrageDisplayContent = commentContent;
                                barrageBean.barrageType = barrageType;
                                barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
                                barrageBean.barrageValue = -1;
                                barrageBean.barrageDisplayImageUrl = UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl();
                                viewHolder.barrageView.addBarrageBean(barrageBean);

                                viewHolder.tv_comment.setText(replyDynamicInfoBean.dynamicReplyCount + "");

                                // Inside this callback, position, mHandler and mDynamicEngie are
                                // the callback's own parameters and shadow the outer ones, while
                                // dynamicInfoBean is the outer post. The reply count is raised on
                                // replyDynamicInfoBean. The barrage is published with type 3
                                // against the barrage found at that position.
                                mDynamicEngie.publishBarrageToBarrage(commentContent, 3, dynamicInfoBean, dynamicInfoBean.barrageInfos.get(position), mHandler, dynamicInfoBean.dynamicId);
                            }
                        }, mHandler, position, dynamicInfoBean, mHotAdapter, mDynamicEngie);
                        comment2BarrageDialog.showCommentDialog();
                    } else {
                        ToastUtil.showToast("您要评论的弹幕已不在");
                    }
                }
            }

            //分享处理 方法
            @Override
            public void onMoreClick(final DynamicInfoBean dynamicInfoBean, final HotAdapter.ViewHolder ivView) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                //获取每个布局
                shareView = ivView.rl_yl_dynamic_parent;
                barrageView = ivView.barrageView;

                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // The custom layout is set after show() because AlertDialog installs its own
                // content the first time it is shown and would replace a layout set earlier. Every
                // findViewById below reads from this layout.
                alertDialog.getWindow().setContentView(R.layout.item_popupwindow);
                if (!TextUtils.isEmpty(UserInfoUtil.getinstance().getUserDataInfo().inviteCode)) {
                    content = Constants.CONTENT_SHARING_CODE;
                }

    /**
     * 字体库赋值
     */
                TextView tv_weixin = (TextView) alertDialog.getWindow().findViewById(R.id.tv_weixin);
                // Each label in the menu gets the app typeface from Util.getTypeface().
                tv_weixin.setTypeface(Util.getTypeface());

                TextView tv_weibo = (TextView) alertDialog.getWindow().findViewById(R.id.tv_weibo);
                tv_weibo.setTypeface(Util.getTypeface());

                TextView tv_qq = (TextView) alertDialog.getWindow().findViewById(R.id.tv_qq);
                tv_qq.setTypeface(Util.getTypeface());

                TextView but_zf = (TextView) alertDialog.getWindow().findViewById(R.id.tv_zf);
                but_zf.setTypeface(Util.getTypeface());

                TextView tv_jb = (TextView) alertDialog.getWindow().findViewById(R.id.tv_jb);
                tv_jb.setTypeface(Util.getTypeface());

                TextView tv_pb = (TextView) alertDialog.getWindow().findViewById(R.id.tv_pb);
                tv_pb.setTypeface(Util.getTypeface());

                //微信事件
                alertDialog.getWindow().findViewById(R.id.layout_weixin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        putShareImage(0, dynamicInfoBean.dynamicSelfAssessment);
                        alertDialog.dismiss();
                    }
                });
                //微博事件
                alertDialog.getWindow().findViewById(R.id.layout_weibo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        putShareImage(2, dynamicInfoBean.dynamicSelfAssessment);
                        alertDialog.dismiss();
                    }
                });
                //qq好友
                alertDialog.getWindow().findViewById(R.id.layout_qq).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        putShareImage(4, dynamicInfoBean.dynamicSelfAssessment);
                        alertDialog.dismiss();
                    }
                });

                //转发事件
                alertDialog.getWindow().findViewById(R.id.layout_zf).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                    }
                });
                //举报事件
                alertDialog.getWindow().findViewById(R.id.layout_jb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDynamicEngie.report(dynamicInfoBean, mHandler);
                        alertDialog.dismiss();
                    }
                });

                //屏蔽事件
                alertDialog.getWindow().findViewById(R.id.layout_pb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDynamicEngie.shield(dynamicInfoBean, mHandler);
                        alertDialog.dismiss();
                    }
                });

                //返回事件
                alertDialog.getWindow().findViewById(R.id.iv_close_hit_barrage_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                //随机点砸事件
                alertDialog.getWindow().findViewById(R.id.add_za).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Random smash sends "2" and random praise below sends "1", matching the
                        // codes in onSmashClick and onPraiseClick.
                        mDynamicEngie.randomPraiseAndHit(dynamicInfoBean, "2", mHandler);
                        alertDialog.dismiss();
                    }
                });
                //随机点赞事件
                alertDialog.getWindow().findViewById(R.id.add_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDynamicEngie.randomPraiseAndHit(dynamicInfoBean, "1", mHandler);
                        alertDialog.dismiss();
                    }
                });
                // 不再展示动态
                alertDialog.getWindow().findViewById(R.id.nopop_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDynamicEngie.manageShieldDynamic(dynamicInfoBean, "NOPOP", mHandler);
                        alertDialog.dismiss();
                    }
                });
                // 屏蔽动态
                alertDialog.getWindow().findViewById(R.id.shield_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDynamicEngie.manageShieldDynamic(dynamicInfoBean, "SHIELD", mHandler);
                        alertDialog.dismiss();
                    }
                });
                // Message 17 reads shareView and barrageView, which were assigned at the top of
                // this method.
                mHandler.sendEmptyMessageDelayed(17, 50);//生成分享图片

            }
        });
    }

    /**
     * 将分享图发送到服务器
     */
    Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Upload arguments kept as fields and reused across calls. putShareImage fills them on the
     * calling thread and the worker thread reads them; the file goes under "fileHead", next to
     * "userId" and "loginId".
     */
    HashMap<String, File> fileMap = new HashMap<String, File>();

    /**
     * Uploads shareFile, written by handler case 17, on a new thread. On success it posts message
     * 18, on failure 19, each with arg1 = umengshare and obj = content, so the share goes ahead
     * either way and only the link differs. A missing file shows a toast and nothing is shared.
     */
    private void putShareImage(final int umengshare, final String content) {
        final String loadUrl = AppConfig.SERVER_ADDRESS + "/system/updateUserHead";
        if (!shareFile.exists()) {
            ToastUtil.showToast("你要上传的文件不存在");
            return;
        }
        map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
        map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());

        if (shareFile.exists())
            fileMap.put("fileHead", shareFile);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The worker builds its own DynamicEngie instead of using mDynamicEngie; the
                // boolean from publishDynamic chooses between messages 18 and 19.
                DynamicEngie dynamicEngie = new DynamicEngie();
                String API_shareImageUrl = AppConfig.SERVER_ADDRESS + "/system/shareImageUrl";

                if (dynamicEngie.publishDynamic(API_shareImageUrl, map, fileMap)) {
                    Message msg = new Message();
                    msg.what = 18;
                    msg.arg1 = umengshare;
                    msg.obj = content;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 19;
                    msg.arg1 = umengshare;
                    msg.obj = content;
                    mHandler.sendMessage(msg);
                }
            }
        });
        thread.start();

    }


    /**
     * Every engine reply and the upload thread's result arrive here. The Handler is bound to the
     * Looper of the thread that constructs the fragment. After any message, including 13 and 17,
     * the list's refresh indicator is completed and the loading view is hidden.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Page result: a reply while mCurrentPage is 1 replaces the adapter's list, and
                // later pages are appended. A null obj leaves the list unchanged but still ends
                // paging.
                case 10001:
                    isPaging = false;
                    if (msg.obj != null) {
                        if (1 == mCurrentPage) {
                            mHotAdapter.clearBeanList();
                        }

                        mHotAdapter.addBeanList((List<DynamicInfoBean>) msg.obj);
                        mHotAdapter.notifyDataSetChanged();
                    }
                    break;
                // A failed pull-up rolls the counter back, so the next pull-up asks for the same
                // page. Example: page 2 is shown, pull-up asks for 3, the error returns the
                // counter to 2. Page 1 is never decremented, and a failed pull-down leaves it at
                // 1.
                case 10002:
                    ToastUtil.showToast("服务器返回数据异常");
                    if (isPaging && mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    isPaging = false;
                    break;
                // Same rollback as 10002, with a network-error toast.
                case 10003:
                    ToastUtil.showToast("网络异常，请稍后重试");
                    if (isPaging && mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    isPaging = false;
                    break;
                // Server data for a published barrage. A text barrage (type 1) was only displayed
                // by the comment callback, so it is now appended to barrageInfos with the server's
                // id, content, image and time and the current user's id. A gif barrage (type 2)
                // was already appended locally, so the last entry of barrageInfos receives the
                // server's id, image and time in place. This relies on no other barrage being
                // appended to that post in between.
                case 10004:
                    if (msg.obj != null) {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        DynamicInfoBean dynamicInfoBean = (DynamicInfoBean) map.get("dynamicInfoBean");
                        BarrageInfoBean barrageInfoBean = (BarrageInfoBean) map.get("barrageInfoBean");

                        if (barrageInfoBean.barrageInfo.barrageType == 1) {
                            BarrageBean barrageBean = new BarrageBean();
                            barrageBean.barrageId = barrageInfoBean.barrageInfo.barrageId;
                            barrageBean.barrageDisplayContent = barrageInfoBean.barrageInfo.barrageDisplayContent;
                            barrageBean.barrageDisplayImageUrl = barrageInfoBean.barrageInfo.barrageDisplayImageUrl;
                            barrageBean.barrageTime = barrageInfoBean.barrageInfo.barrageTime;
                            barrageBean.barrageType = barrageInfoBean.barrageInfo.barrageType;
                            barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
                            barrageBean.barrageValue = -1;
                            dynamicInfoBean.barrageInfos.add(barrageBean);
                            mHotAdapter.notifyDataSetChanged();
                        } else if (barrageInfoBean.barrageInfo.barrageType == 2) {
                            //只是修改最后一条弹幕
                            BarrageBean barrageBean = dynamicInfoBean.barrageInfos.get(dynamicInfoBean.barrageInfos.size() - 1);

                            barrageBean.barrageId = barrageInfoBean.barrageInfo.barrageId;
                            barrageBean.barrageDisplayImageUrl = barrageInfoBean.barrageInfo.barrageDisplayImageUrl;
                            barrageBean.barrageTime = barrageInfoBean.barrageInfo.barrageTime;
                        }
                    }
                    break;

                case 13://举报成功
                    ToastUtil.showToast("举报成功,我们将尽快对该用户进行处理！");
                    break;
                case 15://屏蔽成功
                    ToastUtil.showToast("屏蔽成功");
                    // Falls back to an empty id when the activity has no "user_id" extra.
                    String user_Id = "";
                    if (getActivity().getIntent().hasExtra("user_id")) {
                        user_Id = getActivity().getIntent().getStringExtra("user_id");
                    }

                    // After a successful shield, page 1 is fetched again with the same page size.
                    mCurrentPage = 1;
                    mDynamicEngie.getOtherUserDynamicInfos(user_Id, mCurrentPage, mPageSize, mHandler);
                    break;
                // Builds the share image. Barrage scrolling is paused, a bitmap is created from
                // shareView's drawing cache and the cache is turned off again. The bitmap is saved
                // to a timestamp-named .jpg under Constants.path + "/lejiong/", then recycled, and
                // scrolling resumes.
                case 17:
                    barrageView.stopScroll();
                    shareView.setDrawingCacheEnabled(true);
                    shareView.buildDrawingCache();

                    Bitmap bitmap = Bitmap.createBitmap(shareView.getDrawingCache());//getDrawingCache()--Returns the bitmap in which this view drawing is cached
                    shareView.setDrawingCacheEnabled(false);

                    shareFile = new File(Constants.path + "/lejiong/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                    BitmapUtil.getinstance().savePhoto(shareFile, bitmap, true, 60);

                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    barrageView.startScroll();
                    break;
                // Success path: the link uses the last path segment of the stored
                // "userImageShareUrl" setting; for example "x/y/abc.jpg" gives SERVER_ADDRESS +
                // "/system/share?path=abc.jpg". There is no break, so control falls into case 19,
                // which performs the share.
                case 18://上传分享图成功,取图片名拼分享地址
                    String picUrl = MyConfig.getinstance().getString("userImageShareUrl");
                    try {
                        String[] nameSt = picUrl.split("/");
                        picUrl = nameSt[nameSt.length - 1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    url = AppConfig.SERVER_ADDRESS + "/system/share" + "?path=" + picUrl;
                case 19://上传分享图失败
                    // Only a failure replaces the link with the plain share page; when falling
                    // through from 18, the link built above is kept.
                    if (19 == msg.what) url = AppConfig.SERVER_ADDRESS + "/system/share";
                    LogUtils.debug(TAG, url);
                    int umengshare = msg.arg1;
                    String content = (String) msg.obj;
                    // The button codes map to sharePlatform codes: 0 stays 0, 2 becomes 1, and
                    // anything else, including 4, becomes 4. The post text and a fixed slogan are
                    // passed along with the link.
                    if (umengshare == 0) {
                        UmengShare.getinstance(getActivity()).sharePlatform(0, content,
                                "全宇宙首款95后弹幕社交神器！赶快来围观！", url, null, null);
                    } else if (umengshare == 2) {
                        UmengShare.getinstance(getActivity()).sharePlatform(1, content,
                                "全宇宙首款95后弹幕社交神器！赶快来围观！", url, null, null);
                    } else {
                        UmengShare.getinstance(getActivity()).sharePlatform(4, content,
                                "全宇宙首款95后弹幕社交神器！赶快来围观！", url, null, null);
                    }
                    break;
            }
            mPullToRefreshListView.onRefreshComplete();
            mLoadingDialog.hide();
        }
    };

    /**
     * The inflated view is cached in mView. When the fragment's view is recreated, the cached view
     * is first removed from its old parent, because Android throws if a view that already has a
     * parent is added to another one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.yl_fragment_pull_list, container, false);
            initView(mView);
        } else {
            ViewParent viewParent = mView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(mView);
            }
        }
        return mView;
    }

    /**
     * LoadingDialog wraps the root view. Mode.BOTH enables pull-down to reload page 1 and pull-up
     * to fetch the next page, and both read "user_id" from the activity intent at the moment of
     * the pull.
     */
    private void initView(View view) {
        mLoadingDialog = new LoadingDialog((ViewGroup) view, R.layout.view_loading_normal);
        //初始化动态界面列表
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                LogUtils.debug("UserInfoActivity", "getActivityuser_id=" + getActivity().getIntent().getStringExtra("user_id"));
                // Pull-down does not set isPaging, so an error during a reload does not move the
                // counter.
                mCurrentPage = 1;
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mDynamicEngie.getOtherUserDynamicInfos(getActivity().getIntent().getStringExtra("user_id"), mCurrentPage, mPageSize, mHandler);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // isPaging is set before the increment so that the error cases in mHandler can
                // undo it.
                isPaging = true;
                mCurrentPage++;
                mDynamicEngie.getOtherUserDynamicInfos(getActivity().getIntent().getStringExtra("user_id"), mCurrentPage, mPageSize, mHandler);
            }
        };
        mPullToRefreshListView.setOnRefreshListener(refreshListener);
        mPullToRefreshListView.setAdapter(mHotAdapter);
    }

    /**
     * First load: shows the loading view, which mHandler hides after any reply, and requests
     * mCurrentPage, which is 1 when the fragment is first created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLoadingDialog.show();
        mDynamicEngie.getOtherUserDynamicInfos(getActivity().getIntent().getStringExtra("user_id"), mCurrentPage, mPageSize, mHandler);
    }
}
