// Stand-in for the WeChat SDK's response base class (obfuscated com.d.a.a.e.b, BaseResp; aEr = errCode).
package com.d.a.a.e;

public class b {

    public int aEr;
}
