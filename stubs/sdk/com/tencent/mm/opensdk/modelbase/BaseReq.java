// Stand-in for the WeChat OpenSDK (a billing service, not available here): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
