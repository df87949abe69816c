/*
 * Binds each DynamicInfoBean in the inherited mBeanList to a user card showing avatar, name,
 * signature, a sex-and-age badge and distance. The avatar loads through Glide tied to activity, as
 * an animated GIF when the URL contains ".gif" and otherwise as a static image with user_pic as
 * fallback. Age is the current year minus the birth year parsed from userBirthday. A bean with no
 * userInfo gets a cleared card that shows only its distance.
 */
package com.velvanix.lejiong.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TopicMoreAdapter extends MyBaseAdapter<DynamicInfoBean> {
	private List<DynamicInfoBean> listInfoBeans;
	private LayoutInflater mLayoutInflater;
	private Context context;
	private Activity activity;
	private int type;
	
	
	/**
	 * activity is the Glide lifecycle owner for avatar loads, and context is used only to get the
	 * inflater.
	 */
	public TopicMoreAdapter(Context context,Activity activity) {
		this.context = context;
		this.activity = activity;
		listInfoBeans = new ArrayList<DynamicInfoBean>();
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setType(int type) {
		this.type = type;
	}
	@Override
	protected View handleGetView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.item_topicmore,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		DynamicInfoBean dynamicInfoBean = mBeanList.get(position);
		UserBean userInfoBean = mBeanList.get(position).userInfo;

		if (userInfoBean != null) {
            // An empty avatar URL loads the bundled user_pic. A non-empty URL without ".gif" takes
            // the static path with a half-size thumbnail.
            if(!TextUtil.isEmpty(userInfoBean.userImageUrl) ){
                if (userInfoBean.userImageUrl == null
                        || userInfoBean.userImageUrl.equals("") || !userInfoBean.userImageUrl.contains(".gif")) {

                    Glide.with(activity).load(userInfoBean.userImageUrl)
                            .thumbnail(0.5f)
                            .error(R.drawable.user_pic)
                            .fallback(R.drawable.user_pic).into(holder.item_pic);
                } else {
                    Glide.with(activity).load(userInfoBean.userImageUrl).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(holder.item_pic);
                }
            }else {
                Glide.with(activity).load(R.drawable.user_pic)
                        .error(R.drawable.user_pic)
                        .error(R.drawable.user_pic)
                        .fallback(R.drawable.user_pic).into(holder.item_pic);
            }
		}
		// Every field is reset before the early return because a recycled card would otherwise
		// keep the previous user's name, signature and badge.
		if (userInfoBean == null) {
			Glide.with(activity).load(R.drawable.user_pic).into(holder.item_pic);
			holder.item_name.setText("");
			holder.item_sign.setText("");
			holder.sex_age.setSelected(false);
			holder.sex_age.setText("");
			holder.item_distance.setText(dynamicInfoBean.dynamicApart);
			return convertView;
		}
		holder.item_name.setTypeface(Util.getTypeface());
		holder.item_name.setText(userInfoBean.userName);

		Log.d("AAA", "个性签名+"+userInfoBean.userIndividualitySignature);
		holder.item_sign.setTypeface(Util.getTypeface());
		// A null or empty signature is replaced with a fixed placeholder text.
		if(userInfoBean.userIndividualitySignature==null||userInfoBean.userIndividualitySignature.equals("")){
			holder.item_sign.setText("这个人很懒，什么都没有留下");
		}else{
			holder.item_sign.setText(userInfoBean.userIndividualitySignature);
		}
		
		//计算年龄
    	Calendar cal = Calendar.getInstance();
		// The current year is the first four characters of the string Util.getTime returns for
		// now. The birthday must match "yyyy-MM-dd HH:mm:ss".
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long todaytime = System.currentTimeMillis();
		String today = Util.getTime(todaytime + "");
		String tempToday = today.substring(0, 4);
		int i = Integer.parseInt(tempToday);
		String strBirth = userInfoBean.userBirthday;
		Log.d("AAA", userInfoBean.userBirthday+"年龄");
		// A null or empty birthday sets the birth year to the current year, so the age shows as
		// "0". If parsing throws, the year stays 0 and the age equals the current year.
		int userBirthdayYear=0;
		try {
			if(strBirth!=null){
				if(!"".equals(strBirth)){

					Date sourceDt = df.parse(strBirth);
					cal.setTime(sourceDt);
					userBirthdayYear = cal.get(Calendar.YEAR);
				}else{
					userBirthdayYear = i;
				}
			}else{
				userBirthdayYear = i;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		LogUtils.debug("AAA", "计算年龄：========="+"i："+i+"====="+"userBirthdayYear:"+userBirthdayYear);
		// Only years are compared, so a current year Y and a birth year Y - 25 give "25", whatever
		// the month and day.
		String age = i-userBirthdayYear+"";

		holder.sex_age.setTypeface(Util.getTypeface());
		// "1" shows as male and selected. "0" and any other value show as female and not selected.
		// A null sex clears the view.
		if (userInfoBean.userSex != null) {
			//添加性别
			if(userInfoBean.userSex.equals("0")){
				holder.sex_age.setSelected(false);
				// The badge text pads the symbol and age with a space on each side.
				holder.sex_age.setText(" "+"♀"+age+" ");
			}else if(userInfoBean.userSex.equals("1")){
				holder.sex_age.setSelected(true);
				holder.sex_age.setText(" "+"♂"+age+" ");
			}else{
				holder.sex_age.setSelected(false);
				holder.sex_age.setText(" "+"♀"+age+" ");
			}
		} else {
			holder.sex_age.setSelected(false);
			holder.sex_age.setText("");
		}
		//添加距离
		holder.item_distance.setText(dynamicInfoBean.dynamicApart);
		return convertView;
	}
	
	class ViewHolder
	{
		CircleImageView item_pic;// 头像
		TextView item_name;// 名字
		TextView item_distance;
		TextView item_sign;
		TextView sex_age;
		ViewHolder(View view)
		{
			item_pic = (CircleImageView) view.findViewById(R.id.item_pic);
			item_name = (TextView) view.findViewById(R.id.item_name);
			item_distance = (TextView) view.findViewById(R.id.item_distance);
			item_sign = (TextView) view.findViewById(R.id.item_sign);
			sex_age = (TextView) view.findViewById(R.id.sex_age);
		}
	}

}
