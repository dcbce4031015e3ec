// Stand-in for WeChat's SDK, a sign-in service that no registry serves: the auth request and answer.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendAuth {
    static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        /** Intent extra holding the auth code. */
        public static final String KEY_TOKEN = "wx_token";

        public String token;

        public Resp(Bundle bundle) {
            errCode = bundle.getInt(KEY_ERRCODE);
            token = bundle.getString(KEY_TOKEN);
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
