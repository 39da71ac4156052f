// Stand-in for the WeChat SDK's API factory (obfuscated com.d.a.a.i.d, WXAPIFactory).
package com.d.a.a.i;

import android.content.Context;

public class d {

    /**
     * Ignores both arguments; WeChat's factory ties the API to the app id.
     */
    public static a H(Context context, String appId) {
        return new a();
    }
}
