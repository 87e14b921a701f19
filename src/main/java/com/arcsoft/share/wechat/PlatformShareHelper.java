/*
 * Sends text, web pages, images and payment requests to WeChat through the Tencent SDK. A static
 * ShareContext set by setAppConfig supplies the app id for every call, so it must be set before
 * register, isAppInstalled or any share method runs. WeixinBaseActivity reads the same config.
 * Each send builds a WXMediaMessage around one media object and wraps it in a SendMessageToWX.Req
 * with a time-based transaction id and a chat or timeline scene. It then creates an IWXAPI for the
 * stored activity, registers the app id and sends the request.
 */
package com.arcsoft.share.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arcsoft.share.BitmapUtils;
import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.action.ShareContext;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class PlatformShareHelper extends ShareBase {
    
    /**
     * Created lazily by getInstance and dropped by releaseInstance.
     */
    private static PlatformShareHelper instance;
    private static ShareContext appConfig;
    
    
    /**
     * Payment fields are filled by pay and persist on the shared instance, so a key missing from a
     * later array keeps the value an earlier call set.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;    
    
    
    public static void setAppConfig(ShareContext config){
        PlatformShareHelper.appConfig = config;            
    }
    
    public static ShareContext getAppConfig(){
        return PlatformShareHelper.appConfig;         
    }
    
    
    /**
     * The activity is used only on the first call. Later calls return the instance bound to that
     * first activity until releaseInstance runs.
     */
    public static PlatformShareHelper getInstance(Activity activity){
        if(instance==null)
            instance = new PlatformShareHelper(activity);
        return instance;
    }
    
    public static void releaseInstance(){
        if(instance!=null)
            instance.destroy();
        instance = null;
    }
    

    public PlatformShareHelper(Activity activity) {
        super(activity);
    }    

    @Override
    public void share(String text, ShareListener listener) {
        // The base class is called first, then the text goes to a single chat, never to the
        // timeline.
        super.share(text, listener);
        shareText(text, false);
    }


    /**
     * Appends the current time in milliseconds to the type, so "text" at 1234 ms gives "text1234";
     * a null type gives the bare number. Two calls in the same millisecond produce the same id.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : new StringBuilder(type).append(System.currentTimeMillis())
                        .toString();
    }

    public static void register(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appConfig.getAppId(), false);
        api.registerApp(appConfig.getAppId());
    }

    public boolean isAppInstalled() {
        // Uses a new IWXAPI each time, so register need not have run first, but appConfig must be
        // set.
        IWXAPI api = WXAPIFactory.createWXAPI(this.activity, appConfig.getAppId(), false);
        return api.isWXAppInstalled();
    }

    public void shareText(String text, boolean isTimelineCb) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // true posts to the timeline, false to a single chat.
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        IWXAPI api = WXAPIFactory.createWXAPI(this.activity, appConfig.getAppId(), false);
        api.registerApp(appConfig.getAppId());
        api.sendReq(req);
    }

    public void shareTextWithThumb(String title, String text,
            String imagePath, boolean isTimelineCb) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        // The decoded file serves only as the thumbnail; the message body stays text.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        msg.thumbData = BitmapUtils.toByteArray(bmp, true);
        msg.mediaObject = textObj;

        msg.title = title;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        IWXAPI api = WXAPIFactory.createWXAPI(this.activity, appConfig.getAppId(), false);
        api.registerApp(appConfig.getAppId());
        api.sendReq(req);

    }

    public void shareWebpage(String url, String title, String content,
            Bitmap bmp, boolean isTimelineCb) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // The SDK turns the bitmap into the message's thumbnail bytes.
        msg.setThumbImage(bmp);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A plain millisecond id, without the type prefix that buildTransaction adds.
        req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        IWXAPI api = WXAPIFactory.createWXAPI(this.activity, appConfig.getAppId(), false);
        api.registerApp(appConfig.getAppId());
        api.sendReq(req);

    }

    /**
     * scene is passed straight through, so the caller picks the chat or timeline constant; a null
     * bitmap sends nothing.
     */
    public void shareImage(int scene, Bitmap bmp) {
        if (bmp != null) {
            WXImageObject imageObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;
            // The thumbnail is always 160 by 90 pixels whatever the source shape, so a square
            // image is flattened to 16:9.
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, 160, 90, true);
            msg.thumbData = compressThumb(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;
            IWXAPI api = WXAPIFactory
                    .createWXAPI(this.activity, appConfig.getAppId(), false);
            api.registerApp(appConfig.getAppId());
            api.sendReq(req);
        }
    }

    /**
     * PNG is lossless, so the quality value 100 is ignored. A failure to close is only logged,
     * because the bytes are already copied out.
     */
    private byte[] compressThumb(Bitmap thumb) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] data = bos.toByteArray();
        try {
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Each entry is read as key=value and goes to the first key it contains, checked in the order
     * below. The value is everything after the first '=', so "sign=ab==" gives "ab==", and an
     * entry with no '=' keeps its whole text because indexOf returns -1. The package value is
     * ignored and fixed to "Sign=WXPay". A null or empty array sends nothing.
     */
    public void pay(String[] pay){
        if(pay!=null && pay.length>0){
            for(int i=0;i<pay.length;i++){
                String p = pay[i];
                if(p.contains("appid"))
                    appId = p.substring(p.indexOf("=")+1);
                else if(p.contains("partnerid"))
                    partnerId = p.substring(p.indexOf("=")+1);
                else if(p.contains("prepayid"))
                    prepayId = p.substring(p.indexOf("=")+1);
                else if(p.contains("package"))
                    packageValue = ("Sign=WXPay");
                else if(p.contains("noncestr"))
                    nonceStr = p.substring(p.indexOf("=")+1);
                else if(p.contains("timestamp"))
                    timeStamp = p.substring(p.indexOf("=")+1);
                else if(p.contains("sign"))
                    sign = p.substring(p.indexOf("=")+1);
            }
            
            sendPayRequest();
        }
    }
    
    
    private void sendPayRequest() {
        // Without appConfig nothing is sent; this is the only send path in the class that checks
        // it.
        if(appConfig!=null){
            IWXAPI api = WXAPIFactory.createWXAPI(this.activity, appConfig.getAppId(), false);
            api.registerApp(appConfig.getAppId());
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.packageValue = packageValue;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            req.sign = sign;
            api.sendReq(req);
        }
            
    }
}
