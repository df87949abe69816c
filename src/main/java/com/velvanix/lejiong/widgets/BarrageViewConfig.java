/*
 * Holds the shared drawing settings for the barrage lanes. These are two translucent fill paints
 * made at construction, lane and spacing sizes derived from a view height, and three icon bitmaps
 * sized from a user-image width. setHeight reads userWidth, which only initDefeatBitmap sets. If
 * setHeight runs first, userWidth_Gif stays zero and the bitmaps are made at width zero.
 */
package com.velvanix.lejiong.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.utils.Util;

public class BarrageViewConfig {

	public int height=0;																		// 一行的高
	public int middlerow=0;
	public int topSpacing=0;																	//开始文字object y轴距离
	public int leftSpacing=0;																	//开始文字object x轴距离
	public int userWidth=0;																		// 用户图片
	public int userWidth_Gif =0;
	public int userWidth_GifTop =0;
	public int reduce_topSpacing=0;																// 简约 开始文字object y轴距离
	public int reduce_userWidth=0;																// 简约 用户图片
	public Paint paint;
	public Paint redPaint;
	public Paint paintFectf;
	public Context context;
/**
 * 	设置空心圆的偏差，
 * shift_down	x轴方向偏右
 * shift_left	x轴方向偏左
 * shift_up		x轴方向偏上
 */
	public int RECTF_SHIFT_DOWN=22;
	public int RECTF_SHIFT_UP=15;
	public int RECTF_SHIFT_LEFT=10;

	public static BarrageViewConfig barrageViewConfig;
	
	/**
	 * Lazily creates one shared instance with a double-checked lock. The Context of the first call
	 * is kept, and the Contexts passed on later calls are ignored.
	 */
	public static BarrageViewConfig getInstance(Context context){
		if(barrageViewConfig==null){
			synchronized (BarrageViewConfig.class) {
				if(barrageViewConfig==null){
					barrageViewConfig=new BarrageViewConfig(context);
				}
			}
		}
		return barrageViewConfig;
	}
	
	public Bitmap user_pic;		//用户图片
	public Bitmap za_pic;		//扎图片
	public Bitmap zan_pic;		//赞图片
	
	public BarrageViewConfig() {
		super();
		init();
	}
	
	
	public BarrageViewConfig(Context context) {
		super();
		this.context=context;
		init();
	}
	
	private void init(){
		
		redPaint=new Paint();
		redPaint.setStyle(Paint.Style.FILL);
		redPaint.setColor(Color.parseColor("#ffb200"));
		redPaint.setAntiAlias(true);
		// setAlpha runs after setColor, so it replaces the alpha taken from the color string and
		// the fill is drawn at 93 of 255 opacity.
		redPaint.setAlpha(93);
		
		
		paintFectf=new Paint();
		paintFectf.setStyle(Paint.Style.FILL);
		paintFectf.setColor(Color.BLACK);
		paintFectf.setAntiAlias(true);
		// This paint is likewise black at 92 of 255 opacity.
		paintFectf.setAlpha(92);
		
	}
	
	public Paint getPaintFectf() {
		return paintFectf;
	}

	public void setPaintFectf(Paint paintFectf) {
		this.paintFectf = paintFectf;
	}

	public Paint getRedPaint() {
		return redPaint;
	}

	public void setRedPaint(Paint redPaint) {
		this.redPaint = redPaint;
	}

	/**
	 * 设置获取到的泳道高，一行高为fh的1/9
	 */
	public void setHeight(int fh){
		// For example, fh = 900 gives height 100, middlerow 450 and userWidth_GifTop 900 - 135 =
		// 765.
		this.height=fh/9;
		this.middlerow=fh/2;

		this.topSpacing=Util.formatDipToPx(context, 12);
		this.leftSpacing=Util.formatDipToPx(context, 65);
		this.userWidth_Gif=(int) (this.userWidth*2.5);
		this.userWidth_GifTop = (int) (fh-fh*0.15);

		this.reduce_topSpacing=this.topSpacing/2;
		// Each bitmap is made only while it is still null, so the first of setHeight or
		// initDefeatBitmap to run fixes its size, and later calls with other sizes keep it.
		if(user_pic ==null){
			user_pic=Util.creatBitmap(R.drawable.user_pic, this.userWidth,this.userWidth);
		}
		if(za_pic ==null){
			za_pic=Util.creatBitmap(R.drawable.za_pic, this.reduce_userWidth,this.reduce_userWidth);
		}
		if(zan_pic==null){
			zan_pic=Util.creatBitmap(R.drawable.zan_pic, this.reduce_userWidth,this.reduce_userWidth);
		}
	}
	
	public void initDefeatBitmap(int userWidth){
		this.userWidth=userWidth;
		// For example, userWidth 80 gives reduce_userWidth 40, then 18, 24 and 20 for the three
		// fractions below, because the int casts truncate.
		this.reduce_userWidth=(int) (this.userWidth*0.5);
		this.reduce_userWidth045 = (int) (this.reduce_userWidth*0.45);
		this.reduce_userWidth06 = (int) (this.reduce_userWidth*0.6);
		this.reduce_userWidth05 = (int) (this.reduce_userWidth*0.5);
		
		if(user_pic ==null){
				user_pic=Util.creatBitmap(R.drawable.user_pic, this.userWidth,this.userWidth);
		}
		if(za_pic ==null){
			za_pic=Util.creatBitmap(R.drawable.za_pic, this.userWidth*0.5,this.userWidth*0.5);
		}
		if(zan_pic==null){
			zan_pic=Util.creatBitmap(R.drawable.zan_pic, this.userWidth*0.5,this.userWidth*0.5);
		}
	}
	

	public int reduce_userWidth045;
	public int reduce_userWidth06;
	public int reduce_userWidth05;
	
}
