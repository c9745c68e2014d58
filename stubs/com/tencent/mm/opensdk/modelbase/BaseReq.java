// Stand-in for the WeChat open SDK (WeChat is not installed): a request sent to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

/**
 * A request to the WeChat app.
 */
public abstract class BaseReq {
}
