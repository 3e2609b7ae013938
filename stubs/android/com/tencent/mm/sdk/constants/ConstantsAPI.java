// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry; WeChat is reported as not
// installed, nothing is sent): only the members this app calls.
package com.tencent.mm.sdk.constants;

/**
 * 请求/响应类型
 */
public final class ConstantsAPI {

    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
