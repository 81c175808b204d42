/*
 * Collects analytics events (voice-room actions, voice file transfers, web page opening and
 * display, and caller-defined events) into flat string maps and passes them to one IDfgaInterface
 * delegate set through init. Each report method builds a fresh map, adds sdkVersion "1.32.1", and
 * hands the map to uploadEvent. uploadEvent forwards the map to the delegate and then logs the key
 * and every entry. Before init is called the delegate is null, so initAppInfo and uploadEvent
 * return at once and every report is dropped. The class is reached through a lazily created
 * singleton.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Dfga 日志上报管理类
 */
public class DfgaManager implements IDfgaInterface {

    private DfgaManager() {
    }

    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the
     * synchronized block in getInstance.
     */
    private static volatile DfgaManager instance = null;

    public static DfgaManager getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (DfgaManager.class) {
                if (instance == null) {
                    instance = new DfgaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Receives every event; it is null until init, and after init it is never null because a null
     * argument is swapped for DefaultDfgaImpl.
     */
    private IDfgaInterface delegate;


    /**
     * 避免空引用
     */
    public void init(IDfgaInterface info) {
        // Replacing null with the default implementation keeps the null-delegate early returns
        // from dropping events after init; calling init again replaces the earlier delegate.
        if (info == null) info = new DefaultDfgaImpl();
        delegate = info;
    }

    @Override
    public void initAppInfo(Context context, String version) {
        // Before init nothing is forwarded, and the version is not logged either.
        if (delegate == null) return;//为空就直接return
        delegate.initAppInfo(context, version);
        Logger.i("dfga taskVersion = " + version);
    }

    @Override
    public void uploadEvent(String key, HashMap value) {
        // The check comes before any logging, so events dropped before init leave no log lines.
        if (delegate == null) return;//为空就直接return
        // The delegate is called before the entries are logged, so if the delegate throws, the
        // event is not logged.
        delegate.uploadEvent(key, value);
        Logger.d("dfga eventKey = " + key);
        // Logs each entry at verbose level, one line per key, after the event key logged at debug
        // level.
        for (Object k : value.keySet()) {
            Logger.v("key = " + k.toString() + ", value = " + value.get(k));
        }
    }

    ///////////////////////// GME /////////////////////////////////

    /**
     * 进频道打点
     */
    public void reportEnterVoiceRoom(String roomId, int isOpenSpeaker, int isOpenMicroPhone, int code, String version) {
        // Integer flags and codes are stored as decimal strings, so an isOpenSpeaker of 1 is sent
        // as "1"; the quit report uses the same set of fields.
        HashMap data = new HashMap();
        data.put("roomId", roomId);
        data.put("hasSpeaker", String.valueOf(isOpenSpeaker));
        data.put("hasMicrophone", String.valueOf(isOpenMicroPhone));
        data.put("errorCode", String.valueOf(code));
        data.put("GMEsdkVision", version);
        data.put("sdkVersion", "1.32.1");//sdk版本

        uploadEvent("EnterVoiceRoom", data);
    }

    /**
     * 退出频道打点
     */
    public void reportQuitVoiceRoom(String roomId, int isOpenSpeaker, int isOpenMicroPhone, int code, String version) {
        HashMap data = new HashMap();
        data.put("roomId", roomId);
        data.put("hasSpeaker", String.valueOf(isOpenSpeaker));
        data.put("hasMicrophone", String.valueOf(isOpenMicroPhone));
        data.put("errorCode", String.valueOf(code));
        data.put("GMEsdkVision", version);
        data.put("sdkVersion", "1.32.1");//sdk版本

        uploadEvent("QuitVoiceRoom", data);
    }

    /**
     * 打开麦克风
     */
    public void reportOpenMicrophone(String roomId, int isOpenSpeaker, int isOpenMicroPhone, int isOpenSpeakerStatus, int isOpenMicroPhoneStatus, int state, int volume, int code, String version) {
        // Adds the speaker and microphone status and volume fields to the enter/quit fields; the
        // state argument fills speakerVolume and the volume argument fills microphoneVolume.
        HashMap data = new HashMap();
        data.put("roomId", roomId);
        data.put("hasSpeaker", String.valueOf(isOpenSpeaker));
        data.put("hasMicrophone", String.valueOf(isOpenMicroPhone));
        data.put("speakerStatus", String.valueOf(isOpenSpeakerStatus));
        data.put("microphoneStatus", String.valueOf(isOpenMicroPhoneStatus));
        data.put("speakerVolume",String.valueOf(state));
        data.put("microphoneVolume", String.valueOf(volume));
        data.put("errorCode", String.valueOf(code));
        data.put("GMEsdkVision", version);
        data.put("sdkVersion", "1.32.1");//sdk版本

        uploadEvent("OpenMicrophone", data);
    }

    /**
     * 关闭麦克风
     */
    public void reportCloseMicrophone(String roomId, int isOpenSpeaker, int isOpenMicroPhone, int isOpenSpeakerStatus, int isOpenMicroPhoneStatus, int state, int volume, int code, String version) {
        HashMap data = new HashMap();
        data.put("roomId", roomId);
        data.put("hasSpeaker", String.valueOf(isOpenSpeaker));
        data.put("hasMicrophone", String.valueOf(isOpenMicroPhone));
        data.put("speakerStatus", String.valueOf(isOpenSpeakerStatus));
        data.put("microphoneStatus", String.valueOf(isOpenMicroPhoneStatus));
        data.put("speakerVolume",String.valueOf(state));
        data.put("microphoneVolume", String.valueOf(volume));
        data.put("errorCode", String.valueOf(code));
        data.put("GMEsdkVision", version);
        data.put("sdkVersion", "1.32.1");//sdk版本

        uploadEvent("CloseMicrophone", data);
    }


    /**
     * 打开扬声器
     */
    public void reportOpenSpeaker(String roomId, int isOpenSpeaker, int isOpenMicroPhone, int isOpenSpeakerStatus, int isOpenMicroPhoneStatus, int state, int volume, int code, String GMEsdkVision) {
        // Uses the same nine fields as the microphone reports; the SDK version text arrives as the
        // GMEsdkVision parameter and is stored under the key of the same name.
        HashMap data = new HashMap();
        data.put("roomId", roomId);
        data.put("hasSpeaker", String.valueOf(isOpenSpeaker));
        data.put("hasMicrophone", String.valueOf(isOpenMicroPhone));
        data.put("speakerStatus", String.valueOf(isOpenSpeakerStatus));
        data.put("microphoneStatus", String.valueOf(isOpenMicroPhoneStatus));
        data.put("speakerVolume",String.valueOf(state));
        data.put("microphoneVolume", String.valueOf(volume));
        data.put("errorCode", String.valueOf(code));
        data.put("GMEsdkVision", GMEsdkVision);
        data.put("sdkVersion", "1.32.1");//sdk版本

        uploadEvent("OpenSpeaker", data);
    }

    /**
     * 关闭扬声器
     */
    public void reportCloseSpeaker(String roomId, int isOpenSpeaker, int isOpenMicroPhone, int isOpenSpeakerStatus, int isOpenMicroPhoneStatus, int state, int volume, int code, String GMEsdkVision) {
        HashMap data = new HashMap();
        data.put("roomId", roomId);
        data.put("hasSpeaker", String.valueOf(isOpenSpeaker));
        data.put("hasMicrophone", String.valueOf(isOpenMicroPhone));
        data.put("speakerStatus", String.valueOf(isOpenSpeakerStatus));
        data.put("microphoneStatus", String.valueOf(isOpenMicroPhoneStatus));
        data.put("speakerVolume",String.valueOf(state));
        data.put("microphoneVolume", String.valueOf(volume));
        data.put("errorCode", String.valueOf(code));
        data.put("GMEsdkVision", GMEsdkVision);
        data.put("sdkVersion", "1.32.1");//sdk版本

        uploadEvent("CloseSpeaker", data);
    }

    /**
     * 上传语音上报
     */
    public void reportUploadGmeVoice(String openId, String fileName, String voiceURL, int voiceTime, int code, String GMEsdkVision) {
        // The fileName argument is sent under the key voiceFix, and voiceTime as its decimal
        // string; the download report uses the same layout under another event key.
        HashMap data = new HashMap();
        data.put("openId", openId);
        data.put("voiceFix", fileName);
        data.put("voiceURL", voiceURL);
        data.put("voiceTime", String.valueOf(voiceTime));
        data.put("errorCode", String.valueOf(code));
        data.put("GMEsdkVision", GMEsdkVision);
        data.put("sdkVersion", "1.32.1");//sdk版本

        uploadEvent("UploadGMEVoice", data);
    }

    /**
     * 下载语音上报
     */
    public void reportDownloadGmeVoice(String openId, String fileName, String voiceURL, int voiceTime, int code, String GMEsdkVision) {
        HashMap data = new HashMap();
        data.put("openId", openId);
        data.put("voiceFix", fileName);
        data.put("voiceURL", voiceURL);
        data.put("voiceTime", String.valueOf(voiceTime));
        data.put("errorCode", String.valueOf(code));
        data.put("GMEsdkVision", GMEsdkVision);
        data.put("sdkVersion", "1.32.1");//sdk版本

        uploadEvent("DownloadGMEVoice", data);
    }

    ///////////////////////// 活动页面 webview 加载和打开收集 /////////////////////////////////

    /**
     * Dfga 埋点 打开端外模式链接 startOpenWebUrlASDK
     * */
    public void reportStartOpenWebUrl(Context context, String reqUrl, String ThirdLinkType) {
        HashMap<String, String> data = new HashMap<String, String>();
        // Looks up user info through the application context to add uid, roleid and serverid,
        // which the finish, error and show reports do not carry.
        GameUserInfoHolder gameUserInfoHolder = GameUserInfoHolder.getInstance();
        GameUserInfo gameUserInfo = gameUserInfoHolder.getGameUserInfoBean(context.getApplicationContext());
        data.put("url", reqUrl);
        data.put("type", ThirdLinkType);
        data.put("uid", gameUserInfo.getUid());
        data.put("roleid", gameUserInfo.getRoleId());
        data.put("serverid", gameUserInfo.getServiceId());
        data.put("sdkVersion", "1.32.1");//sdk版本

        uploadEvent("startOpenWebUrlASDK", data);
    }

    /**
     * Dfga 埋点 打开端外模式链接完成 finishOpenWebUrlASDK
     * */
    public void reportFinishOpenWebUrl(String reqUrl, String ThirdLinkType) {
        // Sends only url, type and sdkVersion, using the same url and type keys as the start
        // report.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("url", reqUrl);
        data.put("type", ThirdLinkType);
        data.put("sdkVersion", "1.32.1");//sdk版本

        uploadEvent("finishOpenWebUrlASDK", data);
    }

    /**
     * Dfga 埋点 打开端外模式链接失败 errorOpenWebUrlASDK
     * */
    public void reportErrorOpenWebUrl(String reqUrl, String ThirdLinkType, String errorCode) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("url", reqUrl);
        data.put("type", ThirdLinkType);
        // The error text goes under the key error, not errorCode as in the voice reports.
        data.put("error", errorCode);
        data.put("sdkVersion", "1.32.1");//sdk版本
        uploadEvent("errorOpenWebUrlASDK", data);
    }

    /**
     * Dfga 埋点 web 页面展示 : actWebShowUrlASDK
     * */
    public void reportActWebShowUrl(String reqUrl, String HrefType) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("url", reqUrl);
        data.put("type", HrefType);
        data.put("sdkVersion", "1.32.1");//sdk版本
        uploadEvent("actWebShowUrlASDK", data);
    }

    /**
     * Dfga 埋点 自定义事件，json 的字段逐个展开上报
     * */
    public void reportCustomEvent(String eventKey, JSONObject jsonObject) {
        // Flattens the top-level fields of the JSON into the map: a nested object becomes its JSON
        // text and any other value goes through optString, so {"a":1,"b":{"c":2}} is sent as
        // a="1", b="{\"c\":2}" plus sdkVersion="1.32.1".
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            // Writes sdkVersion into the caller's own JSONObject, replacing any value it already
            // held under that key.
            jsonObject.put("sdkVersion", "1.32.1");//sdk版本
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                data.put(key, jsonObject.opt(key) instanceof JSONObject ? jsonObject.optJSONObject(key).toString() : jsonObject.optString(key));
            }
        } catch (Exception e) {
            // If jsonObject is null the put throws and the exception lands here, so an empty map
            // is still uploaded under eventKey; an exception part-way keeps the entries already
            // copied.
            Logger.d("dfga customReportASDK e = " + e.getMessage());
        }

        uploadEvent(eventKey, data);
    }

    /**
     * Dfga 埋点 customizeWebUrlASDK，json 整体作为 value 上报
     * */
    public void reportCustomizeWebUrl(String eventKey, JSONObject jsonObject) {
        HashMap<String, String> data = new HashMap<String, String>();
        // Unlike reportCustomEvent, the event name here is fixed: the caller's eventKey travels as
        // a field, and the whole JSON goes as one string under value. A null jsonObject leaves
        // value out.
        data.put("event", eventKey);
        data.put("sdkVersion", "1.32.1");//sdk版本
        if(jsonObject != null)
            data.put("value", jsonObject.toString());

        uploadEvent("customizeWebUrlASDK", data);
    }
}
