// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry; WeChat is reported as not
// installed, nothing is sent): only the members this app calls.
package com.tencent.mm.sdk.modelbase;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {

    public abstract int getType();
}
