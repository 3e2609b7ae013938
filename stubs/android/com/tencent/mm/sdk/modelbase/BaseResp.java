// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry; WeChat is reported as not
// installed, nothing is sent): only the members this app calls.
package com.tencent.mm.sdk.modelbase;

/**
 * 微信返回的响应
 */
public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
