/*
 * Base class for the aggregator SDK's channel adapters. initGameActivity loads the config and
 * creates the preference store; after that, the protected helpers post form requests to the
 * aggregator server. onGotUserInfo exchanges channel login data for a user record, which it keeps
 * in a static field read by getGotUserInfo. onGotOrderInfo creates an order, and submitUserInfo
 * reports role events and only logs the reply. Replies to the first two are decoded by Answer,
 * which turns the status field into one success or one failure callback. The lifecycle and login
 * hooks are empty here, and channel-specific queries are abstract.
 */
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.pay.CSMasterPayWay;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.CSMasterUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合SDK基类: 各渠道适配继承它, 与聚合服务器的交互(用户信息, 下单, 角色上报)在这里
 */
public abstract class CSMasterBaseSDK {
    /**
     * Static, so every adapter instance shares the latest verified user. It stays null until a
     * login reply parses, and a failed parse leaves the previous value in place.
     */
    private static CSMasterGotUserInfo gotUserInfo;
    public final CSMasterConfig masterConfig = CSMasterConfig.getInstance();
    public Activity mActivity;
    /**
     * Public and set by doPayBySDK; nothing in this base class calls it.
     */
    public CSMasterCallBack<Bundle> payCallBack;

    /**
     * Must run before any request whose reply sets cookies, because CSMasterAsyTask saves them
     * only once AppPreference.instance() is non-null.
     */
    public void initGameActivity(Activity activity) {
        mActivity = activity;
        masterConfig.load(activity);
        AppPreference.getInstance(activity);
    }

    public void onCreate(Context context) {
    }

    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> switchAccountCallBack) {
    }

    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
    }

    /**
     * Only records the callback; this base class sends no order request.
     */
    public void doPayBySDK(Context context, CSMasterCpPayInfo masterCpPayInfo, CSMasterCallBack<Bundle> masterPayCallBack) {
        payCallBack = masterPayCallBack;
    }

    public void submitUserInfo(Context context, CSMasterGameAction gameAction, CSMasterPlatformSubUserInfo pSubUserInfo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gid", ConfigUtil.getAppgameAppId(context));
        map.put("cp", getChannelName());
        map.put("username", AppPreference.getInstance(context).getUserName());
        // Sends the enum constant's name as text, for example LEVEL_UP.
        map.put("action", gameAction.name());
        map.put("role_id", pSubUserInfo.getRoleId());
        map.put("role_name", pSubUserInfo.getRoleName());
        map.put("role_level", pSubUserInfo.getRoleLevel());
        map.put("server_id", pSubUserInfo.getZoneId());
        map.put("server_name", pSubUserInfo.getZoneName());
        // The caller gets no result: the reply and any failure are only written to the log.
        CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_SUBMIT_ROLE, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.e("libMaster", "submitUserInfo:" + response);
            }

            @Override
            public void onCancel() {
                LogUtil.e("libMaster", "submitUserInfo failed");
            }
        });
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public abstract boolean hadPlatformQuitUI();

    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getPlatformVersion();

    public abstract void quit(Context context, CSMasterQuitCallBack quitCallBack);

    /**
     * 最近一次登录得到的聚合用户信息
     */
    public static CSMasterGotUserInfo getGotUserInfo() {
        return gotUserInfo;
    }

    /**
     * 用渠道登录结果(extraMap)向聚合服务器换取用户信息
     */
    protected void onGotUserInfo(final Context context, String channelName, Map<String, String> extraMap, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gid", ConfigUtil.getAppgameAppId(context));
        map.put("cp", channelName);
        // Added last, so channel keys named gid or cp replace the two values above.
        map.putAll(extraMap);
        CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_LOGIN_VERIFY, map, new Answer<CSMasterGotUserInfo>(callBack) {
            @Override
            CSMasterGotUserInfo parse(JSONObject data) throws JSONException {
                // username, session_id and register_time are required, and a missing one throws,
                // which Answer reports as a parse failure. money and pay_times default to 0 when
                // absent.
                gotUserInfo = new CSMasterGotUserInfo(data.getString("username"), data.getString("session_id"),
                        data.getString("register_time"), (float) data.optDouble("money", 0), data.optInt("pay_times"));
                CSMasterUtil.setUserName(context, gotUserInfo.getUserName());
                return gotUserInfo;
            }
        });
    }

    /**
     * 在聚合服务器创建订单
     */
    protected void onGotOrderInfo(Context context, String channelName, CSMasterCpPayInfo masterCpPayInfo, Map<String, Object> mapCpOrder, CSMasterCallBack<CSMasterGotPayInfo> callBack) {
        // The order fields come from CSMasterPayWay.build, where entries in mapCpOrder can
        // override them.
        Map<String, Object> map = new CSMasterPayWay(context, channelName, masterCpPayInfo, mapCpOrder).build();
        CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_CREATE_ORDER, map, new Answer<CSMasterGotPayInfo>(callBack) {
            @Override
            CSMasterGotPayInfo parse(JSONObject data) throws JSONException {
                // order_id is required; ext falls back to an empty string when absent.
                return new CSMasterGotPayInfo(data.getString("order_id"), data.optString("ext"));
            }
        });
    }

    /**
     * 聚合服务器的应答: status 为 "0" 时解析 data, 否则以 status 和 msg 回调失败
     */
    private abstract static class Answer<T> implements CSMasterHttpCallBack {
        private final CSMasterCallBack<T> callBack;

        Answer(CSMasterCallBack<T> callBack) {
            this.callBack = callBack;
        }

        /**
         * Called only for status 0, with the data object; a JSONException thrown here becomes a
         * failure with code -1.
         */
        abstract T parse(JSONObject data) throws JSONException;

        @Override
        public void onResponse(String response) {
            T result;
            try {
                JSONObject object = new JSONObject(response);
                // optString converts a numeric status, so both 0 and "0" count as success, while a
                // missing status reads as "" and fails. Example: {"status":2,"msg":"x"} calls
                // onFailed(2, "x"). A status that is not numeric gets code -1 from optInt.
                if (!"0".equals(object.optString("status"))) {
                    callBack.onFailed(new CSMasterErrorInfo(object.optInt("status", -1), object.optString("msg")));
                    return;
                }
                // getJSONObject throws when data is missing or is not an object, which lands in
                // the catch below.
                result = parse(object.getJSONObject("data"));
            } catch (JSONException e) {
                callBack.onFailed(new CSMasterErrorInfo(-1, "解析错误"));
                return;
            }
            // Reached only after parsing succeeded; every earlier path has already returned after
            // onFailed, so each reply triggers one callback.
            callBack.onSuccess(result);
        }

        @Override
        public void onCancel() {
            // Reached for network errors and for non-200 replies, both reported by CSMasterAsyTask
            // as a cancel, here with code -1.
            callBack.onFailed(new CSMasterErrorInfo(-1, "网络错误"));
        }
    }
}
