// Stand-in for the WeChat SDK's API object (obfuscated com.d.a.a.i.a, IWXAPI): billing, answers unpaid unless
// the intent carries WeChat's own pay result.
package com.d.a.a.i;

import android.content.Intent;

public class a {

    public boolean a(Intent intent, b handler) {
        if (intent == null || handler == null) return false;
        com.d.a.a.e.b resp = new com.d.a.a.e.b();
        resp.aEr = intent.getIntExtra("_wxapi_baseresp_errcode", -2);
        // Always reports a response, never a request, unlike WeChat's handleIntent.
        handler.a(resp);
        return true;
    }
}
