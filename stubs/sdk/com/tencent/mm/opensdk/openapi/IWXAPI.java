// Stand-in for the WeChat OpenSDK's IWXAPI (not on Maven Central).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** false when the request could not be handed to WeChat. */
    boolean sendReq(PayReq req);
}
