/*
 * Wraps org.json's JSONObject so that reads and writes do not throw JSONException to callers:
 * failed lookups are logged and return null, -1 or false, and failed puts return false. parse
 * builds an instance from text, reload and refresh merge key sets, and getJSONObject re-wraps
 * nested objects so callers keep the same lenient accessors. The APPConfigKey overloads pick the
 * typed getter or adder from the key's declared Type.
 */
package com.sh.common;

import com.sh.config.APPConfig;
import com.sh.log.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONConfig extends JSONObject {

    /**
     * Empty instance used by reload and getJSONObject as a target to copy keys into.
     */
    private JSONConfig() {
    }

    private JSONConfig(String pJsonStr) throws JSONException {
        super(pJsonStr);
    }

    /**
     * Returns null instead of throwing when the text is not a valid JSON object, so callers must
     * check for null.
     */
    public static JSONConfig parse(String pJsonStr) {
        try {
            JSONConfig jsonConfig = null;
            try {
                jsonConfig = new JSONConfig(pJsonStr);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.w("json解析报错:" + e + "," + pJsonStr);
                return null;
            }
            return jsonConfig;
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Builds a new object from both inputs: old keys are copied first, then current keys overwrite
     * them, e.g. old {a:1,b:2} and current {b:3} give {a:1,b:3}. If copying fails partway, the
     * keys copied so far are returned.
     */
    public static JSONConfig reload(JSONConfig pCurrentConfig, JSONConfig pOldConfig) {
        JSONConfig jsonConfig = new JSONConfig();
        try {
            try {
                Iterator iterator = pOldConfig.keys();
                while (iterator.hasNext()) {
                    String item = (String) iterator.next();
                    jsonConfig.put(item, pOldConfig.get(item));
                }
                iterator = pCurrentConfig.keys();
                while (iterator.hasNext()) {
                    String item = (String) iterator.next();
                    jsonConfig.put(item, pCurrentConfig.get(item));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.w("reload-Json数据失败:" + e.toString() + "," + pCurrentConfig.toString() + "," + pOldConfig.toString());
            }
        } catch (Throwable throwable) {
        }
        return jsonConfig;
    }

    @Override
    public String getString(String key) {
        try {
            // null means the key was absent or its value could not be read as a string.
            String value = null;
            try {
                value = super.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.w("获取key失败:" + e.toString() + "," + key);
            }
            return value;
        } catch (Throwable throwable) {
            return null;
        }
    }

    @Override
    public int getInt(String key) {
        try {
            // -1 is returned both for a missing or non-numeric key and for a stored -1, so callers
            // cannot tell them apart.
            int value = -1;
            try {
                value = super.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.w("获取key失败:" + e.toString() + "," + key);
            }
            return value;
        } catch (Throwable throwable) {
            return -1;
        }
    }

    @Override
    public boolean getBoolean(String key) {
        try {
            // A missing or non-boolean value reads as false.
            boolean value = false;
            try {
                value = super.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.w("获取key失败:" + e.toString() + "," + key);
            }
            return value;
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override
    public JSONConfig getJSONObject(String key) {
        JSONConfig jsonConfig = null;
        try {
            JSONObject jsonObject = super.getJSONObject(key);
            jsonConfig = new JSONConfig();
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                jsonConfig.put(item, jsonObject.get(item));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.w("获取key失败:" + e.toString() + "," + key);
        } finally {
            return jsonConfig;
        }
    }

    /**
     * Returns null for a missing key instead of throwing.
     */
    @Override
    public Object get(String key) {
        try {
            Object value = null;
            try {
                value = super.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.w("获取key失败:" + e.toString() + "," + key);
            }
            return value;
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Dispatches on the key's Type; for Integer the int from getInt is boxed, so a missing key
     * gives -1 rather than null.
     */
    public Object get(APPConfig.APPConfigKey pAPPConfigKey) {
        String key = pAPPConfigKey.Value();
        if (pAPPConfigKey.Type() == String.class) return getString(key);
        else if (pAPPConfigKey.Type() == Integer.class) return getInt(key);
        else if (pAPPConfigKey.Type() == Boolean.class) return getBoolean(key);
        else return get(key);
    }

    /**
     * The add overloads share one pattern: put the value and return true, or log and return false
     * if put throws.
     */
    public boolean add(String key, Object object) {
        try {
            boolean result = false;
            try {
                put(key, object);
                result = true;
            } catch (Exception e) {
                LogUtil.w("json-put数据失败:" + key + "," + object);
            }
            return result;
        } catch (Throwable throwable) {
            return false;
        }
    }

    public boolean add(String key, int object) {
        try {
            boolean result = false;
            try {
                put(key, object);
                result = true;
            } catch (Exception e) {
                LogUtil.w("json-put数据失败:" + key + "," + object);
            }
            return result;
        } catch (Throwable throwable) {
            return false;
        }
    }

    public boolean add(String key, String object) {
        try {
            boolean result = false;
            try {
                put(key, object);
                result = true;
            } catch (Exception e) {
                LogUtil.w("json-put数据失败:" + key + "," + object);
            }
            return result;
        } catch (Throwable throwable) {
            return false;
        }
    }

    public boolean add(String key, JSONConfig object) {
        try {
            boolean result = false;
            try {
                put(key, object);
                result = true;
            } catch (Exception e) {
                LogUtil.w("json-put数据失败:" + key + "," + object);
            }
            return result;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * The cast must match the key's Type, else ClassCastException leaves this method. Integer and
     * Boolean values both resolve to add(String, Object), since overload resolution prefers it to
     * unboxing to int; other types return false without storing.
     */
    public boolean add(APPConfig.APPConfigKey pAPPConfigKey, Object object) {
        String key = pAPPConfigKey.Value();
        if (pAPPConfigKey.Type() == String.class) return add(key, (String) object);
        else if (pAPPConfigKey.Type() == Integer.class) return add(key, (Integer) object);
        else if (pAPPConfigKey.Type() == Boolean.class) return add(key, (Boolean) object);
        else return false;
    }

    /**
     * Overwrites this object's keys with those of the argument and keeps keys it lacks; on failure
     * the keys written so far stay and false is returned.
     */
    public boolean refresh(JSONConfig object) {
        try {
            boolean result = false;
            try {
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    put(key, object.get(key));
                }
                result = true;
            } catch (Exception e) {
                LogUtil.w("json-refresh数据失败:" + object.toString());
            }
            return result;
        } catch (Throwable throwable) {
            return false;
        }
    }


}
