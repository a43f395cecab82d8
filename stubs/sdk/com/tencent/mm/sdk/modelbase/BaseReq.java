// Stand-in for the WeChat SDK: base type of the requests sent to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
