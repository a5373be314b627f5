package cn.uc.paysdk.face;

import android.content.Context;

import cn.uc.paysdk.SdkListener;

import java.util.Map;

/**
 * 插件分派器, 由entry类的静态getInstance()给出
 */
public interface IDispatcher {

    /**
     * 所有分派器创建完成后注册
     *
     * @param dispatchers 指令-分派器映射表(全部指令)
     */
    void register(Context context, String sdkVersion, SdkListener listener, Map<Commands, IDispatcher> dispatchers);
}
