/*
 * Custom TextView that paints a scrolling comment overlay for one DynamicInfoBean straight onto
 * its canvas, never drawing the TextView's own text. The overlay has a self-assessment line across
 * the top, avatars of praising and smashing users in rows 2 and 3, and barrage entries spread over
 * rows 4 to 9. setData stores the bean and zeroes height. The next onDraw then posts a message
 * whose handler runs initDataAndView, which sizes the rows from the view height, builds one Danmu
 * per item into messageMap and computes the wrap distances. Each onDraw draws every Danmu at its
 * base x minus its row's step, advances the steps while isStarting is true, and ends with
 * invalidate, so frames keep coming until setStopCanvas. Touches map y to a row and x to an
 * entry's range, then open a dialog for a barrage entry or the user page for an avatar.
 */
package com.velvanix.lejiong.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velvanix.lejiong.MyApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.adapter.HotAdapter;
import com.velvanix.lejiong.beans.BarrageBean;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.beans.PraiseUserInfoBean;
import com.velvanix.lejiong.beans.SmashUserInfoBean;
import com.velvanix.lejiong.utils.BitmapUtil;
import com.velvanix.lejiong.utils.EmojiUtil;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Row geometry: initDataAndView sets a band height of one ninth of the view height. Row r draws
 * with its baseline at r bands minus half a band and is shifted left by step[r-1]. Row 1 is the
 * self-assessment line, rows 2 and 3 hold praise and smash avatars under messageMap keys 1 and 2,
 * and rows 4 to 9 hold barrage entries under the same keys as their row.
 */
public class BarrageView extends TextView implements View.OnClickListener {
    /**
     * Animation modes passed to status(). star() reads them to move runway entries vertically, and
     * onDraw reads them to choose the direction of step[3..9]. A value that one of these methods
     * does not test takes that method's default branch.
     */
    public static final int ACTION_MISSILE=10001;//火箭
    public static final int ACTION_NORMAL=10000;//正常
    public static final int ACTION_RABBIT=10002;//兔子
    public static final int ACTION_BUBBLE=10003;//气泡
    public static final int ACTION_HAMMER=10004;//锤子
    public static final int ACTION_RETREAT =10005;//后退
    public static final int ACTION_FLOWERS=10006;//花花
    public static final int ACTION_CAT=10007;//猫
    public static final int ACTION_MUDHORSE=10008;//泥马
    public static final int ACTION_HAMMERTWO=10009;//对方砸了过来
    public static final int ACTION_RABBITTWO=10010;//放了兔子
    public static final int ACTION_FLOWERSTWO=100011;//送了花花
    public final String TAG="CustomTextViewTwo";
    private Context context;


    /**
     * Wrap distance for step[1] and step[2]. addPraiseUserInfoBeanAndSmashUserInfoBean sets it to
     * the longer of the praise and smash rows.
     */
    private float line_length;
    private Paint paint;
    /**
     * Shared instance from BarrageViewConfig.getInstance. It supplies avatar sizes, fallback and
     * badge bitmaps and the background paints, and initDataAndView hands it the avatar width
     * through initDefeatBitmap.
     */
    public BarrageViewConfig barrageViewConfig;

    /**
     * Comes from the screen width, not from getWidth(). Every x below is measured against it,
     * including the off-screen lead given to each row's first entry.
     */
    private float viewWidth=0;//屏幕宽度
    /**
     * Together with rightViewWidth this bounds star(): an entry is painted only while its shifted
     * x lies between minus half a screen and one and a half screens.
     */
    private float leftViewWidth=0;//(半个)左屏幕宽度
    private float rightViewWidth=0;//右边界(一个半屏)
    private float twoViewWidth=0;//两屏
    public float displayView;//一个屏幕宽度(像素)
    private float twoWidth=0;//两屏
    private float threeWidth=0;//三屏
    /**
     * Per-row horizontal offsets, subtracted from each entry's base x every frame. Index 0 moves
     * the self-assessment line, indexes 1 and 2 move the praise and smash rows, and runway row r
     * uses index r-1.
     */
    private float[] step={0,0,0,0,0,0,0,0,0,0};
    /**
     * Pixels added to the matching step per frame while scrolling, so each runway row moves at its
     * own speed; for example row 4 moves 3.2 px and row 9 moves 4.4 px per frame.
     */
    private float[] stepAdd={2.5f,2f,2f,3.2f,3.7f,3.5f,3.9f,3.3f,4.4f,6.2f};

    private float y=0;//文字y坐标
    private String text;//整个文本
    /**
     * Only gates the step advance in onDraw. Entries are still redrawn every frame while it is
     * false, so the display freezes in place.
     */
    public boolean isStarting=false;//是否开始动画
    private float textLength;//文本的宽度(像素)
    /**
     * Starting x of the self-assessment line, one screen plus its own width, so the line enters
     * from beyond the right edge; initDataAndView recomputes it once the text is set.
     */
    private float temp_view_plus_text_length;//ViewWidth+textWidth;

    /**
     * Time in milliseconds of the last tap accepted by clickInterval; 0 means no tap has been
     * accepted yet.
     */
    public long ontclicksTime=0;

    /**
     * Band height in pixels. While it is zero the rows are not laid out and each onDraw posts an
     * init message, and setData sets it back to zero to force a relayout for the new data.
     */
    private int height=0;//一行的高度
    private int middlerow=0;//半行高度
    /**
     * Vertical padding of the rounded backgrounds, 20 dp in pixels after init; it is also added to
     * the gap between neighbouring runway entries.
     */
    private int topSpacing=0;//上线条的间距;
    /**
     * Emoji bitmaps for the self-assessment line, with x offsets relative to where that line
     * starts.
     */
    private List<EmojiBean> topEmojiBeanList=new ArrayList<EmojiBean>();//顶部评判文本表情坐标集合
    /**
     * Avatar size, 0.8 of a band. It stays 0 before initDataAndView, and setGifUserImage loads
     * nothing while it is 0.
     */
    private int userWidth=0;//用户像素宽度
    /**
     * Both values are 30 px. shockScope is the hammer bounce height; scope is the per-frame
     * vertical travel of bubble and missile entries and the extra backward travel per frame under
     * ACTION_RABBIT.
     */
    private float shockScope=30;//振动范围
    private float scope=30;//矢量范围


    /**
     * Filled asynchronously by setGifUserImage, and set back to null by onDraw once it has crossed
     * the view.
     */
    private Bitmap gifUserImage=null;//Gif临时用户图片
    private float gifUserImageStep=1;//Gif临时用户步进量

    //高度未初始化时在消息中初始化数据
    private Handler mHandler=new Handler(){
        // The handler comes from the no-argument constructor, so it runs on the looper of the
        // thread that created the view. Message 1, sent by onDraw while height is 0, runs
        // initDataAndView after the current frame returns.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    initDataAndView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Guard for initDataAndView. It is false while a run is in progress and true again at its end;
     * a call that finds it false only invalidates.
     */
    private Boolean isInitLock=true;

    Random random=new Random();
    Boolean isOverallHide=false;//整体移出屏幕
    int position;
    /**
     * When true, onDraw returns at once without calling invalidate, which ends the redraw loop
     * until setStartCanvas.
     */
    Boolean isStopCanvas=false;
    /**
     * Frame counter that only drives a debug log about once every thousand frames.
     */
    private int tepint=0;

    /**
     * Keys 0 to 9 are created by initDataAndView. addBarrageBean and
     * addPraiseUserInfoBeanAndSmashUserInfoBean read keys from this map, so they need a completed
     * init.
     */
    private Map<Integer, List<Danmu>> messageMap=new HashMap<Integer, List<Danmu>>();
    private List<String> map=new ArrayList<String>();
    /**
     * Travel limit for step[3..9]: the farthest base x plus 1.4 screens. Once a forward offset
     * passes it, the runway rows restart.
     */
    private float maxLength=0;
    /**
     * Minimum gap in milliseconds between accepted taps, checked on ACTION_UP.
     */
    public final int CLICKINTERVAL_TIME=200;

    /**
     * Self-assessment text after findString has replaced each emoji token with three spaces.
     * drawSelfText paints this field, not the view's own text.
     */
    private String dynamicSelfAssessment="";//自我评判

    public DynamicInfoBean dynamicInfoBean;
    private Boolean isWholeRefresh=true;
    /**
     * Callback for the tap dialog. operationType is 0 for praise, 1 for smash and 2 for comment,
     * and it comes with the tapped entry's index into barrageInfos and the holder given to
     * setBarrageViewBack.
     */
    public static interface BarrageViewBack{
        void viewBack(DynamicInfoBean dynamicInfoBean, int position, int operationType, HotAdapter.ViewHolder viewHolder);

    }
    /**
     * 刷新类型
     */
    public final int REFRESH_ALL=1;
    /**
     * Values for the type argument of addPraiseUserInfoBeanAndSmashUserInfoBean: REFRESH_ALL
     * rebuilds both avatar rows, and each of the other two rebuilds only its own row.
     */
    public final int REFRESH_PRAISEUSER=2;//赞
    public final int REFRESH_SMASHUSER=3;//砸


    public BarrageViewBack barrageViewBack;
    public HotAdapter.ViewHolder viewHolder;
    /**
     * Must be called before any dialog button is tapped, because those buttons call
     * barrageViewBack directly.
     */
    public void setBarrageViewBack(BarrageViewBack barrageViewBack,HotAdapter.ViewHolder viewHolder) {
        this.barrageViewBack = barrageViewBack;
        this.viewHolder=viewHolder;
    }

    /**
     * One drawable entry: either a barrage message with its avatar or, in rows 2 and 3, a user's
     * avatar alone. x is a base position, and the drawn position is x minus the row's step.
     */
    private class Danmu {
        private String contentText="";//弹幕内容
        /**
         * Avatar image address, which is also the key under which BitmapUtil caches the rounded
         * copy.
         */
        private String bitmap=null;//用户头像字符串
        private float textLength=0;//内容长度
        private float x;//该用户的坐标
        private float y;//该用户的坐标
        /**
         * Row number 1 to 9. The values 2 and 3 select the avatar-only drawing path, and any other
         * value selects the runway path.
         */
        private int rows;//行数
        private int rowsY;//行数坐标
        private float canvasY;//真实Y坐标
        /**
         * Index of the source bean in barrageInfos, praiseUsers or smashUsers; the tap handler
         * uses it to look up content and user ids.
         */
        private int position;//位置

        private Boolean isShock=false;//是否震动
        /**
         * Per-entry frame counter for vertical motion in star(). It grows while a moving status is
         * set and returns to 0 under any other status.
         */
        private float shockTime=0;//震动时间;

        private List<EmojiBean> emojiBeanList=new ArrayList<EmojiBean>();//表情坐标集合
        private List<EmojiBean> topEmojiBeanList=new ArrayList<EmojiBean>();//顶部评判文本表情坐标集合
        private Bitmap icon_bitmap=null;
        String userId="";
        /**
         * Set by addBarrageBean so that star() fills the background with redPaint instead of
         * paintFectf.
         */
        private Boolean isNew=false;
        public Danmu(){

        }
        /**
         * Callers always pass x, y and rows of 0 and set rows, rowsY, canvasY and x afterwards.
         * The avatar is taken from BitmapUtil's cache when present and otherwise fetched in the
         * background; star() draws user_pic until icon_bitmap is filled.
         */
        public Danmu(String text, String bitmap, float x, float y, int rows) {
            this.contentText = text;
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
            this.rows = rows;
            icon_bitmap= BitmapUtil.getinstance().getBitmap(bitmap);
            if (icon_bitmap==null) {
                // Glide loads into a throwaway ImageView sized to barrageViewConfig.userWidth, and
                // only the listener's side effects are used. Returning false lets Glide continue
                // its normal handling.
                Glide.with(context).load(bitmap).asBitmap().override(barrageViewConfig.userWidth, barrageViewConfig.userWidth).listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        LogUtils.debug("onResourceReady", resource.getByteCount() + "--初始大小--");
                        // The bitmap is stored with corner radius 15 and read back from the cache,
                        // so icon_bitmap holds the cached copy rather than the raw resource.
                        BitmapUtil.getinstance().saveBitmapSD(bitmap, Util.GetRoundedCornerBitmap(resource, context, 15));
                        icon_bitmap=BitmapUtil.getinstance().getBitmap(bitmap);
                        LogUtils.debug("onResourceReady", icon_bitmap.getByteCount() + "---" + bitmap + "--加载");
                        return false;
                    }
                }).into(new ImageView(context));
            }
            // These setText calls change the view's own text, which onDraw never paints because it
            // does not call super.onDraw; the entry itself is drawn from its fields.
            setText("      ");//设置为空白填充
            // Width of three spaces, used both as the gap findString leaves for each emoji bitmap
            // and as the size requested for that bitmap.
            float textLength1 = paint.measureText("   ");
            LogUtils.debug("calculateEmoji","text像素文本="+text+";准备替换的空文本长度="+textLength1);
            // text here is the constructor parameter, which hides the outer field of the same
            // name. findString also replaces contentText when it finds a token.
            emojiBeanList=findString(text,textLength1);
            setText(contentText);//再设置回替换后的文本
            // Measured after the replacement, so each emoji counts as three spaces when the
            // background is sized.
            textLength = paint.measureText(contentText);

        }
        public String getContentText() {
            return contentText;
        }

        public void setContentText(String contentText) {
            this.contentText = contentText;
        }

        public String getBitmap() {
            return bitmap;
        }

        public void setBitmap(String bitmap) {
            this.bitmap = bitmap;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public int getRows() {
            return rows;
        }

        public void setRows(int rows) {
            this.rows = rows;
        }

        public float getTextLength() {
            return textLength;
        }

        public void setTextLength(float textLength) {
            this.textLength = textLength;
        }

        public Boolean getIsShock() {
            return isShock;
        }

        public void setIsShock(Boolean isShock) {
            this.isShock = isShock;
        }

        public float getShockTime() {
            return shockTime;
        }

        public void setShockTime(float shockTime) {
            this.shockTime = shockTime;
        }

        public List<EmojiBean> getEmojiBeanList() {
            return emojiBeanList;
        }

        public void setEmojiBeanList(List<EmojiBean> emojiBeanList) {
            this.emojiBeanList = emojiBeanList;
        }

        public List<EmojiBean> getTopEmojiBeanList() {
            return topEmojiBeanList;
        }

        public void setTopEmojiBeanList(List<EmojiBean> topEmojiBeanList) {
            this.topEmojiBeanList = topEmojiBeanList;
        }
        public Bitmap getIcon_bitmap() {
            return icon_bitmap;
        }

        public void setIcon_bitmap(Bitmap icon_bitmap) {
            this.icon_bitmap = icon_bitmap;
        }


        public int getRowsY(){
            return rowsY;
        }
        public float getCanvasY(){
            return canvasY;
        }

        public  int getPosition(){
            return position;
        }

        /**
         * Finds each '[' closed by a ']' fewer than seven characters later, records where its
         * bitmap goes and replaces the token with three spaces. The x offset is the width before
         * '[', plus half the token's width, minus 0.8 of the gap width. Example with 10 px per
         * character and a 12 px gap: in "ab[cat]d" the '[' sits at 20 px and the ']' at 60 px, so
         * starX is 20 + 20 - 9.6 = 30.4, endX is 42.4, and the text becomes "ab   d".
         */
        public List<EmojiBean> findString(String text, float textLength){
            LogUtils.debug("newcalculateEmoji","findString字符串text="+text);
            List<EmojiBean> emojiBeanList=new ArrayList<EmojiBean>();
            float lenth;
            float [] record;
            float startX=0;
            float  endX ;
            int k = 0;//中括号[的下标
            int size = text.length();
            char startF='[';
            char endF=']';
            char charString;
            // Text without any '[' is left as it is, and an empty list is returned.
            if (text.contains(String.valueOf(startF))) {
                // record[j] caches the width of character j, so the start and end offsets are
                // prefix sums over it.
                record = new float[size];
                for (int i = 0; i < size; i++) {
                    charString = text.charAt(i);
                    lenth = paint.measureText(String.valueOf(charString));//计算字符串宽度
                    record[i] = lenth;
                    LogUtils.debug("newcalculateEmoji", "for字符串=" + charString + "-lenth-" + lenth + ";i=" + i);
                    if (charString == startF) {//开始
                        startX = 0;
                        k = i;
                        for (int j = 0; j < i; j++) {
                            startX += record[j];
                        }

                    } else if (charString == endF && i - k < 7) {//结束，且与[的距离小于7
                        endX = 0;
                        for (int j = 0; j < i; j++) {
                            endX += record[j];
                        }
                        EmojiBean emojiBean = new EmojiBean();
                        startX = (float) (startX + (((endX - startX) / 2) - (textLength * 0.8)));
                        emojiBean.setStarX(startX);
                        emojiBean.setEndX(startX + textLength);
                        String emojiBeanStr = String.valueOf(text.subSequence(k, i + 1));//定位到表情字符串
                        emojiBean.setCharacter(emojiBeanStr);
                        LogUtils.debug("newcalculateEmoji","替换前="+text+";替换="+emojiBeanStr);
                        // The token becomes three spaces, the width the caller measured as
                        // textLength, so the drawn text leaves a gap for the bitmap. The token is
                        // replaced at its own index, taken literally.
                        text = text.substring(0, k) + "   " + text.substring(i + 1);//设置表情字符串为空白填充
                        LogUtils.debug("newcalculateEmoji","替换后台="+text);
                        LogUtils.debug("newcalculateEmoji","表情节点字符串="+emojiBeanStr);
                        LogUtils.debug("newcalculateEmoji","startX="+startX+";endX="+endX+";textLength="+textLength);
                        // The scan resumes at the character after the old '[', on the new
                        // text. record grows when the new text is longer than it.
                        i = k;//位置重定位
                        size = text.length();//新的文本长度
                        if (size > record.length) {
                            record = Arrays.copyOf(record, size);
                        }
                        // Uses the cached drawable for this exact token, or a fixed entry from
                        // MyApplication.mNormalEmojiLists when the token is not in the cache.
                        if (EmojiUtil.getInstance().cacheDrawable.containsKey(emojiBean.getCharacter())) {
                            emojiBean.setBitmap(EmojiUtil.getInstance().cacheDrawable.get(emojiBean.getCharacter()).getBitmap(textLength));
                        }else{
                            emojiBean.setBitmap(MyApplication.mNormalEmojiLists.get(1).get(1).getBitmap(textLength));
                        }
                        emojiBeanList.add(emojiBean);

                    }

                }
                this.contentText=text;//修改成含空白填充的文本
            }

            return emojiBeanList;
        }
        public void setRowsY(int rowsY) {
            this.rowsY = rowsY;
        }
        public void setPosition(int position) {
            this.position = position;
        }
        public void setCanvasY(float canvasY) {
            this.canvasY = canvasY;
        }

        /**
         * Draws this entry for the current frame. Runway rows get a vertical offset from status
         * and shockTime, then a background, emoji bitmaps, text and an avatar left of the text.
         * Rows 2 and 3 draw only an avatar and a praise or smash badge.
         */
        public void star(Canvas canvas){
            if((rows!=2)&&(rows!=3)){//正常跑
                float x = (this.x - step[rows-1]);
                float canvasY;//真实Y坐标
                // Bubble rises 30 px per frame, missile and HAMMERTWO sink 30 px per frame and
                // flowers sink 10 px per frame, with no limit while the status lasts. shockTime is
                // cleared only by a status outside these cases, so switching between two moving
                // statuses keeps the accumulated offset.
                if(ACTION_BUBBLE==status){//泡泡
                    canvasY = this.canvasY - (shockTime* scope);//往上浮动
                    shockTime++;
                }else if(ACTION_HAMMER==status){//锤子，上下抖动
                   // Hammer bounce: shockTime 0 to 5 draws 30 px above the baseline, and 6 or more
                   // draws 30 px below. When it exceeds 10 it is set to 0 before the increment, so
                   // later cycles run 1 to 11, five frames up and six down.
                   if (shockTime>5) {
                        if(shockTime>10){
                            shockTime=0;
                        }
                        canvasY = this.canvasY + shockScope;//抬起落下
                    }else{
                        canvasY = this.canvasY - shockScope;//抬起落下
                   }
                   shockTime++;
                }else if(ACTION_MISSILE==status){//火箭
                    canvasY = this.canvasY + (shockTime* scope);//往下移动
                    shockTime++;
                }else if(ACTION_HAMMERTWO==status){//对方砸过来
                    canvasY = this.canvasY + (shockTime* scope);//往下移动
                    shockTime++;
                }else if(ACTION_FLOWERS==status){//花花
                    canvasY = this.canvasY + (shockTime* 10);//往下移动
                    shockTime++;
                }
                else{
                    canvasY = this.canvasY;//原位置
                    shockTime=0;
                }

                // The vertical state has already advanced above, so entries outside the window
                // keep counting even though nothing is drawn for them.
                if(x<=-leftViewWidth||x>=rightViewWidth){
                    return;//超出需要画的范围返回
                }


                // An entry with empty content draws only its avatar, without background or emoji.
                if (contentText!=null&&!contentText.equals("")) {
                    // The background spans from 25 px left of x to 20 px right of the text, and
                    // from topSpacing above the baseline to half of it below.
                    RectF oval3 = new RectF(x-25, canvasY -topSpacing, x+textLength+20, canvasY +(topSpacing/2));

                    canvas.drawRoundRect(oval3, 20, 15, isNew?barrageViewConfig.redPaint:barrageViewConfig.paintFectf);
                    for (EmojiBean emojiBean1 : emojiBeanList) {//画表情
                        // Emoji offsets come from findString and are relative to x, the same
                        // origin as the text, which is drawn 5 px to its right.
                        canvas.drawBitmap(emojiBean1.getBitmap(), x+emojiBean1.starX,canvasY - barrageViewConfig.reduce_userWidth,null);
                    }
                    canvas.drawText(contentText, x+5, canvasY, paint);

                }

                // Falls back to user_pic while the avatar is not loaded or has been recycled. The
                // avatar sits one avatar width left of x and 0.7 of that width above the baseline.
                canvas.drawBitmap((icon_bitmap!=null&&!icon_bitmap.isRecycled())?icon_bitmap:barrageViewConfig.user_pic,x-barrageViewConfig.userWidth, canvasY -(int)(barrageViewConfig.userWidth*0.7),null);

            }else{//顶部跟着跑
                // Avatar rows use the stored canvasY, so status never moves them vertically; the
                // badge is offset from the avatar by reduce_userWidth and reduce_userWidth045.
                float x = this.x - step[rows-1];
                canvas.drawBitmap((icon_bitmap!=null&&!icon_bitmap.isRecycled())?icon_bitmap:barrageViewConfig.user_pic,x-barrageViewConfig.userWidth,canvasY-barrageViewConfig.reduce_userWidth,null);
                if(rows==2){
                    canvas.drawBitmap(barrageViewConfig.zan_pic,x-barrageViewConfig.reduce_userWidth-barrageViewConfig.reduce_userWidth045,canvasY-barrageViewConfig.reduce_userWidth045-barrageViewConfig.reduce_userWidth,null);
                }else{
                    canvas.drawBitmap(barrageViewConfig.za_pic,x-barrageViewConfig.reduce_userWidth-barrageViewConfig.reduce_userWidth045,canvasY-barrageViewConfig.reduce_userWidth045-barrageViewConfig.reduce_userWidth,null);
                }
            }

        }

        /**
         * 是否在绘制区域右半部分之外
         * @return
         */
        private Boolean getPaintingArea(){
            // True once the shifted x is past three quarters of a screen, because rightViewWidth
            // is one and a half screens.
            float x = this.x - step[rows-1];
            if (x>rightViewWidth*0.5) {
                return true;
            }else{
                return false;
            }
        }
        /**
         * 是否在当前可视区域
         */
        private Boolean getcurrentPaintingArea(){
            // True while the shifted x lies strictly inside one screen width.
            float x = this.x - step[rows-1];
            if (x>0&&x<viewWidth) {
                return true;
            }else{
                return false;
            }
        }

        /**
         * 获取像素范围
         *
         * @return
         */
        public  float[] getRangeX() {
            // Returns the tap range in view coordinates. For runway rows, left is x minus 1.3
            // avatar widths (1.5 when there is no text) and right is x plus 1.2 times the text
            // width, both shifted by the row's step. Example: x 1000, avatar 80, text 200 and step
            // 300 give 1000 - 104 - 300 = 596 and 1240 - 300 = 940.
            float[] point=new float[2];
            if((rows!=2)&&(rows!=3)){//跑道的X坐标
                point[0]=(this.x-(int)(barrageViewConfig.userWidth*(textLength==0?1.5:1.3)))-step[rows-1];//像素的x范围
                point[1]=((int)(this.x+(textLength==0?barrageViewConfig.reduce_userWidth:textLength*1.2)))-step[rows-1];//像素的x范围
            }else {//顶行
                point[0]=((this.x))-step[rows-1]-barrageViewConfig.reduce_userWidth;
                point[1]=((int)(this.x+barrageViewConfig.reduce_userWidth))-step[rows-1];
            }
            return point;
        }
        /**
         * Marks an entry added by addBarrageBean; the mark stays for the life of the object.
         */
        public void  setIsNew(){
            isNew=true;
        }

    }
    /**
     * Each constructor runs initView, which sets up the paint and the screen-based widths; row
     * sizes wait for initDataAndView.
     */
    public BarrageView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();

    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();

    }

    /**
     * Current animation mode. Its default of 0 matches none of the ACTION values, so runway rows
     * scroll forward with no vertical offset until status() is called.
     */
    private int status;

    public void status(int status) {
        this.status = status;

    }

    /**
     * Configures the TextView's own paint, which every Danmu and the self-assessment line also
     * draw with, and computes screen-based widths. The text, textLength and
     * temp_view_plus_text_length set here are replaced later by initDataAndView.
     */
    private void initView(){
        paint = getPaint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(Util.sp2px(context, 15));
        paint.setTypeface(Util.getTypeface());//设置字体

        barrageViewConfig= BarrageViewConfig.getInstance(context);

        text = this.getText().toString();
        textLength = paint.measureText(text);
        viewWidth= ScreenManager.getScreenManager().getScreenWidth();
        displayView=viewWidth;
        leftViewWidth=(int)(viewWidth*0.5);
        rightViewWidth=viewWidth+leftViewWidth;
        twoViewWidth=viewWidth+viewWidth;
        temp_view_plus_text_length = viewWidth+textLength;

        y=getTextSize()+getPaddingTop();


        y= (float) (y+(getTextSize()*0.1));
        this.setOnClickListener(this);
    }


    /**
     * 开始播放
     */
    public void startScroll() {
        // Steps start advancing on the next frame; entries are drawn either way.
        isStarting = true;
        invalidate();
    }

    /**
     * 停止播放
     */
    public void stopScroll() {
        isStarting = false;
        invalidate();
    }


    /**
     * Loads a larger avatar, 2.5 avatar widths with corner radius 35, which onDraw slides across
     * from 85 percent of one band's height downward. The position is reset to 0 even when nothing
     * is loaded, so a previous image restarts from the left edge until the new one arrives.
     */
    public void setGifUserImage(String bitmap){
        if(userWidth!=0) {
            Glide.with(context).load(bitmap).asBitmap().override((int)(userWidth *2.5), (int)(userWidth *2.5)).listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    gifUserImage= Util.GetRoundedCornerBitmap(bitmap, context, 35);
                    return false;
                }
            }).into(new ImageView(context));
        }
        gifUserImageStep =0;
    }

    /**
     * Draws one frame and schedules the next: all entries, then the self-assessment line, the step
     * advance and the sliding avatar image. It ends with invalidate, so it redraws continuously
     * until isStopCanvas is set, and it never calls super.onDraw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if(isStopCanvas){//是否停止画布
            return;
        }

        // Posted every frame while height is 0. initDataAndView returns early without a bean and
        // leaves height at 0 when the view is shorter than 9 px, so the posting continues in both
        // cases.
        if(height==0){
            mHandler.sendEmptyMessage(1);
        }
        canvas.save();

        if (tepint>1000){
            tepint=0;
            LogUtils.debug("tepint","position="+position);
        }
        tepint++;

        // Before init the map is empty and no entry is drawn.
        Set set = messageMap.keySet();
        Iterator iterator = set.iterator();

        while (iterator.hasNext()) {
            Integer key= (Integer) iterator.next();
            List<Danmu> messageList = messageMap.get(key);
            int size=messageList.size();
            for (int i = 0; i <size ; i++) {
                Danmu danmu = messageList.get(i);
                danmu.star(canvas);//开始画
            }
        }

        drawSelfText(canvas);//顶部自我评判
            if (isStarting == true) {

                // The self-assessment line wraps when step[0] passes the screen width plus twice
                // its text width, which is when its x reaches minus its width. Example: a 1080 px
                // screen and 300 px of text wrap after 1680 px, about 672 frames at 2.5 px per
                // frame.
                if (step[0] > (temp_view_plus_text_length+textLength)) {
                    step[0] = 0;
                }else {
                    step[0] += stepAdd[0];
                }
                // The praise and smash rows share one reset keyed on step[1], so both restart
                // together even when they differ in length.
                if (step[1] > line_length) {
                    step[1]=0;
                    step[2]=0;
                } else {
                        step[1] += stepAdd[1];
                        step[2] += stepAdd[2];

                }

                // Cleared each frame; only the forward branch below can set it.
                isOverallHide=false;

                // Runway offsets for indexes 3 to 9 follow status. Moving backward under retreat,
                // missile or rabbit has no lower bound.
                for (int i = 3; i < step.length; i++) {

                     if(status==ACTION_RETREAT){//后退
                         step[i] -=stepAdd[i];
                     }else if(status==ACTION_MISSILE){//火箭
                         step[i] -=stepAdd[i];
                     }else if(status==ACTION_RABBIT){//兔子
                         step[i] -=(stepAdd[i]+scope);
                     }
                     else if(status==ACTION_BUBBLE||status==ACTION_HAMMER||status==ACTION_FLOWERS
                             ||status==ACTION_CAT||status==ACTION_MUDHORSE){
                         //这些动作不改变X轴步进
                     }
                     else {//默认向前推进
                        // Forward: once an offset exceeds maxLength, the flag resets all of
                        // step[3..9] to 0 at once, and rows with a higher index are then advanced
                        // again in the same pass. Example: step[5] crossing maxLength zeroes every
                        // runway offset, then step[6] to step[9] each gain one increment.
                        step[i] +=stepAdd[i];
                        if (step[i] > maxLength) {//至右边界
                          isOverallHide=true;
                        }else{
                           isOverallHide=false;
                        }

                    }

                    if (isOverallHide) {
                        for (int j = 3; j < 10; j++) {//重置
                            step[j]=0;
                        }
                    }
                }


            }
            // The image is drawn at x equal to the step minus its width, so it enters from the
            // left, and it is cleared once the step exceeds the view width plus the image width.
            if (gifUserImage!=null) {
                canvas.drawBitmap(gifUserImage==null?barrageViewConfig.user_pic:gifUserImage, gifUserImageStep -gifUserImage.getWidth(), (int) (height - (height * 0.15)), null);
                gifUserImageStep+=6;
                if (gifUserImageStep>getWidth()+gifUserImage.getWidth()) {
                    gifUserImage = null;
                    gifUserImageStep =0;
                }
            }


        canvas.restore();

        invalidate();


    }

    /**
     * 画自我评判
     * @param canvas
     */
    private void drawSelfText(Canvas canvas) {
        // x is the screen width plus the text width minus step[0], so the line starts past the
        // right edge and slides left. It draws at a baseline of half a band, with the background
        // sized by textLength and the emoji placed at offsets from topEmojiBeanList relative to x.
        float x = temp_view_plus_text_length-step[0];
        RectF oval3 = new RectF(x-25, middlerow -topSpacing, x+textLength+20, middlerow +(topSpacing/2));//顶线横条
        canvas.drawRoundRect(oval3, 20, 15, barrageViewConfig.paintFectf);
        canvas.drawText(dynamicSelfAssessment, x, middlerow, paint);
        int size=topEmojiBeanList.size();
        for (int i = 0; i <size ; i++) {
            canvas.drawBitmap(topEmojiBeanList.get(i).getBitmap(),topEmojiBeanList.get(i).starX+x,middlerow - barrageViewConfig.reduce_userWidth,null);
        }
    }

    /**
     * 判断和计算表情坐标及模块化
     */
    public List<EmojiBean> findString(String text, float textLength){
        // Same token scan and spacing rule as Danmu.findString, but the replaced text goes into
        // dynamicSelfAssessment, and the returned offsets are relative to the start of the top
        // line.
        LogUtils.debug("newcalculateEmojiTop","findString字符串text="+text);
        List<EmojiBean> emojiBeanList=new ArrayList<EmojiBean>();
        float lenth;
        float [] record;
        float startX=0;
        float  endX ;
        int k = 0;//中括号[的下标
        int size = text.length();
        char startF='[';
        char endF=']';
        char charString;
        if (text.contains(String.valueOf(startF))) {
            record = new float[size];
            for (int i = 0; i < size; i++) {
                charString = text.charAt(i);
                lenth = paint.measureText(String.valueOf(charString));//计算字符串宽度
                record[i] = lenth;
                LogUtils.debug("newcalculateEmojiTop", "for字符串=" + charString + "-lenth-" + lenth + ";i=" + i);
                if (charString == startF) {//开始
                    startX = 0;
                    k = i;
                    for (int j = 0; j < i; j++) {
                        startX += record[j];
                    }

                } else if (charString == endF && i - k < 7) {//结束，且与[的距离小于7
                    endX = 0;
                    for (int j = 0; j < i; j++) {
                        endX += record[j];
                    }
                    EmojiBean emojiBean = new EmojiBean();
                    startX = (float) (startX + (((endX - startX) / 2) - (textLength * 0.8)));
                    emojiBean.setStarX(startX);
                    emojiBean.setEndX(startX + textLength);
                    String emojiBeanStr = String.valueOf(text.subSequence(k, i + 1));//定位到表情字符串
                    emojiBean.setCharacter(emojiBeanStr);
                    LogUtils.debug("newcalculateEmojiTop","替换前="+text+";替换="+emojiBeanStr);
                    text = text.substring(0, k) + "   " + text.substring(i + 1);//设置表情字符串为空白填充
                    LogUtils.debug("newcalculateEmojiTop","替换后台="+text);
                    LogUtils.debug("newcalculateEmojiTop","表情节点字符串="+emojiBeanStr);
                    LogUtils.debug("newcalculateEmojiTop","startX="+startX+";endX="+endX+";textLength="+textLength);
                    i = k;//位置重定位
                    size = text.length();//新的文本长度
                    if (size > record.length) {
                        record = Arrays.copyOf(record, size);
                    }
                    if (EmojiUtil.getInstance().cacheDrawable.containsKey(emojiBean.getCharacter())) {
                        emojiBean.setBitmap(EmojiUtil.getInstance().cacheDrawable.get(emojiBean.getCharacter()).getBitmap(textLength));
                    }else{
                        emojiBean.setBitmap(MyApplication.mNormalEmojiLists.get(1).get(1).getBitmap(textLength));
                    }
                    emojiBeanList.add(emojiBean);

                }

            }
            this.dynamicSelfAssessment=text;//替换后返回
        }
        LogUtils.debug("newcalculateEmojiTop","最新字符="+text);
        return emojiBeanList;
    }

    @Override
    public void onClick(View view) {
        if (isStarting) {
            stopScroll();
        } else {
            startScroll();
        }
    }

    public void setData(DynamicInfoBean dynamicInfoBean,int position){
        // Requires barrageInfos, praiseUsers and smashUsers to be non-null, since their sizes are
        // logged. Zeroing height makes the next onDraw rebuild all rows for this bean.
        this.dynamicInfoBean=dynamicInfoBean;
        this.height = 0;
        this.position=position;
        LogUtils.debug(TAG,"--dynamicInfoBean.barrageInfos--"+dynamicInfoBean.barrageInfos.size());
        LogUtils.debug(TAG,"--dynamicInfoBean.praiseUsers--"+dynamicInfoBean.praiseUsers.size());
        LogUtils.debug(TAG,"--dynamicInfoBean.smashUsers--"+dynamicInfoBean.smashUsers.size());
    }

    /**
     * 通知刷新屏幕
     */
    public void notification() {
        // Only requests a frame; changed data reaches the rows through setData or addBarrageBean.
        invalidate();
    }

    /**
     *
     * 操作增加一个弹幕
     */
    public void addBarrageBean(BarrageBean barrageBean){
        // Appends one new entry to row 4, records the bean in barrageInfos and marks the entry so
        // it draws with the red background. Needs a finished initDataAndView, because it reads
        // messageMap key 4 and dynamicInfoBean.
        LogUtils.debug("addBarrageBean","--操作开始---");
        float beforeOneX = 0;//上一个X
        float beforeOneLength = 0;//上一个的长度
        LogUtils.debug("addBarrageBean","--未替换成功绘画区域---");
        int rand = 4;
        Danmu danmu= new Danmu(barrageBean.barrageDisplayContent, barrageBean.barrageDisplayImageUrl, 0, 0, 0);
        // The index is taken before the bean is appended, so it equals the bean's position in
        // barrageInfos.
        danmu.setPosition(dynamicInfoBean.barrageInfos.size());
        dynamicInfoBean.barrageInfos.add(barrageBean);
        danmu.setIsNew();
        danmu.rows = rand;
        danmu.rowsY = height * rand;
        danmu.setCanvasY(danmu.rowsY - middlerow);
        int index = rand;
        int size = messageMap.get(index).size();
        if (size > 0) {
            Danmu beforeDanmu = messageMap.get(index).get(size - 1);
            beforeOneX = beforeDanmu.x;
            beforeOneLength = beforeDanmu.textLength;
        }
        // The x assignment below places the entry after the last one in row 4 using base x values,
        // independent of the current step. Example: last x 1500 with width 200, avatar 80,
        // topSpacing 60 and new text width 150 give 1500 + 200 + 80 + 60 + 150 = 1990. An empty
        // row adds one screen width instead of a previous entry.
        LogUtils.debug("addBarrageBean", "索引=" + index + "；-beforeOneX=beforeDanmu.x=" + beforeOneX + ";beforeOneLength=beforeDanmu.textLength=" + beforeOneLength);
        //重定义位置
        danmu.x = beforeOneX + beforeOneLength + userWidth + topSpacing
                + ((danmu.textLength)  * 1)
                + (size == 0 ? viewWidth : 0);

        LogUtils.debug("addBarrageBean", "-userWidth=" + userWidth + ";danmu.textLength=" + danmu.textLength + ";messageMap.get(randomInt).size()="
                + size + ";danmu.x="+danmu.x+";all=" + beforeOneX + beforeOneLength + userWidth + danmu.textLength + topSpacing + (size == 0 ? viewWidth : 0));
        messageMap.get(index).add(danmu);

    }

    /**
     * Rebuilds the avatar rows from the bean, with praise users going to key 1 (row 2) and smash
     * users to key 2 (row 3) according to type, then sets line_length from the sizes both rows now
     * have. Needs messageMap keys 1 and 2, which initDataAndView creates.
     */
    public void addPraiseUserInfoBeanAndSmashUserInfoBean(DynamicInfoBean dynamicInfoBean,int type){
        this.dynamicInfoBean=dynamicInfoBean;//刷新动态信息
        if(type==REFRESH_PRAISEUSER||type==REFRESH_ALL) {
            messageMap.get(1).clear();
            List<Danmu> resultPraiseUserInfo = new ArrayList<Danmu>();
            if (dynamicInfoBean.praiseUsers!=null) {
                for (PraiseUserInfoBean bean : dynamicInfoBean.praiseUsers) {//点赞的用户
                    // The user id is passed as the entry text. Avatar rows never draw it, but it
                    // still runs through findString and sets textLength.
                    resultPraiseUserInfo.add(new Danmu(bean.userId, bean.userImageUrl, 0, 0, 0));
                }
            }
            int praiseUserListSize=resultPraiseUserInfo.size();
            for (int i = 0; i <praiseUserListSize; i++) {
                resultPraiseUserInfo.get(i).setPosition(i);
                resultPraiseUserInfo.get(i).rows = 2;
                resultPraiseUserInfo.get(i).rowsY = height * 2;
                resultPraiseUserInfo.get(i).setCanvasY(resultPraiseUserInfo.get(i).rowsY - middlerow);
                // Avatars are spaced 1.2 avatar widths apart, starting one screen to the right; an
                // 80 px avatar on a 1080 px screen gives 1176, 1272, 1368 and so on.
                resultPraiseUserInfo.get(i).x=(int)(((i+1)*userWidth*1.2)+viewWidth);
                LogUtils.debug("praise","一共="+praiseUserListSize+";当前="+i+"；--praiseUserListSize--" + resultPraiseUserInfo.get(i).x);
                messageMap.get(1).add(resultPraiseUserInfo.get(i));
            }

        }
        // Measured from the row's current size even when this call did not rebuild that row, so
        // line_length always reflects both rows.
        int praiseUserListMaxLength=(int)((messageMap.get(1).size()*userWidth*1.2)+viewWidth);
        if(type==REFRESH_SMASHUSER||type==REFRESH_ALL) {
            messageMap.get(2).clear();
            List<Danmu> resultSmashUsersList = new ArrayList<Danmu>();
            if (dynamicInfoBean.smashUsers!=null) {
                for (SmashUserInfoBean bean : dynamicInfoBean.smashUsers) {//砸的用户
                    resultSmashUsersList.add(new Danmu(bean.userId, bean.userImageUrl, 0, 0, 0));
                }
            }
            int smashUsersListSize=resultSmashUsersList.size();
            for (int i = 0; i <smashUsersListSize; i++) {
                resultSmashUsersList.get(i).setPosition(i);
                resultSmashUsersList.get(i).rows = 3;
                resultSmashUsersList.get(i).rowsY = height * 3;
                resultSmashUsersList.get(i).setCanvasY(resultSmashUsersList.get(i).rowsY - middlerow);
                resultSmashUsersList.get(i).x=(int)(((i+1)*userWidth*1.2)+viewWidth);
                LogUtils.debug("praise","一共="+smashUsersListSize+";当前="+i+"；--smashUsersList--" + resultSmashUsersList.get(i).x);
                messageMap.get(2).add(resultSmashUsersList.get(i));
            }

        }
        int smashUsersListMaxLength=(int)((messageMap.get(2).size()*userWidth*1.2)+viewWidth);
        line_length=smashUsersListMaxLength>praiseUserListMaxLength?smashUsersListMaxLength:praiseUserListMaxLength;//最大移动距离
    }



    /**
     * 初始数据
     */
    public void initDataAndView(){
        // Lays out the whole view for dynamicInfoBean: band sizes from the current height, the
        // self-assessment line and its emoji, one Danmu per barrage spread over rows 4 to 9, the
        // avatar rows, and maxLength. Every key receives a new list, so all earlier entries are
        // discarded.
        if(dynamicInfoBean==null){
            return;
        }
        if (isInitLock) {
            isInitLock=false;
            LogUtils.debug("initDataAndView", "initDataAndView---"+position);
            // Nine bands: for example, a 900 px view gives 100 px bands, a half band of 50 px and
            // 80 px avatars.
            height = this.getHeight() / 9;
            middlerow = height / 2;
            userWidth = (int) (height * 0.8);
            topSpacing = Util.formatDipToPx(context,20);
            // Hands the new avatar width to the shared config before any entry is drawn.
            barrageViewConfig.initDefeatBitmap(userWidth);

            //自我评判
            dynamicSelfAssessment =dynamicInfoBean.dynamicSelfAssessment;
            // The text comes back from the TextView, and findString fills dynamicSelfAssessment
            // with the spaced version. textLength is then measured on text, which still contains
            // the tokens.
            setText(dynamicSelfAssessment);
            text =this.getText().toString();
            float textLength1 = paint.measureText("   ");
            topEmojiBeanList=findString(text,textLength1);//重新组装的评判文本
            textLength = paint.measureText(text);
            temp_view_plus_text_length = viewWidth+textLength;

            List<Danmu> resultList = new ArrayList<Danmu>();
            if (dynamicInfoBean.barrageInfos!=null) {
                for (int i = 0; i < dynamicInfoBean.barrageInfos.size(); i++) {//弹幕列表
                    Danmu danmu=new Danmu(dynamicInfoBean.barrageInfos.get(i).barrageDisplayContent, dynamicInfoBean.barrageInfos.get(i).barrageDisplayImageUrl, 0, 0, 0);
                    danmu.setPosition(i);
                    resultList.add(danmu);
                    LogUtils.debug(TAG, "--calculate--" + dynamicInfoBean.barrageInfos.get(i).barrageDisplayImageUrl);
                }
            }


            // Both branches give keys 0 to 9 fresh empty lists.
            if(messageMap.size()==0){
                for (int i = 0; i < 10; i++) {//0-9层
                    messageMap.put(i,new ArrayList<Danmu>());
                }
            }else{
                for (int i = 0; i < 10; i++) {//0-9层
                    messageMap.put(i,new ArrayList<Danmu>());
                }
            }

            // Round-robin row assignment: entry i goes to row 4 + i mod 6, and each row's entries
            // are chained one after another.
            int rand = 4;
            final Random random = new Random();
            int size = resultList.size();
            for (int i = 0; i < size; i++) {
                if (rand == 10) {
                    rand = 4;
                }
                Danmu danmu= resultList.get(i);
                danmu.rows = rand;
                danmu.rowsY = height * rand;
                danmu.setCanvasY(danmu.rowsY-middlerow);
                float beforeOneX = 0;//上一个X
                float beforeOneLength = 0;//上一个X的长度
                int index = rand;
                int messageListSize=messageMap.get(index).size();
                if (messageListSize > 0) {
                    Danmu beforeDanmu = messageMap.get(index).get(messageListSize - 1);
                    beforeOneX = beforeDanmu.x;//上一个的X坐标
                    beforeOneLength = beforeDanmu.textLength;//上一个的长度
                }

                // The x assignment below chains entries within a row: previous base x, plus the
                // previous width, the avatar, topSpacing and a fifth of the new width, plus one
                // screen for a row's first entry. Example with avatar 80, topSpacing 60 and a 1080
                // px screen: a first entry of width 200 gets 80 + 60 + 40 + 1080 = 1260. The
                // seventh entry, width 100, lands back in that row at 1260 + 200 + 80 + 60 + 20 =
                // 1620.
                LogUtils.debug("randomInt", "索引=" + index + "；坐标=" + i + "；-beforeOneX=beforeDanmu.x=" + beforeOneX + ";beforeOneLength=beforeDanmu.textLength=" + beforeOneLength);
                //重定义位置
                danmu.x = beforeOneX + beforeOneLength + userWidth + topSpacing
                        + (float) (danmu.textLength * 0.2)
                        + (messageListSize == 0 ? viewWidth : 0);

                LogUtils.debug("randomInt", "-userWidth=" + userWidth + ";danmu.textLength=" + danmu.textLength +
                        ";messageMap.get(randomInt).size()=" + messageListSize + ";danmu.x=" + danmu.x + ";all=" + beforeOneX + beforeOneLength + userWidth + danmu.textLength + topSpacing + (messageListSize == 0 ? viewWidth : 0));
                messageMap.get(index).add(danmu);
                rand++;

            }
            LogUtils.debug(TAG, "--messageList--" + resultList);

            addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean,REFRESH_ALL);//刷新点赞和砸的用户集合
            // Taken over every row, avatar rows included: the largest base x plus one screen, plus
            // 0.4 screen. A largest x of 1620 on a 1080 px screen gives 2700 + 432 = 3132.
            maxLength = 0;


            Set set = messageMap.keySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Integer key= (Integer) iterator.next();
                List<Danmu> messageList = messageMap.get(key);
                for (Danmu danmu : messageList) {
                    if (danmu.x + viewWidth > maxLength) {
                        maxLength = danmu.x + viewWidth;
                    }
                }
            }

            maxLength = (float) (maxLength+(viewWidth * 0.4));
            // The lock is released here; the invalidate below runs even for a call that the lock
            // skipped.
            isInitLock=true;
        }

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(!isStarting){
                    isStarting=true;
                }
                break;
            case MotionEvent.ACTION_UP:

                float x=event.getX();//获取x坐标
                float y=event.getY();//获取y坐标
                if(clickInterval(CLICKINTERVAL_TIME)){//防连击
                    return false;
                }

                /*
                 *判断一个按下的点在哪一行
                 */
                int inRow=0;
                // Row i covers y strictly between i-1 and i bands, so with 100 px bands y 150
                // gives row 2 and y 350 gives row 4. A y exactly on a band boundary, or at or past
                // nine bands, leaves inRow at 0.
                for (int i = 0; i < 10; i++) {
                    if(y<height*i&&y>height * (i>0?i-1:0)){
                        inRow=i;
                        break;
                    }
                }
                // Row 0 and row 1, the self-assessment line, consume the tap without action.
                if (inRow<=1) {
                    return true;
                }
                // Rows 2 and 3 read messageMap keys 1 and 2, the avatar rows; other rows read
                // their own key.
                List<Danmu> danmuList=(inRow==2||inRow==3)?messageMap.get(inRow-1):messageMap.get(inRow);
                float danmarStep =step[inRow];//像素范围
                int size = danmuList.size();
                for (int i = 0; i < size; i++) {
                    Danmu danmu= danmuList.get(i);
                    float rangeX[]=danmu.getRangeX();
                    LogUtils.debug("ontouch","坐标="+i+";行数="+inRow+"---x--"+x+"--y-"+y+"-rangeX[0]-"+rangeX[0]+"-rangeX[1]-"+rangeX[1]);
                    // Every entry whose range contains x is handled, not only the first one.
                    if(x>rangeX[0]&&x<rangeX[1]){
                        // A barrage entry pauses scrolling and opens a dialog showing the entry's
                        // avatar and content.
                        if (inRow!=2&&inRow!=3) {//碰到普通弹幕
                            isStarting=false;
                            AlertDialog.Builder builder=new AlertDialog.Builder(context);
                            final AlertDialog dialog=builder.create();
                            dialog.show();
                            dialog.getWindow().setContentView(R.layout.dialog_hit_barrage);
                            dialog.getWindow().findViewById(R.id.iv_close_hit_barrage_dialog).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            String bitmap=danmu.getBitmap();
                            CircleImageView user_thumb= (CircleImageView) dialog.getWindow().findViewById(R.id.user_thumb);
                            // GIF addresses load as animated GIFs with their source data cached.
                            // Other images load a half-size thumbnail first and show user_pic on
                            // error or a null address.
                            if (bitmap!=null&&!bitmap.equals("")&&bitmap.contains(".gif")) {//GIF图
                                Glide.with(context).load(bitmap).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(user_thumb);
                            } else {
                                Glide.with(context).load(bitmap)
                                        .thumbnail(0.5f)
                                        .error(R.drawable.user_pic)
                                        .fallback(R.drawable.user_pic)
                                        .into(user_thumb);
                            }

                            EditText tv_content= (EditText) dialog.getWindow().findViewById(R.id.tv_content);
                            tv_content.setTypeface(Util.getTypeface());//设置字体
                            // Content comes from barrageInfos at the entry's position rather than
                            // from contentText, so its tokens are still present for appendString
                            // to render as images.
                            appendString(tv_content, dynamicInfoBean.barrageInfos.get(danmu.position).barrageDisplayContent);
                            user_thumb.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, UserInfoActivity.class);
                                    intent.putExtra("user_id", dynamicInfoBean.barrageInfos.get(danmu.position).barrageUserId);
                                    intent.putExtra("type", "HotFragment");
                                    context.startActivity(intent);
                                    startScroll();
                                    dialog.dismiss();
                                }
                            });

                            // Praise, smash and comment report the entry through barrageViewBack
                            // with operation 0, 1 or 2 and resume scrolling. The close button only
                            // dismisses, which leaves scrolling paused until the next touch down.
                            dialog.getWindow().findViewById(R.id.iv_praise_hit_barrage_dialog).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    barrageViewBack.viewBack(dynamicInfoBean, danmu.position, 0, viewHolder);//赞
                                    dialog.dismiss();
                                    startScroll();

                                    ToastUtil.showToast("已赞");
                                }
                            });
                            dialog.getWindow().findViewById(R.id.iv_laud_hit_barrage_dialog).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    barrageViewBack.viewBack(dynamicInfoBean, danmu.position, 1, viewHolder);//砸
                                    ToastUtil.showToast("已砸");
                                    dialog.dismiss();
                                    startScroll();
                                }
                            });
                            dialog.getWindow().findViewById(R.id.iv_comment_hit_barrage_dialog).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    barrageViewBack.viewBack(dynamicInfoBean, danmu.position, 2, viewHolder);//评论
                                    dialog.dismiss();
                                    startScroll();
                                }
                            });
                        }else{//个人信息
                            // An avatar row opens the user page of the praise or smash user at the
                            // entry's index.
                            Intent intent = new Intent(context, UserInfoActivity.class);
                            intent.putExtra("user_id", (inRow==2?dynamicInfoBean.praiseUsers.get(danmu.getPosition()).userId:dynamicInfoBean.smashUsers.get(danmu.getPosition()).userId));
                            intent.putExtra("type", "HotFragment");
                            context.startActivity(intent);
                        }



                    }
                }

                break;
        }
        return true;
    }
    /**
     * Returns true when the call comes within time ms of the last accepted one; otherwise it
     * records the current time and returns false. A rejected call does not move the timestamp.
     * Example with 200 ms: after a tap accepted at 1000, a call at 1150 is rejected, and one at
     * 1250 is accepted and recorded.
     */
    public Boolean clickInterval(int time){
        if (ontclicksTime == 0) {
            ontclicksTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - ontclicksTime > time) {
                ontclicksTime = System.currentTimeMillis();
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * 点击弹窗专属
     * @param str
     */
    public void appendString(EditText textView,String str){
         // Example: for "hi[ab]!", h and i are appended, "[ab" is held, and the ']' at index 5
         // with k at 2 turns "[ab]" into one image span before "!" is appended. Bitmaps are
         // requested at the width of two spaces, not the three used on the canvas.
         int size = str.length();
         int k = 0;//中括号[的下标
         char startF='[';
         char endF=']';
         char charString;
         Boolean isLock= false;
         for (int i = 0; i < size; i++) {
             charString = str.charAt(i);
             // After a '[', characters are held back until a ']' within seven characters closes
             // the token, which is then appended as one image span. Held-back text that no such
             // ']' closes is appended as plain text. A ']' is never appended as plain text.
             if (charString == startF) {//开始
                 // A second '[' flushes the text held since the first one as plain text and starts
                 // holding again.
                 if (isLock) {
                     textView.append(str.substring(k, i));
                 }
                 k = i;
                 isLock=true;
             } else if (charString == endF && i - k < 7) {//结束，且与[的距离小于7
                 isLock=false;
                 String emojiBeanStr = String.valueOf(str.subSequence(k, i + 1));//定位到表情字符串
                 float textLength = paint.measureText("  ");
                 Bitmap bitmap;
                 if (EmojiUtil.getInstance().cacheDrawable.containsKey(emojiBeanStr)) {
                     bitmap = EmojiUtil.getInstance().cacheDrawable.get(emojiBeanStr).getBitmap(textLength);
                 }else{
                     bitmap=MyApplication.mNormalEmojiLists.get(1).get(1).getBitmap(textLength);
                 }
                 ImageSpan span = new ImageSpan(context, bitmap);
                 SpannableString spannable = new SpannableString(emojiBeanStr);
                 spannable.setSpan(span, 0, emojiBeanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                 textView.append(spannable);

             } else if (isLock && i - k >= 7) {
                 isLock=false;
                 textView.append(str.substring(k, i));
             }

             if(!isLock&&charString!=endF){
                 textView.append(String.valueOf(charString));
             }
         }
         // Text still held at the end, with no closing ']', is appended unchanged.
         if (isLock) {
             textView.append(str.substring(k));
         }
    }
    /**
     * Stops the redraw loop at the next onDraw; setStartCanvas clears the flag and requests a
     * frame to restart it.
     */
    public void setStopCanvas(){
        isStopCanvas=true;
    }
    public void setStartCanvas(){
        isStopCanvas=false;
        invalidate();
    }
}
