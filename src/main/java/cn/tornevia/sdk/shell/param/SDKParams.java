/*
 * String-keyed HashMap of call arguments, with a copy constructor and a typed getter.
 */
package cn.tornevia.sdk.shell.param;

import java.util.HashMap;

/**
 * SDK调用参数
 */
public class SDKParams extends HashMap<String, Object> {
    public static final String FUNCTION = "function";

    public SDKParams() {
    }

    public SDKParams(SDKParams params) {
        // A null source gives an empty map instead of throwing.
        if (params != null) {
            putAll(params);
        }
    }

    public void setFunction(String function) {
        put(FUNCTION, function);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = get(key);
        // The cast is unchecked, so a value of the wrong type fails only where the caller uses it
        // as T. A stored null is treated like an absent key and yields def.
        return value == null ? def : (T) value;
    }
}
