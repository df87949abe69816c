/*
 * Shows the chat messages it is given in a multiple-choice list so the user can check messages for
 * deletion. The list travels in the arguments bundle under msgList, put there by getInstance and
 * read back in prepareData. Each check is kept twice, in the ListView's checked positions and in
 * the bean's checked flag, and the check-all box sets both for every row. Delete and back are not
 * handled here but passed to the host activity through OnActionListener.
 */
package com.velvanix.lejiong.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ui.BaseFragmentUI;

import java.io.Serializable;
import java.util.List;

@SuppressLint("NewApi")
public class ChatEditFragment extends BaseFragmentUI implements
		CompoundButton.OnCheckedChangeListener {

	private ListView mListView;
	private CheckBox mButtonCheckAll;
	private LinearLayout mLayoutDelete;
	private ProgressBar mProgressBar;
	private TextView mTitle;

	private ChatActivity mContext;
	private OnActionListener mActionListener;

	private MessageChatEditAdapter mAdapter;

	private List<MessageChatBean> mList;

	public static ChatEditFragment getInstance(List<MessageChatBean> list) {
		ChatEditFragment mInstance = new ChatEditFragment();
		Bundle bundle = new Bundle();
		// The cast needs the passed list to be Serializable, or it throws ClassCastException.
		bundle.putSerializable("msgList", (Serializable) list);
		mInstance.setArguments(bundle);
		return mInstance;
	}

	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.activity_chat_edit, null);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a ChatActivity, which implements OnActionListener; any other activity
		// fails these casts with a ClassCastException.
		mActionListener = (OnActionListener) activity;
		mContext = (ChatActivity) activity;
		super.onAttach(activity);
	}

	@Override
	protected void findView_AddListener() {
		view.findViewById(R.id.back).setOnClickListener(this);
		mButtonCheckAll = (CheckBox) view.findViewById(R.id.button_selected_all);
		mTitle = (TextView) view.findViewById(R.id.title);
		mLayoutDelete = (LinearLayout) view.findViewById(R.id.layout_delete);
		mProgressBar = (ProgressBar) view.findViewById(R.id.pb_load_more);

		mListView = (ListView) view.findViewById(R.id.list);
		// Multiple choice makes the ListView toggle a row's check on each tap and keep every
		// checked position.
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		
		mLayoutDelete.setOnClickListener(this);
		mButtonCheckAll.setOnCheckedChangeListener(this);
	}

	@Override
	protected void prepareData() {
		mList = (List<MessageChatBean>) getArguments().getSerializable("msgList");
		mAdapter = new MessageChatEditAdapter(getActivity(), mListView);
		mAdapter.addToContainer(mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// By the time this runs the ListView has already toggled the row, so the bean's
				// flag copies the new state.
				boolean flag = mListView.isItemChecked(position);
				mListView.setItemChecked(position, flag);
				mAdapter.getMessageList().get(position).setChecked(flag);
			}
		});
	}

	@Override
	protected void onMyClick(View v) {
		switch(v.getId()){
		case R.id.back:
			mActionListener.onActionListener(ChatActivity.ACTION_BACK);
			break;
		case R.id.layout_delete:
			int selectedCount = mListView.getCheckedItemCount();
			// These row positions are what ChatActivity uses as indices into its own message list.
			SparseBooleanArray selectedPos = mListView.getCheckedItemPositions();
			mActionListener.onActionDeleteListener(selectedPos);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			selectAll();
		} else {
			unSelectAll();
		}
	}

	private void selectAll() {
		// Loops over every row of mList, the list the adapter was filled from.
		for (int i = 0; i < mList.size(); i++) {
			mListView.setItemChecked(i, true);
			mAdapter.getMessageList().get(i).setChecked(true);

		}
		mAdapter.notifyDataSetChanged();
	}

	private void unSelectAll() {
		for (int i = 0; i < mList.size(); i++) {
			mListView.setItemChecked(i, false);
			mAdapter.getMessageList().get(i).setChecked(false);
		}
	}
	
	@Override
	public void onDestroy() {
		// Drops the reference to the passed message list when the fragment is destroyed.
		mList = null;
	    super.onDestroy();
	}

	/**
	 * Callbacks the host implements: onActionListener takes a flag such as
	 * ChatActivity.ACTION_BACK, and onActionDeleteListener takes the checked row positions.
	 */
	public interface OnActionListener {
		public void onActionListener(int flag);
		
		public void onActionDeleteListener(SparseBooleanArray selectedPos);
	}

}
