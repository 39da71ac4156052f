// Stand-in for the TCL device library's provider: this machine is no TCL set, so it has no device values.
package com.tcl.xian.StartandroidService;

import android.content.ContentResolver;

public class b {

    public String c(ContentResolver resolver) {
        return null;
    }

    public String d(ContentResolver resolver) {
        return null;
    }

    public String e(ContentResolver resolver) {
        return null;
    }

    public String f(ContentResolver resolver) {
        return null;
    }

    public String g(ContentResolver resolver) {
        return null;
    }

    public String h(ContentResolver resolver) {
        return null;
    }
}
