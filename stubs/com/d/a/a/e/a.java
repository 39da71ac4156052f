// Stand-in for the WeChat SDK's request base class (obfuscated com.d.a.a.e.a, BaseReq).
package com.d.a.a.e;

public class a {
}
