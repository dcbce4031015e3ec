// Stand-in for WeChat's SDK, a sign-in service that no registry serves: the WeChat app's answer.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    /** Intent extra holding the answer's error code. */
    public static final String KEY_ERRCODE = "wx_errcode";

    public int errCode;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
