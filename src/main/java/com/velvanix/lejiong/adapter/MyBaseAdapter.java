/*
 * Holds a generic item list for an Android list view and hands view creation to a subclass through
 * handleGetView. Each constructor records the context it is given: mActivity is set only from an
 * Activity and mFragment only from a Fragment, and every constructor except the no-arg one
 * prepares an inflater.
 */
package com.velvanix.lejiong.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：适配器基类
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    protected Activity mActivity;
    public List<T> mBeanList = new ArrayList<T>();
    protected Fragment mFragment;

    protected MyBaseAdapter() {
    }

    public MyBaseAdapter(Activity activity) {
        mActivity = activity;
        mContext = activity;
        mLayoutInflater = LayoutInflater.from(mContext);
        mBeanList = new ArrayList<T>();
    }

    public MyBaseAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mBeanList = new ArrayList<T>();
    }

    /**
     * mContext comes from the fragment's activity here, so the fragment must already be attached
     * when the adapter is built.
     */
    public MyBaseAdapter(Fragment context) {
        mFragment = context;
        mContext = context.getActivity();
        mLayoutInflater = LayoutInflater.from(mContext);
        mBeanList = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return mBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not stay with items if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return handleGetView(position, convertView, parent);
    }

    /**
     * <br>描述：处理getView
     */
    protected abstract View handleGetView(final int position,
                                          View convertView, ViewGroup parent);

    /**
     * Appends items and ignores a null or empty list; unlike clearBeanList, it does not call
     * notifyDataSetChanged.
     */
    public void addBeanList(List<T> beanList) {
        if (beanList != null && beanList.size() > 0) {
            mBeanList.addAll(beanList);
        }
    }

    /**
     * Empties the list and notifies right away, so attached views refresh to show no rows.
     */
    public void clearBeanList() {
        mBeanList.clear();
        notifyDataSetChanged();
    }

}
