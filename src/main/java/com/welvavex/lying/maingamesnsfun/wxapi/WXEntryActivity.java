/*
 * Handles the activity WeChat opens to return the result of a share or login request. On a
 * successful login, getResult trades the returned code for an openid and access token on a worker
 * thread. The handler then runs on the main thread and calls getUID to fetch user info. The
 * unionid from that step goes into static fields of Wly_Uqee, and Wly_Uqee.WeixinLoginEnd is
 * called. A null reply, IO error or JSON error at either step posts RETURN_FAILED, which closes
 * the activity.
 */
package com.welvavex.lying.maingamesnsfun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welvavex.lying.maingamesnsfun.Wly_Uqee;
import com.welvavex.lying.maingamesnsfun.https.JsonUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	public static final String	APP_ID			= "YOUR_WECHAT_APP_ID";

	public static final String	APP_SECRET		= "YOUR_WECHAT_APP_SECRET";

	private IWXAPI				api;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The API is registered with Wly_Uqee.weixinAppid, not APP_ID, and handleIntent sends the
		// callback to onReq or onResp.
		api = WXAPIFactory.createWXAPI(this, Wly_Uqee.weixinAppid, false);

		api.handleIntent(getIntent(), this);
		System.out.println("myy WXEntryActivity onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// onResp reads getIntent().getExtras(), so the new intent must replace the old one before
		// handleIntent dispatches it.
		setIntent(intent);
		api.handleIntent(intent, this);
		System.out.println("myy WXEntryActivity onNewIntent");
		this.finish();
	}

	@Override
	public void onReq(BaseReq req)
	{
		// Requests coming from WeChat need no handling here
		switch (req.getType())
		{
			case 3:
				break;
			default:
				break;
		}
		System.out.println("myy WXEntryActivity onReq");
	}

	@Override
	public void onResp(BaseResp resp)
	{
		System.out.println("myy WXEntryActivity onResp");
		System.out.println("resp.getType()" + resp.getType());
		// Type 2 is handled as a share result, as the log line shows, and it closes without any
		// login processing.
		if (resp.getType() == 2)
		{
			System.out.println("share-----------");
			finish();
			return;
		}
		Bundle bd = this.getIntent().getExtras();

		// The auth response is rebuilt from the intent extras, and its token is passed to
		// getResult as the OAuth code.
		SendAuth.Resp authResp = new SendAuth.Resp(bd);
		System.out.println("resp.errCode" + resp.errCode);
		if (resp.errCode == BaseResp.ErrCode.ERR_OK)
		{
			getResult(authResp.token);
		}
		else
		{
			finish();
		}
		// Runs on every login response, success or failure, so the waiting dialog is closed either way.
		if (Wly_Uqee.weiXinprogress != null)
		{
			Wly_Uqee.weiXinprogress.dismiss();
			Wly_Uqee.weiXinprogress = null;
		}
	}

	/**
	 * Message codes that link the worker threads to the handler: step one result, step two result,
	 * or failure at either step.
	 */
	protected static final int	RETURN_OPENID_ACCESSTOKEN	= 0;
	protected static final int	RETURN_NICKNAME_UID			= 1;
	protected static final int	RETURN_FAILED				= 2;


	// 必须实现Handler来接收结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("myy handleMessage " + msg.what);

			switch (msg.what) {
				case RETURN_OPENID_ACCESSTOKEN://第一步开果
					//每本号的openId记录下来：
					Bundle bundle = (Bundle) msg.obj;
					String accessToken = bundle.getString("access_token");
					String openId = bundle.getString("openid");
					// The openid is stored before step two starts, so it stays set even if the
					// user-info request fails.
					Wly_Uqee.weiXin_openid = openId;
					getUID(openId, accessToken);
					break;
				case RETURN_NICKNAME_UID://第二步取人名
					Bundle bundle1 = (Bundle) msg.obj;
					String unionid = bundle1.getString("unionid");
					//更新数据
					Wly_Uqee.weiXinUnionId = unionid;
					// The completion flag is a string, and it is set before WeixinLoginEnd is
					// called.
					Wly_Uqee.isGetWeiXinOpenIdEnd = "true";
					Wly_Uqee.WeixinLoginEnd();
					WXEntryActivity.this.finish();

					break;
				case RETURN_FAILED:
					// A failed request closes the activity, as a cancelled login does.
					WXEntryActivity.this.finish();
					break;
			}
		}
	};


	/**
	 * Exchanges the auth code for the openid and access token.
	 * 
	 * @param code
	 */
	private void getResult(final String code)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// The request carries the app id, the secret, the code and
				// grant_type=authorization_code.
				String https = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
						+ Wly_Uqee.weixinAppid
						+ "&secret="
						+ Wly_Uqee.weixinSecret
						+ "&code="
						+ code + "&grant_type=authorization_code";
				try
				{
					JSONObject json = JsonUtils.initSSLWithHttpClinet(https);
					// A null reply falls through to RETURN_FAILED, as do IO and JSON errors. A
					// missing openid or access_token key throws JSONException.
					if (json != null)
					{
						System.out.println("myy get openId");
						String openId = json.getString("openid").trim();
						String accessToken = json.getString("access_token").trim();
						// 获得结果
						Message msg = handler.obtainMessage();
						msg.what = RETURN_OPENID_ACCESSTOKEN;
						Bundle bundle = new Bundle();
						bundle.putString("openid", openId);//添加openid
						bundle.putString("access_token", accessToken);//添加access_token
						msg.obj = bundle;
						handler.sendMessage(msg);
						return;
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				handler.sendEmptyMessage(RETURN_FAILED);
			}
		}.start();

	}

	private void getUID(final String openId, final String accessToken) {

		new Thread() {
			@Override
			public void run() {
				//https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID
				String https = "https://api.weixin.qq.com/sns/userinfo?access_token="+accessToken+"&openid="+openId;

				try {
					JSONObject json = JsonUtils.initSSLWithHttpClinet(https);
					if (json == null) {
						handler.sendEmptyMessage(RETURN_FAILED);
						return;
					}
					// The handler uses only unionid, but a missing nickname key still fails this
					// whole step.
					String nickName = json.getString("nickname");
					String unionid = json.getString("unionid");
					// 获得结果
					Message msg = handler.obtainMessage();
					msg.what = RETURN_NICKNAME_UID;
					Bundle bundle = new Bundle();
					bundle.putString("nickname", nickName);//nickname
					bundle.putString("unionid", unionid);//unionid
					msg.obj = bundle;
					handler.sendMessage(msg);
					return;
				}catch (IOException e) {
					e.printStackTrace();
				}catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(RETURN_FAILED);

			}
		}.start();

	}
}
