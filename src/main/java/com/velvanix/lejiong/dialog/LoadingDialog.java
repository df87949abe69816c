/*
 * Shows a loading layout inside an existing ViewGroup instead of opening a window: the layout is
 * inflated once, and show() inserts it as the first child while hide() removes it. show() removes
 * the view before adding it, so repeated calls never add a view that already has a parent and
 * always move it back to index 0.
 */
package com.velvanix.lejiong.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 代替Dialog显示加载布局
 * <p/>
 * 把想要加载的布局通过LayoutInflater转成View对象添加到指定的ViewGroup中
 */
public class LoadingDialog {
    private ViewGroup mViewGroup;
    private View mView;
    /**
     * LinearLayout的布局参数
     */
    private final LinearLayout.LayoutParams mLay;

    public LoadingDialog(ViewGroup viewGroup, int viewId) {
        mViewGroup = viewGroup;
        // Inflated without a parent, so layout params are set explicitly below.
        mView = LayoutInflater.from(mViewGroup.getContext()).inflate(viewId,
                null);// 参数一：布局文件的Id,参数二：父视图

        // Fills the parent in both directions with centered gravity.
        mLay = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mLay.gravity = Gravity.CENTER;
        mView.setLayoutParams(mLay);

    }

    /**
     * 将加载布局添加到ViewGroup的首位
     */
    public void show() {
        // 移除已添加的加载布局
        mViewGroup.removeView(mView);
        // 在0位置添加
        mViewGroup.addView(mView, 0);
    }

    /**
     * 隐藏加载布局
     */
    public void hide() {
        mViewGroup.removeView(mView);
    }
}
