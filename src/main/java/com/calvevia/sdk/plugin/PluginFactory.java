/*
 * Creates the channel plugin by reflection, using the class name in ChannelConf's channelplugin
 * and its no-argument constructor. Any lookup or construction failure becomes an
 * IllegalStateException. Configurationer.loadConfig must have run first.
 */
package com.calvevia.sdk.plugin;

import android.content.Context;

import com.calvevia.sdk.config.Configurationer;

/**
 * 按渠道配置 channelplugin 创建渠道插件
 */
public class PluginFactory {

    public static PluginProtocol getPlugin(Context context) {
        String name = Configurationer.getChannelConf().getChannelplugin();
        try {
            return (PluginProtocol) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("channel plugin not found: " + name, e);
        }
    }
}
