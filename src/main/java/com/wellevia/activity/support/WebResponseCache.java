/*
 * Decides whether a web page may be shown by consulting a per-role, per-url cache kept in
 * CacheStore, and relays the outcome of a show request to one registered listener. saveCache
 * writes an entry under a hashed key built from the current role id and the encoded url.
 * canProceed rebuilds that key from the request url and blocks loading while the header asks for a
 * check and the cached expiry lies in the future. The listener set through setShowActivityListener
 * is fired by the first notifySuccess or notifyFail and then cleared.
 */
package com.wellevia.activity.support;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.WebCacheEntry;
import com.wellevia.activity.utils.CacheStore;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存 web 页面的 url 缓存信息，并分发展示结果回调
 */
public class WebResponseCache {
    /**
     * 拍脸图收取开关
     */
    private static final String kgDisableKey = "kgDisable";

    /**
     * web 资源过期时间
     */
    private static final String expireTimeKey = "expireTime";

    /**
     * web url
     */
    private static final String urlKey = "url";

    /**
     * 是否禁止 web 展示
     */
    private static final String disableKey = "disable";

    /**
     * 角色 id
     */
    private static final String roleIdKey = "roleId";

    /**
     * Held until a notify call fires it; while it is null, no show request is waiting and the
     * notify calls do nothing.
     */
    private ActivitySDK.OnShowActivityListByTypeListener showActivityListener;


    /**
     * The nested holder class is loaded on the first getInstance call, which creates the instance
     * lazily without locking.
     */
    private static class SingletonHolder {
        private static WebResponseCache instance = new WebResponseCache();
    }

    public static WebResponseCache getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取 RoleId
     * */
    private String getRoleId(Context context) {
        // Falls back to an empty string when there is no context or no stored user info, so the
        // key then has no role part.
        String roleId = "";
        if (context != null) {
            JSONObject gameUserInfoJson = GameUserInfoHolder.getInstance().getGameUserInfo(context);
            if (gameUserInfoJson != null) {
                roleId = gameUserInfoJson.optString(roleIdKey);
            }
        }

        return roleId;
    }

    /**
     * 生成缓存 key
     * hash("roleId_" + 编码后的 url)
     * */
    private String generateCacheKey(Context context, String url) {
        StringBuilder keyBuilder = new StringBuilder();
        String roleId = getRoleId(context);
        if (!TextUtils.isEmpty(roleId)) {
            Logger.d("generateCacheKey roleId:" + roleId);
            keyBuilder.append(roleId);
        }

        // The separator is always added: role "42" with url u gives hash("42_" + encode(u)), no
        // role gives hash("_" + encode(u)), and an entry saved under one role is not found under
        // another.
        keyBuilder.append("_");
        if (!TextUtils.isEmpty(url)) {
            Logger.d("generateCacheKey url:" + url);
            keyBuilder.append(UrlUtils.encode(url));
        }

        return HashUtils.hash(keyBuilder.toString());
    }

    /**
     * 生成缓存 json 数据
     * {
     *     "url": 解码后的 url
     *     "expireTime": web资源过期时间戳
     *     "disable": 是否禁止展示 web 资源
     * }
     * */
    private String generateCacheJson(WebCacheEntry webCacheEntry) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The url is stored decoded; if a put or the decode throws, the fields written before
            // it are kept and the later ones are missing from the returned JSON.
            jsonObject.put(urlKey, URLDecoder.decode(webCacheEntry.getUrl(), "UTF-8"));
            jsonObject.put(disableKey, webCacheEntry.getDisable());
            jsonObject.put(expireTimeKey, webCacheEntry.getExpireTime());
        } catch (JSONException e) {
            Logger.d("generateCacheJson JSONException e = " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.d("generateCacheJson UnsupportedEncodingException e = " + e.getMessage());
        }

        return jsonObject.toString();
    }

    /**
     * 生成缓存 map
     */
    private Map<String, Object> parseCacheMap(String cacheJson) {
        Map<String, Object> webCacheEntity = new HashMap<>();
        if (!TextUtils.isEmpty(cacheJson)) {
            try {
                JSONObject cacheJsonObject = new JSONObject(cacheJson);
                // opt returns null for a missing field, so the map then holds null under that key
                // instead of leaving the key out.
                webCacheEntity.put(urlKey, cacheJsonObject.opt(urlKey));
                webCacheEntity.put(expireTimeKey, cacheJsonObject.opt(expireTimeKey));
                webCacheEntity.put(disableKey, cacheJsonObject.opt(disableKey));
            } catch (JSONException e) {
                Logger.d("generateCacheMap JSONException e = " + e.getMessage());
            }
        }

        return webCacheEntity;
    }

    /**
     * 读取 url 对应的缓存
     * */
    private String getCachedResult(Context context, String url) {
        // An empty url or a missing context gives an empty result, which canProceed treats as no
        // cache.
        if (TextUtils.isEmpty(url) || context == null) {
            return "";
        }

        String key = generateCacheKey(context, url);
        String value = CacheStore.getInstance(context).getValue(key);
        Logger.d("TakePicManager key->" + key + " result->" + value);
        return value;
    }

    /**
     * 缓存接口
     * @param webCacheEntry 待缓存的对象
     *
     * */
    public void saveCache(Context context, WebCacheEntry webCacheEntry) {
        if (context == null || webCacheEntry == null) {
            return;
        }

        String cacheJson = generateCacheJson(webCacheEntry);
        // The key comes from the entry's raw url, so canProceed finds this entry only when asked
        // with the same url text under the same role.
        String key = generateCacheKey(context, webCacheEntry.getUrl());
        Logger.d("cache key->" + key + "  result->" + cacheJson);
        CacheStore.getInstance(context).putValue(key, cacheJson);
    }

    /**
     * 收图成功
     */
    public void notifySuccess(ActivityConfig activityConfig) {
        if (showActivityListener != null) {
            // The page-side JS action is sent before the listener is called, carrying resultType 1
            // here and 0 on failure; its callbacks ignore any reply.
            if (activityConfig != null && activityConfig.mOnJsActionListener != null) {
                Logger.d("mOnJsActionListener.onJsAction");
                activityConfig.mOnJsActionListener.onJsAction("{\"type\":\"openPaiLianTu\",\"data\":{\"resultType\":1},\"funcname\":\"custom\"}", new ResultCallBack() {
                    @Override
                    public void onResult(String s) {

                    }

                    @Override
                    public void onResultMap(HashMap<String, Object> hashMap) {

                    }
                });
            }
            Logger.d("showWebViewSuccess onSuccess");
            showActivityListener.onSuccess();
            // Clearing after the call means each listener fires once; a later notify with no new
            // listener sends neither the callback nor the JS action.
            showActivityListener = null;
        }
    }

    /**
     * 收图失败
     */
    public void notifyFail(ActivityConfig activityConfig, int errorCode, String msg) {
        if (showActivityListener != null) {
            if (activityConfig != null && activityConfig.mOnJsActionListener != null) {
                Logger.d("mOnJsActionListener.onJsAction");
                activityConfig.mOnJsActionListener.onJsAction("{\"type\":\"openPaiLianTu\",\"data\":{\"resultType\":0},\"funcname\":\"custom\"}", new ResultCallBack() {
                    @Override
                    public void onResult(String s) {
                    }

                    @Override
                    public void onResultMap(HashMap<String, Object> hashMap) {

                    }
                });
            }

            Logger.d("showWebViewFail onFail");
            showActivityListener.onFail(errorCode, msg);
            showActivityListener = null;
        }
    }

    /**
     * 设置活动监听
     */
    public void setShowActivityListener(ActivitySDK.OnShowActivityListByTypeListener showActivityListener) {
        // Replacing an earlier listener drops it without firing it.
        this.showActivityListener = showActivityListener;
    }

    /**
     * 当前 url 是否可以进行 web 的加载，
     *
     * @param reqUrl     请求的 url
     * @param headerData 头部参数
     * @return true 可以加载，false 拦截展示
     */
    public boolean canProceed(Context context, String reqUrl, Map<String, String> headerData) {
        try {
            // With no context or no kgDisable header there is nothing to check, so loading goes
            // ahead.
            if (context == null || !headerData.containsKey(kgDisableKey)) {
                return true;
            }

            String kgDisable = headerData.get(kgDisableKey);
            // Only the exact value "1" turns on the cache check; any other value lets the page
            // load.
            if (!TextUtils.isEmpty(kgDisable) && "1".equals(kgDisable)) {
                String cacheJson = getCachedResult(context, reqUrl);
                if (!TextUtils.isEmpty(cacheJson)) {
                    Map<String, Object> cacheMap = parseCacheMap(cacheJson);
                    // 缓存未过期时拦截展示
                    long expireTime = Long.parseLong(String.valueOf(cacheMap.get(expireTimeKey)));
                    // Blocking lasts while the stored millisecond timestamp is ahead of now: an
                    // entry expiring one minute from now blocks the page, and the same entry after
                    // that minute allows it.
                    if (expireTime > System.currentTimeMillis()) {
                        Logger.e("takePicManager is work");
                        return false;
                    }
                }
            }
        } catch (NumberFormatException e) {
            Logger.e("takePicManager NumberFormatException e = " + e.getMessage());
        }

        return true;
    }

    public ActivitySDK.OnShowActivityListByTypeListener getShowActivityListener() {
        return showActivityListener;
    }
}
