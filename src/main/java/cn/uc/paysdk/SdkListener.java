/*
 * Stateless listener created eagerly; getSdkListener returns that same instance on every call.
 */
package cn.uc.paysdk;

/**
 * 支付SDK监听器, DexLoader注册分派器时交给每个分派器
 */
public class SdkListener {

    private static final SdkListener LISTENER = new SdkListener();

    public static SdkListener getSdkListener() {
        return LISTENER;
    }
}
