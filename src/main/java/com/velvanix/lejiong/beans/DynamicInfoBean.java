package com.velvanix.lejiong.beans;

import android.widget.ImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DynamicInfoBean implements Serializable 
{

	public UserBean userInfo;// 用户信息
	
	public String dynamicSelfAssessment="";// 自评
		
	public String dynamicBackgroundType="";// 背景图样式
	
	public String dynamicLocationMsg="";//  地理位置描述
	
	public String dynamicLat;// 坐标纬度
	
	public String dynamicLng;// 坐标经度
	
	public String dynamicUserId="";// 用户ID
	
	public String dynamicId;// 动态id
	
	public String dynamicLocationId="";// 所在学校ID (地理位置范围ID)
	
	public String dynamicThumbnailUrl="";// 预览图地址
	
	public String dynamicImageUrl="";// 图片地址
	
	public String dynamicVideoUrl="";// 视频地址
	
	public int dynamicPraiseCount;// 点赞数
	
	public int dynamicSmashCount;// 拍砖数
	
	public int dynamicReplyCount;// 回复数
	
	public int dynamicShareCount;// 分享数
	
	public int dynamicForwardCount;// 转发数
	
	public int dynamicHeat;// 热度
	
	public int dynamicType;// 动态发布类型
	
	public String dynamicApart;// 相距
	
	public String activityNumber;//活动编号
	
	/**
	 * On a new instance these three lists start empty, never null, so they can be appended to
	 * directly.
	 */
	public List< BarrageBean > barrageInfos = new ArrayList< BarrageBean >();// 弹幕
	
	public Date dynamicPublishTime;// 发布时间	
	
	public int dynamicReviewStatus;// 发布状态
	
	public List< PraiseUserInfoBean > praiseUsers=new ArrayList< PraiseUserInfoBean >();// 赞
	
	public List< SmashUserInfoBean > smashUsers=new ArrayList< SmashUserInfoBean >();// 拍砖
	
	/**
	 * isPraise and isSmash are boxed Boolean and default to null, so unboxing them while unset
	 * throws NullPointerException. isFouseOn starts false.
	 */
	public Boolean isPraise;// 是否赞过
	
	public Boolean isSmash;// 是否拍砖过
	
	public int readingQuantity;// 阅读量
	
	public String userSex;	// 用户性别
	
	public String userBirthday;// 用户生日
	
	public String userIndividualitySignature;// 个性签名
	
	//判断是否关注过
	public Boolean isFouseOn=false;
	/**
	 * Being transient, this view is left out of serialization and is null after deserializing.
	 */
	public transient ImageView tvAttention;
	
	/*
	 * 重写 类比较方法
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) 
	{
		if (o instanceof DynamicInfoBean) 
		{

			return this.userInfo.equals(((DynamicInfoBean) o).userInfo);
		}

		return super.equals(o);
	}
	
	// 哈希值
	@Override
	public int hashCode() 
	{
		// The hash depends only on userInfo, which must be non-null here or this throws
		// NullPointerException.
		return this.userInfo.hashCode();
	};	
	
	
}
