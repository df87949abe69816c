/*
 * Lets the user pick topics for a post. It loads the first page of topics, 30 per page, from the
 * server. Topics not already chosen go into the hot grid. The chosen topics come from the
 * launching intent's "topicBeans" extra and are shown in a second grid. Tapping a hot topic moves
 * it to the chosen grid. Tapping a chosen one moves it back, unless the user typed it in, in which
 * case it is dropped. The done button returns the chosen list in the same extra with RESULT_OK,
 * and a failed load shows the error and closes the screen.
 */
package com.velvanix.lejiong.dynamic;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.adapter.TopicBeanAdapter;
import com.velvanix.lejiong.beans.TopicBean;
import com.velvanix.lejiong.domain.TopicInfo;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.http.TopicInfoResponse;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择话题
 * @ClassName: TopicUI
 */
public class TopicUI extends BaseUI implements AdapterView.OnItemClickListener {

	/** 选中的话题的列表 */
	private NoScrollGridView gvSelect;

	/** 热门话题列表 */
	private NoScrollGridView gvHot;

	/** 热门话题、选择的话题 */
	private List<TopicBean> listHot;

	/**
	 * Chosen topics. This stays null until the server response is handled, then becomes the
	 * intent's list or a new empty one.
	 */
	private ArrayList<TopicBean> listSelect;

	private TopicBeanAdapter hotAdapter, selectAdapter;

	/** 话题名称 */
	private EditText etName;

	/** 话题的Name */
	private String name;

	/**
	 * Names the user typed in this session. onItemClick uses it to tell typed topics, which are
	 * not returned to the hot grid, from loaded ones. It is null until the response is handled.
	 */
	private List<String> listString;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_topic);
	}

	@Override
	protected void findView_AddListener() {
		// 选择的话题
		gvSelect = (NoScrollGridView) findViewById(R.id.gv_topic_select);
		gvSelect.setOnItemClickListener(this);
		// 话题
		gvHot = (NoScrollGridView) findViewById(R.id.gv_topic_hot);
		gvHot.setOnItemClickListener(this);

		// 输入话题名称
		etName = (EditText) findViewById(R.id.et_yl_topic_name);

		// 添加
		TextView tv_add = (TextView) findViewById(R.id.tv_yl_topic_add);
		tv_add.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("选择话题");
		setRightButton("完成");

		// 获取话题
		Map<String, Object> map = new HashMap<String, Object>();
		// 第几页
		map.put("currentPage", "1");
		map.put("pageSize", "30");

		LogUtils.i(UrlConstants.SERVER_ADDRESS + "/square/getTopicInfos");
		MeApplication.getMeApplication().addToRequestQueue(
				new JsonObjectPostRequest(UrlConstants.SERVER_ADDRESS
						+ "/square/getTopicInfos",
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								TopicInfoResponse topicInfoResponse = ObjectUtil
										.obtainJsonManager().fromJsonAsObject(
												response.toString(),
												TopicInfoResponse.class);
								// Any other response value counts as failure: the error is toasted
								// and the screen closes.
								if ("success"
										.equals(topicInfoResponse.getResponse())) {
									// If the list already exists it is cleared, so a repeated
									// response does not append the same topics twice.
									if (listHot == null) {
										listHot = new ArrayList<TopicBean>();
									} else {
										listHot.clear();
									}
									List<TopicInfo> topicInfos = topicInfoResponse.topicInfos;
									// The topics already chosen by the caller are read first so
									// they can be left out of the hot grid.
									ArrayList<TopicBean> selected = (ArrayList<TopicBean>) getIntent()
											.getSerializableExtra("topicBeans");
									for (int i = 0; i < topicInfos.size(); i++) {
										TopicInfo topicInfo = topicInfos.get(i);
										TopicBean topicBean = new TopicBean();
										topicBean.topicHeat = topicInfo.topicHeat;
										topicBean.topicId = topicInfo.topicId;
										topicBean.topicName = topicInfo.topicName;
										topicBean.topicType = topicInfo.topicType;

										// ArrayList.contains compares with TopicBean's equals, so
										// a loaded topic is hidden only when it equals a bean in
										// the incoming selection.
										if (selected == null || !selected.contains(topicBean)) {
											listHot.add(topicBean);
										}
									}
									if (hotAdapter == null) {
										hotAdapter = new TopicBeanAdapter(
												TopicUI.this, listHot);
										gvHot.setAdapter(hotAdapter);
									} else {
										hotAdapter.setData(listHot);
									}
									// The list is reset on each response.
									listString = new ArrayList<String>();

									Intent intent = getIntent();
									listSelect = (ArrayList<TopicBean>) intent
											.getSerializableExtra("topicBeans");
									// With no incoming selection, an empty list is used so the add
									// and item-click handlers have a list to change.
									if (listSelect == null) {
										listSelect = new ArrayList<TopicBean>();
										selectAdapter = new TopicBeanAdapter(
												TopicUI.this, listSelect);
										gvSelect.setAdapter(selectAdapter);
									} else {
										if (selectAdapter == null) {
											selectAdapter = new TopicBeanAdapter(
													TopicUI.this, listSelect);
											gvSelect.setAdapter(selectAdapter);
										} else {
											selectAdapter.setData(listSelect);
										}
									}
								} else {
									MeApplication.getMeApplication().showToast(
											topicInfoResponse.getError());
									TopicUI.this.finish();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								MeApplication.getMeApplication().showToast(
										error.getMessage());
								TopicUI.this.finish();
							}
						}, map));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_headbar_right:// 完成
			// Done needs at least one topic. The list is written back into the launching intent
			// and returned with RESULT_OK.
			if (listSelect != null && listSelect.size() > 0) {
				Intent intent = getIntent();

				intent.putExtra("topicBeans", listSelect);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				MeApplication.getMeApplication().showToast("请选择话题");
			}
			break;
		case R.id.tv_yl_topic_add:// 添加
			name = etName.getText().toString();
			if (Utils.isEmity(name)) {
				MeApplication.getMeApplication().showToast("话题名称不能为空");
			} else if (selectAdapter != null) {
				TopicBean topicBean = new TopicBean();
				// Every typed topic gets the same fixed id; they are told apart by name through
				// listString.
				topicBean.setTopicId("21");
				topicBean.setTopicName(name);
				listSelect.add(topicBean);
				selectAdapter.setData(listSelect);
				etName.setText("");

				// Recording the name lets onItemClick drop this topic, rather than move it to the
				// hot grid, when it is tapped in the chosen grid.
				listString.add(name);
			}
			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * GridView 的条目点击事件监听器
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		LogUtils.i("前 -> " + listSelect);
		switch (parent.getId()) {
		case R.id.gv_topic_select:// 已选择话题
			TopicBean topicBean = listSelect.get(position);
			// Example: tapping a loaded topic "A" appends it to the hot grid. Tapping a typed
			// topic "B" removes it and its name from listString without adding it to the hot grid.
			if (!listString.contains(topicBean.getTopicName())) {
				listHot.add(topicBean);
				hotAdapter.setData(listHot);
			}
			listString.remove(topicBean.getTopicName());
			listSelect.remove(position);

			selectAdapter.setData(listSelect);
			break;
		case R.id.gv_topic_hot:// 热门话题
			// Example: with hot [A, B, C], tapping position 1 appends B to the chosen grid and
			// leaves hot as [A, C].
			TopicBean topicBean1 = listHot.get(position);
			LogUtils.i("topicBean -> " + topicBean1);
			listSelect.add(topicBean1);
			selectAdapter.setData(listSelect);
			// Each adapter is set again on its grid after setData, so both grids are redrawn.
			gvSelect.setAdapter(selectAdapter);

			listHot.remove(position);
			hotAdapter.setData(listHot);
			gvHot.setAdapter(hotAdapter);
			break;
		}
		LogUtils.i("后 -> " + listSelect);
	}
}
