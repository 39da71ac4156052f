// Stand-in for the Huan pay SDK's build settings (outside code).
package tv.huan.huanpay4;

public class AppConfig {

    public static final boolean DEBUG = false;
}
