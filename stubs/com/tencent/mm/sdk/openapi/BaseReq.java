// Stand-in for WeChat's SDK, a sign-in service that no registry serves: a request to the WeChat app.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public abstract int getType();
}
