// Stand-in for the WeChat open SDK (WeChat is not installed): the sign-in request.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Sign-in with WeChat.
 */
public class SendAuth {

    private SendAuth() {
    }

    /**
     * Sign-in request: the asked scope and a state echoed back with the answer.
     */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
