/*
 * Robolectric tests for the activity SDK's shared managers. DfgaManager forwards reports to a
 * registered IDfgaInterface, and this class is that reporter as well as the show-result listener,
 * logging calls into heard and events. WebResponseCache lets a page through unless a live cached
 * entry for the same URL and role meets a kgDisable of "1". Its success and fail notices reach the
 * JS callback and the show listener. DeviceState gives an orientation flag and a start-time token.
 * The managers keep state across tests, so newProcess must run before each test.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.dfga.IDfgaInterface;
import com.wellevia.activity.manager.ActivityContextManager;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.WebCacheEntry;
import com.wellevia.activity.support.DeviceState;
import com.wellevia.activity.support.WebResponseCache;
import com.wellevia.activity.utils.CacheStore;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.UrlUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityPageTest implements IDfgaInterface, ActivitySDK.OnShowActivityListByTypeListener {
    private static final String URL = "https://example.com/act?id=1";
    /**
     * The only header map here that makes canProceed refuse. An empty map, or kgDisable "0", lets
     * the page through.
     */
    private static final Map<String, String> BLOCK = Collections.singletonMap("kgDisable", "1");

    /**
     * Ordered log of the callbacks made on this object ("appInfo", "shown", "notShown", and "js"
     * from the JS listener), so tests can assert call order.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Event key to the last map uploaded under it. A repeated key would overwrite, so size counts
     * distinct keys.
     */
    private final Map<String, HashMap> events = new HashMap<>();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both are fetched once per test object but are the same instances across tests, which is why
     * newProcess clears their state.
     */
    private final WebResponseCache cache = WebResponseCache.getInstance();
    private final DfgaManager dfga = DfgaManager.getInstance();

    /**
     * Callbacks from IDfgaInterface and the show listener only record what arrived, for the
     * assertions.
     */
    public void initAppInfo(Context context, String version) { heard.add("appInfo " + version); }
    public void uploadEvent(String key, HashMap value) { events.put(key, value); }
    public void onSuccess() { heard.add("shown"); }
    public void onFail(int errorCode, String msg) { heard.add("notShown " + errorCode + " " + msg); }

    /** The managers live for the process: start each test as a new process would. */
    @Before
    public void newProcess() throws Exception {
        // Clears DfgaManager's private delegate by reflection, so reports made before init find no
        // reporter. If the field is renamed, getDeclaredField throws NoSuchFieldException and
        // every test fails here.
        Field delegate = DfgaManager.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        delegate.set(dfga, null);
        // Without these resets, a listener or context left by an earlier test would change what
        // notifySuccess and getOrientationFlag do.
        cache.setShowActivityListener(null);
        ActivityContextManager.getInstance().setContext(null);
    }

    private void cacheUntil(String url, long expireTime) {
        cache.saveCache(context, new WebCacheEntry(url, true, expireTime));
    }

    @Test
    public void reportsReachTheReporterAfterInit() throws Exception {
        // A report made before any init must not throw.
        dfga.reportActWebShowUrl(URL, "1");
        // init(null) leaves no reporter, so the event goes to the log under the tag "ActivitySDK"
        // and events stays empty.
        dfga.init(null);
        dfga.uploadEvent("viaDefault", new HashMap());
        assertTrue(ShadowLog.getLogsForTag("ActivitySDK").toString().contains("viaDefault"));
        assertTrue(events.isEmpty());

        dfga.init(this);
        dfga.initAppInfo(context, "2.0");
        assertEquals(Arrays.asList("appInfo 2.0"), heard);
        // The holder's uid, roleId and serviceId later reappear in report maps under the keys uid,
        // roleid and serverid.
        GameUserInfoHolder.getInstance().setGameUserInfo(context, new JSONObject("{\"uid\":\"u1\",\"roleId\":\"r1\",\"serviceId\":\"s1\"}"));
        dfga.reportEnterVoiceRoom("room", 1, 0, 0, "gme");
        dfga.reportQuitVoiceRoom("room", 1, 0, 0, "gme");
        dfga.reportOpenMicrophone("room", 1, 1, 1, 1, 50, 60, 0, "gme");
        dfga.reportCloseMicrophone("room", 1, 1, 1, 0, 50, 60, 0, "gme");
        dfga.reportOpenSpeaker("room", 1, 1, 1, 1, 50, 60, 0, "gme");
        dfga.reportCloseSpeaker("room", 1, 1, 0, 1, 50, 60, 0, "gme");
        dfga.reportUploadGmeVoice("open", "file", "voiceUrl", 3, 0, "gme");
        dfga.reportDownloadGmeVoice("open", "file", "voiceUrl", 3, 0, "gme");
        dfga.reportStartOpenWebUrl(context, URL, "third");
        dfga.reportFinishOpenWebUrl(URL, "third");
        dfga.reportErrorOpenWebUrl(URL, "third", "404");
        dfga.reportActWebShowUrl(URL, "href");
        dfga.reportCustomizeWebUrl("pageEvent", new JSONObject("{\"a\":1}"));
        assertEquals(13, events.size());
        // Numeric arguments arrive as strings: the 50 passed to reportOpenMicrophone reads back as
        // "50".
        assertEquals("50", events.get("OpenMicrophone").get("speakerVolume"));
        assertEquals("file", events.get("DownloadGMEVoice").get("voiceFix"));
        HashMap start = events.get("startOpenWebUrlASDK");
        // The expected sdkVersion is fixed in the test, so it must change with the SDK's version
        // string.
        assertEquals(Arrays.asList("u1", "r1", "s1", "1.32.1"),
                Arrays.asList(start.get("uid"), start.get("roleid"), start.get("serverid"), start.get("sdkVersion")));
        assertEquals("404", events.get("errorOpenWebUrlASDK").get("error"));
        // A JSON object value is stored as its compact text, and the page event name goes under
        // "event".
        assertEquals("{\"a\":1}", events.get("customizeWebUrlASDK").get("value"));
        assertEquals("pageEvent", events.get("customizeWebUrlASDK").get("event"));
    }

    @Test
    public void customEventIsExpandedFieldByField() throws Exception {
        dfga.init(this);
        // Each top-level field becomes its own entry. Numbers and strings become plain text, a
        // nested object or array becomes compact JSON text, and sdkVersion is added.
        dfga.reportCustomEvent("custom", new JSONObject("{\"n\":1,\"obj\":{\"b\":true},\"arr\":[1,2],\"s\":\"x\"}"));
        HashMap data = events.get("custom");
        assertEquals("1", data.get("n"));
        assertEquals("{\"b\":true}", data.get("obj"));
        assertEquals("[1,2]", data.get("arr"));
        assertEquals("x", data.get("s"));
        assertEquals("1.32.1", data.get("sdkVersion"));
        // A null JSON value gives an event map that has no "value" key at all.
        dfga.reportCustomizeWebUrl("noValue", null);
        assertFalse(events.get("customizeWebUrlASDK").containsKey("value"));
    }

    @Test
    public void cacheGateBlocksOnlyAnUnexpiredEntry() {
        // The entry stays live for 60 seconds. Refusal needs all of these together: a non-null
        // context, the same URL and kgDisable "1".
        cacheUntil(URL, System.currentTimeMillis() + 60000);
        assertFalse(cache.canProceed(context, URL, BLOCK));
        assertTrue(cache.canProceed(context, URL, new HashMap<String, String>()));
        assertTrue(cache.canProceed(context, URL, Collections.singletonMap("kgDisable", "0")));
        assertTrue(cache.canProceed(null, URL, BLOCK));
        assertTrue(cache.canProceed(context, URL + "&other", BLOCK));

        // Saving again for the same URL replaces the entry. With an expiry already past, the gate
        // opens.
        cacheUntil(URL, System.currentTimeMillis() - 1);
        assertTrue(cache.canProceed(context, URL, BLOCK));

        // Writes text that is not JSON under the hashed key built from "_" and the encoded URL.
        // canProceed must then let the page through instead of failing on the parse.
        CacheStore.getInstance(context).putValue(HashUtils.hash("_" + UrlUtils.encode(URL)), "{not json");
        assertTrue(cache.canProceed(context, URL, BLOCK));
    }

    @Test
    public void cacheKeyIsScopedByRole() throws Exception {
        GameUserInfoHolder users = GameUserInfoHolder.getInstance();
        // The cache key includes the role. An entry saved under r1 blocks, and after switching to
        // r2 the same URL finds no entry and proceeds.
        users.setGameUserInfo(context, new JSONObject("{\"roleId\":\"r1\"}"));
        cacheUntil(URL, System.currentTimeMillis() + 60000);
        assertFalse(cache.canProceed(context, URL, BLOCK));
        users.setGameUserInfo(context, new JSONObject("{\"roleId\":\"r2\"}"));
        assertTrue(cache.canProceed(context, URL, BLOCK));
    }

    @Test
    public void showResultReachesJsThenShowListenerOnce() {
        final List<String> js = new ArrayList<>();
        ActivityConfig config = new ActivityConfig();
        config.mOnJsActionListener = new ActivityConfig.OnJsActionListener() {
            @Override
            public void onJsAction(String action, ResultCallBack callBack) {
                js.add(action);
                heard.add("js");
            }
        };
        // With no show listener set, a success notice does nothing at all, not even the JS call.
        cache.notifySuccess(config);
        assertTrue(js.isEmpty());

        // Each notice acts only while a listener is set: it calls JS first, then the listener, and
        // the next notice does nothing. So the second success and the second fail add nothing to
        // heard.
        cache.setShowActivityListener(this);
        cache.notifySuccess(config);
        cache.notifySuccess(config);
        cache.setShowActivityListener(this);
        cache.notifyFail(config, 3, "closed");
        cache.notifyFail(config, 3, "closed");
        assertEquals(Arrays.asList("js", "shown", "js", "notShown 3 closed"), heard);
        // Success sends resultType 1 to JS and failure sends resultType 0.
        assertTrue(js.get(0).contains("\"resultType\":1"));
        assertTrue(js.get(1).contains("\"resultType\":0"));
    }

    @Test
    public void deviceState() {
        // With no context set, the flag is "0". With a context, portrait gives "1" and landscape
        // gives "0".
        assertEquals("0", DeviceState.getOrientationFlag());
        ActivityContextManager.getInstance().setContext(context);
        RuntimeEnvironment.setQualifiers("port");
        assertEquals("1", DeviceState.getOrientationFlag());
        RuntimeEnvironment.setQualifiers("land");
        assertEquals("0", DeviceState.getOrientationFlag());

        // The token is fixed by the first markStartTime. A later mark leaves it unchanged, and it
        // never equals the hash of "-1".
        DeviceState.markStartTime();
        String token = DeviceState.getStartTimeToken();
        DeviceState.markStartTime();
        assertEquals(token, DeviceState.getStartTimeToken());
        assertNotEquals(HashUtils.hash("-1"), token);
    }
}
