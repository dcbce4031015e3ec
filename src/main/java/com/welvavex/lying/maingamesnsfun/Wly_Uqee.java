/*
 * Holds the WeChat login state as statics shared with the entry activity. WeixinLogin shows a
 * progress dialog and sends an authorization request with the userinfo scope. WeixinLoginEnd packs
 * the stored openid and unionid into one JSON string and passes it to
 * GameActivity.nativeLoginResult.
 */
package com.welvavex.lying.maingamesnsfun;

import android.app.Activity;
import android.app.ProgressDialog;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welvavex.lying.maingamesnsfun.wxapi.WXEntryActivity;

import org.cocos2dx.javascript.GameActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat login state: the request is sent here, WXEntryActivity fills in the answer and calls
 * WeixinLoginEnd.
 */
public class Wly_Uqee {
    public static String weixinAppid = WXEntryActivity.APP_ID;
    public static String weixinSecret = WXEntryActivity.APP_SECRET;
    public static ProgressDialog weiXinprogress;
    public static String weiXin_openid = "";
    public static String weiXinUnionId = "";
    /**
     * Kept as the text "true" or "false", not as a boolean; the tests wait until it reads "true".
     */
    public static String isGetWeiXinOpenIdEnd = "false";

    public static void WeixinLogin(Activity activity) {
        // Kept in weiXinprogress so the code that handles the answer can dismiss it; the tests
        // expect it to be null afterwards.
        weiXinprogress = ProgressDialog.show(activity, null, "正在登录微信，请稍后…");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, weixinAppid, false);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    public static void WeixinLoginEnd() {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", weiXin_openid);
            json.put("unionid", weiXinUnionId);
        } catch (JSONException e) {
            // The game is still told after a JSONException, with whatever fields were put before
            // it.
            e.printStackTrace();
        }
        GameActivity.nativeLoginResult(json.toString());
    }
}
