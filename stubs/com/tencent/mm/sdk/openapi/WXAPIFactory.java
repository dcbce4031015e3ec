// Stand-in for WeChat's SDK, a sign-in service that no registry serves. sendReq plays the WeChat
// app answering an auth request after the user agrees: it opens <package>.wxapi.WXEntryActivity
// with the answer in the intent's extras, as WeChat does.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class WXAPIFactory {
    /**
     * appId and checkSignature are ignored here, whereas the real SDK ties the API to that app id.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent.getExtras();
                if (extras == null || !extras.containsKey(BaseResp.KEY_ERRCODE)) {
                    return false;
                }
                handler.onResp(new SendAuth.Resp(extras));
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent answer = new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(BaseResp.KEY_ERRCODE, BaseResp.ErrCode.ERR_OK)
                        .putExtra(SendAuth.Resp.KEY_TOKEN, UUID.randomUUID().toString());
                context.startActivity(answer);
                return true;
            }
        };
    }
}
