// Stand-in for the WeChat SDK's event handler interface (obfuscated com.d.a.a.i.b, IWXAPIEventHandler).
package com.d.a.a.i;

public interface b {

    void a(com.d.a.a.e.a req);

    void a(com.d.a.a.e.b resp);
}
