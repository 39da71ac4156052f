// Stand-in for the Huan pay SDK's pay view: billing, it shows the order (product, price and order code) and never pays it.
package tv.huan.huanpay4;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.huan.huanpay4.order.b;

public class HuanPayView extends TextView {

    public HuanPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(Activity activity, b order) {
        setText(order.productName + " " + order.awH + " " + order.awE);
    }
}
