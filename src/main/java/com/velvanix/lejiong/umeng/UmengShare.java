/*
 * Wraps the Umeng social SDK to share a title, text, link and image. It can post straight to one
 * chosen platform, or open the SDK's share board for several platforms. One lazily created
 * instance keeps the latest activity, which sharePlatform uses for images, handlers and posting,
 * while shareAllPlatform uses the activity it is given. Both methods fetch the "com.umeng.share"
 * service again, register platform handlers, set per-platform content, and then start the share
 * with a toast on start. Any exception is caught and printed, so callers get no failure signal.
 */
package com.velvanix.lejiong.umeng;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.velvanix.lejiong.R;

public class UmengShare {
    private Activity activity;
    /**
     * Fetched again at the start of each share method with the same descriptor, so this first
     * value is replaced before use.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * These app-level codes only pick a branch in sharePlatform. They are not SDK values.
     */
    public static final int UMENGSHARE_WEIXIN = 0;
    public static final int UMENGSHARE_WEIXINCIRCLE = 1;
    public static final int UMENGSHARE_SINA = 2;
    public static final int UMENGSHARE_MESSAGE = 3;
    public static final int UMENGSHARE_QQ = 4;

    private static UmengShare umengShare;
    /**
     * Holds the image built by the latest sharePlatform call, and each call overwrites it.
     */
    private UMImage umimage;

    /**
     * Public, so separate instances can exist beside the shared one that getinstance returns.
     */
    public UmengShare(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lazily created shared instance. Each call replaces the kept activity with the one passed in.
     */
    public static UmengShare getinstance(Activity activity) {
        if (umengShare == null) {
            synchronized (UmengShare.class) {
                if (umengShare == null) {
                    umengShare = new UmengShare(activity);
                }
            }
        }
        umengShare.activity = activity;
        return umengShare;
    }

    /**
     * Shares to one platform chosen by the codes above. type is read only by the WeChat Moments
     * branch, where it is appended to the title. Any other code leaves share_media null, so
     * nothing is posted. A null bitmap falls back to the launcher icon.
     */
    public void sharePlatform(int sharePlatform, String title, String shareContent, final String url, String type, Bitmap bitmap){

        try {
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            if(bitmap == null){
                umimage = new UMImage(activity, R.drawable.ic_launcher);
            }else {
                umimage = new UMImage(activity, bitmap);
            }
            SHARE_MEDIA share_media = null;
            switch (sharePlatform){
                case UMENGSHARE_WEIXIN:
                    // Each call builds and registers a new WeChat handler before the content is
                    // set.
                    UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                    wxHandler.addToSocialSDK();
                    WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
                    weiXinShareContent.setTitle(title);
                    weiXinShareContent.setTargetUrl(url);
                    weiXinShareContent.setShareContent(shareContent);
                    weiXinShareContent.setShareMedia(umimage);
                    mController.setShareMedia(weiXinShareContent);
                    mController.getConfig().closeToast();
                    share_media = SHARE_MEDIA.WEIXIN;
                    break;
                case UMENGSHARE_WEIXINCIRCLE:
                    UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                    // setToCircle turns this handler into the WeChat Moments handler instead of
                    // the one for chats.
                    wxCircleHandler.setToCircle(true);
                    wxCircleHandler.addToSocialSDK();
                    CircleShareContent circleShareContent = new CircleShareContent();
                    // The title and type are joined with no separator. For example, "News" and
                    // "Video" give "NewsVideo", and a null type gives "Newsnull" through Java
                    // string joining.
                    circleShareContent.setTitle(title+type);
                    circleShareContent.setShareContent(shareContent);
                    circleShareContent.setShareMedia(umimage);
                    circleShareContent.setTargetUrl(url);
                    mController.getConfig().closeToast();
                    mController.setShareMedia(circleShareContent);
                    share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case UMENGSHARE_SINA:
                    share_media = SHARE_MEDIA.SINA;
                    SinaShareContent sinaShareContent = new SinaShareContent();
                    // Sina text is content and url joined directly. For example, "Hi" and "u" give
                    // "Hiu".
                    sinaShareContent.setShareContent(shareContent+url);
                    sinaShareContent.setShareMedia(umimage);
                    sinaShareContent.setTitle(title);
                    sinaShareContent.setTargetUrl(url);
                    // Besides the Sina content object, the service-level text and image are also
                    // set, and the image here is always the launcher icon.
                    mController.setShareContent(shareContent+url);
                    mController.setShareImage(new UMImage(activity,R.drawable.ic_launcher));
                    mController.setShareMedia(sinaShareContent);
                    break;
                case UMENGSHARE_QQ:
                    UMQQSsoHandler qqHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                    qqHandler.addToSocialSDK();
                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setTitle(title);
                    qqShareContent.setTargetUrl(url);
                    qqShareContent.setShareContent(shareContent);
                    qqShareContent.setShareMedia(umimage);
                    mController.setShareMedia(qqShareContent);
                    share_media = SHARE_MEDIA.QQ;
                    break;
                case UMENGSHARE_MESSAGE:
                    // The SMS content carries only text, which is content plus url, and no image
                    // or title.
                    share_media = SHARE_MEDIA.SMS;
                    SmsHandler smsHandler = new SmsHandler();
                    smsHandler.addToSocialSDK();
                    SmsShareContent smsShareContent = new SmsShareContent();
                    smsShareContent.setShareContent(shareContent+url);
                    mController.setShareMedia(smsShareContent);
            }
            // Only a recognized platform code reaches postShare.
            if(share_media != null) {
                // Posts straight to the chosen platform without showing the share board. The
                // listener shows a long toast on start and does nothing on completion.
                mController.postShare(activity, share_media, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                      Toast.makeText(activity, "正在启动,请稍候", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA arg0, int arg1,
                                           SocializeEntity arg2) {
                    }
                });
            }
        } catch (Exception e) {
            // The failure is only printed, and the method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Opens the share board limited to the given platforms. QQ, WeChat, Moments and SMS handlers
     * are registered whatever platforms holds. act is used throughout instead of the stored
     * activity, and the singleton's image field is not touched.
     */
    public void shareAllPlatform(String title, String shareContent, final String url, Bitmap bitmap, final Activity act, SHARE_MEDIA... platforms){
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        try { 
            // The platforms array decides which entries the board offers, in the order given.
            mController.getConfig().setPlatforms(platforms);
            UMQQSsoHandler qqHandler = new UMQQSsoHandler(act, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qqHandler.addToSocialSDK();
            UMWXHandler wxHandler = new UMWXHandler(act, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            wxHandler.addToSocialSDK();
            UMWXHandler wxCircleHandler = new UMWXHandler(act, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();
            
            SinaShareContent sinaShareContent = new SinaShareContent();
            sinaShareContent.setShareContent(shareContent+url);
            CircleShareContent circleShareContent = new CircleShareContent();
            circleShareContent.setShareContent(shareContent);
            WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
            weiXinShareContent.setShareContent(shareContent);
            SmsHandler smsHandler = new SmsHandler();
            smsHandler.addToSocialSDK();
            SmsShareContent smsShareContent = new SmsShareContent();
            smsShareContent.setShareContent(shareContent+url);
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setShareContent(shareContent);
            // QQ, Moments, Sina and WeChat all get the same image source, either the bitmap or the
            // launcher icon. SMS stays text-only.
            if(bitmap != null){
                qqShareContent.setShareMedia(new UMImage(act, bitmap));
                circleShareContent.setShareMedia(new UMImage(act, bitmap));
                sinaShareContent.setShareMedia(new UMImage(act, bitmap));
                weiXinShareContent.setShareMedia(new UMImage(act, bitmap));
            }else{
                qqShareContent.setShareMedia(new UMImage(act, R.drawable.ic_launcher));
                weiXinShareContent.setShareMedia(new UMImage(act, R.drawable.ic_launcher));
                circleShareContent.setShareMedia(new UMImage(act, R.drawable.ic_launcher));
                sinaShareContent.setShareMedia(new UMImage(act, R.drawable.ic_launcher));
            }
            
            circleShareContent.setTitle(title);
            weiXinShareContent.setTitle(title);
            sinaShareContent.setTitle(title);
            qqShareContent.setTitle(title);
            sinaShareContent.setTargetUrl(url);
            qqShareContent.setTargetUrl(url);
            weiXinShareContent.setTargetUrl(url);
            circleShareContent.setTargetUrl(url);
            // Each platform's content object is registered with the service in turn, one per
            // content type.
            mController.setShareMedia(sinaShareContent);
            mController.setShareMedia(qqShareContent);
            mController.setShareMedia(weiXinShareContent);
            mController.setShareMedia(circleShareContent);

            // Service-level text uses the same content-plus-url joining as the Sina and SMS
            // content.
            mController.setShareContent(shareContent+url);
            // Unlike postShare, openShare lets the user pick a platform from the board, and the
            // listener only shows a toast when the share starts.
            mController.openShare(act, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                  Toast.makeText(act, "正在启动,请稍候", Toast.LENGTH_LONG).show();;
                }
                
                @Override
                public void onComplete(SHARE_MEDIA arg0, int arg1,
                        SocializeEntity arg2) {
                    
                }
            });
            
        } catch (Exception e) { 
            // As in sharePlatform, errors are printed and not passed on.
            e.printStackTrace();
        }
    }
}
