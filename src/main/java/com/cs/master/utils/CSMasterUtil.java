package com.cs.master.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.callback.CSMasterSwitchPayCallBack;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterPayWay;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.widget.CSMasterWebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterUtil {
    private static final int CREATE_FAIL_CODE = -1;
    private static final int SUCCESS_CODE = 1;
    private static final int FAIL_CODE = 2;
    private static String orderid = "";

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static void setUserName(Context context, String userName) {
        AppPreference.getInstance(context).setUserName(userName);
    }

    public static void trigger(final Context context, final String channelName, final String userName, final Long registerTime, int pay_times, final CSMasterCpPayInfo masterCpPayInfo, final CSMasterSwitchPayCallBack callBack) {
        String switchUrl = CSMasterHttp.URL_SWITCH_PAY;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("do", "filter_data");
        map.put("name", "union_config");
        map.put("postfix", "union_config");
        map.put("map[title]", ConfigUtil.getAppgameAppId(context));
        map.put("cp", channelName);
        CSMasterAsyTask.newInstance().doPost(switchUrl, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                String gameId;
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.getJSONObject(i);
                        gameId = js.getString("title");
                        if (gameId.equals(ConfigUtil.getAppgameAppId(context))) {
                            jsonObject = js;
                            break;
                        }
                    }
                    if (jsonObject == null) {
                        callBack.onSwitch(FAIL_CODE);
                        return;
                    }
                    final String isSwitch = jsonObject.getString("url");
                    final int maxAmount = Integer.valueOf(jsonObject.getString("thumb"));
                    Long curTime = Long.valueOf(jsonObject.getString("timestamp"));
                    final String version = jsonObject.getString("ext2");
                    final int set_times;
                    if (TextUtils.isEmpty(jsonObject.getString("ext3"))) {
                        set_times = 0;
                    } else {
                        set_times = Integer.valueOf(jsonObject.getString("ext3"));
                    }
                    final boolean isContrastTimeReturn;
                    if (TextUtils.isEmpty(jsonObject.getString("ext1"))) {
                        isContrastTimeReturn = true;
                    } else {
                        Long contrastTime = Long.valueOf(jsonObject.getString("ext1"));
                        if (curTime - registerTime > contrastTime) {
                            isContrastTimeReturn = true;
                        } else {
                            isContrastTimeReturn = false;
                        }
                    }
                    if (isSwitch.equals("click")) {
                        CSMasterPayWay payChannel = new CSMasterPayWay(context, channelName, masterCpPayInfo, null);
                        CSMasterAsyTask.newInstance().doPost(CSMasterHttp.getUrlPay(), payChannel.build(), new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String responsepay) {
                                Float money;
                                int paytimes;
                                try {
                                    JSONObject object = new JSONObject(responsepay);
                                    String status = object.getString("status");
                                    if (status.equals("0")) {
                                        money = Float.valueOf(object.getString("checksum"));
                                        Log.e("tag", money + ";" + maxAmount + ";" + isContrastTimeReturn);
                                        if (object.has("times")) {
                                            if (object.getString("times") == null || object.getInt("times") == 0) {
                                                paytimes = 0;
                                            } else {
                                                paytimes = object.getInt("times");
                                            }
                                        } else {
                                            paytimes = 0;
                                        }
                                        if ((money > maxAmount || money == maxAmount) && isContrastTimeReturn) {
                                            if (TextUtils.isEmpty(version) || DeviceUtil.getVersionCode(context) <= Integer.valueOf(version)) {
                                                if (paytimes < set_times) {
                                                    callBack.onSwitch(FAIL_CODE);
                                                    return;
                                                }
                                                final String url = "https://pay.example/pay.php?username=" + Uri.encode(userName) + "&amount=" + Uri.encode(masterCpPayInfo.getAmount())
                                                        + "&gid=" + ConfigUtil.getAppgameAppId(context) + "&_server=" + Uri.encode(masterCpPayInfo.getZoneId()) + "&union=1" + "&extra_info=" + Uri.encode(masterCpPayInfo.getExtraData())
                                                        + "&cp=" + channelName;
                                                Intent intent = new Intent(context, CSMasterWebviewActivity.class);
                                                intent.putExtra("url", url);
                                                intent.putExtra("channel", channelName);
                                                context.startActivity(intent);
                                                callBack.onSwitch(SUCCESS_CODE);
                                            } else {
                                                callBack.onSwitch(FAIL_CODE);
                                            }
                                        } else {
                                            callBack.onSwitch(FAIL_CODE);
                                        }
                                    } else {
                                        callBack.onSwitch(FAIL_CODE);
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    callBack.onSwitch(FAIL_CODE);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                                callBack.onSwitch(FAIL_CODE);
                            }
                        });
                    } else {
                        callBack.onSwitch(FAIL_CODE);
                    }
                } catch (JSONException | NumberFormatException e1) {
                    Log.e("tag", "解析错误");
                    callBack.onSwitch(FAIL_CODE);
                }
            }

            @Override
            public void onCancel() {
                callBack.onSwitch(FAIL_CODE);
            }
        });
    }

    public static void getInfo(final Context context, final String channelName, final CSMasterGotUserInfo csMasterGotUserInfo, final CSMasterSwitchPayCallBack callBack) {
        String switchUrl = CSMasterHttp.URL_SWITCH_PAY;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("do", "filter_data");
        map.put("name", "union_config");
        map.put("postfix", "union_config");
        map.put("map[title]", ConfigUtil.getAppgameAppId(context));
        map.put("cp", channelName);
        CSMasterAsyTask.newInstance().doPost(switchUrl, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                String gameId;
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.getJSONObject(i);
                        gameId = js.getString("title");
                        if (gameId.equals(ConfigUtil.getAppgameAppId(context))) {
                            jsonObject = js;
                            break;
                        }
                    }
                    if (jsonObject == null) {
                        callBack.onSwitch(FAIL_CODE);
                        return;
                    }
                    LogUtil.e("libMaster", "do:" + jsonObject.toString());
                    final String isSwitch = jsonObject.getString("url");
                    final int maxAmount = Integer.valueOf(jsonObject.getString("thumb"));
                    Long curTime = Long.valueOf(jsonObject.getString("timestamp"));
                    final String version = jsonObject.getString("ext2");
                    int set_times = 0;
                    if (TextUtils.isEmpty(jsonObject.getString("ext3"))) {
                        set_times = 0;
                    } else {
                        set_times = Integer.valueOf(jsonObject.getString("ext3"));
                    }
                    final boolean isContrastTimeReturn;
                    if (TextUtils.isEmpty(jsonObject.getString("ext1"))) {
                        isContrastTimeReturn = true;
                    } else {
                        Long contrastTime = Long.valueOf(jsonObject.getString("ext1"));
                        if (curTime - Long.valueOf(csMasterGotUserInfo.getRegister_time()) > contrastTime) {
                            isContrastTimeReturn = true;
                        } else {
                            isContrastTimeReturn = false;
                        }
                    }
                    if (isSwitch.equals("click")) {
                        if ((csMasterGotUserInfo.getMonney() >= maxAmount) && isContrastTimeReturn) {
                            if (TextUtils.isEmpty(version) || DeviceUtil.getVersionCode(context) <= Integer.valueOf(version)) {
                                if (csMasterGotUserInfo.getPay_times() < set_times) {
                                    callBack.onSwitch(FAIL_CODE);
                                    return;
                                } else {
                                    callBack.onSwitch(SUCCESS_CODE);
                                    return;
                                }
                            } else {
                                callBack.onSwitch(FAIL_CODE);
                            }
                        } else {
                            callBack.onSwitch(FAIL_CODE);
                        }

                    } else {
                        callBack.onSwitch(FAIL_CODE);
                    }
                } catch (JSONException | NumberFormatException e1) {
                    Log.e("tag", "解析错误");
                    callBack.onSwitch(FAIL_CODE);
                }
            }

            @Override
            public void onCancel() {
                callBack.onSwitch(FAIL_CODE);
            }
        });
    }

    public static Map<String, Object> getLoginInfo(final Context context, final String channelName, final Long registerTime) {
        final Map<String, Object> loginInfoMap = new HashMap<String, Object>();

        String switchUrl = CSMasterHttp.URL_SWITCH_PAY;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("do", "filter_data");
        map.put("name", "union_config");
        map.put("postfix", "union_config");
        map.put("map[title]", ConfigUtil.getAppgameAppId(context));
        map.put("cp", channelName);
        CSMasterAsyTask.newInstance().doPost(switchUrl, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                String gameId;
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.getJSONObject(i);
                        gameId = js.getString("title");
                        if (gameId.equals(ConfigUtil.getAppgameAppId(context))) {
                            jsonObject = js;
                            break;
                        }
                    }
                    if (jsonObject == null) {
                        return;
                    }
                    final String isSwitch = jsonObject.getString("url");
                    final int maxAmount = Integer.valueOf(jsonObject.getString("thumb"));
                    Long curTime = Long.valueOf(jsonObject.getString("timestamp"));
                    final String version = jsonObject.getString("ext2");
                    final Integer set_times;
                    if (TextUtils.isEmpty(jsonObject.getString("ext3"))) {
                        set_times = 0;
                    } else {
                        set_times = Integer.valueOf(jsonObject.getString("ext3"));
                    }
                    final boolean isContrastTimeReturn;
                    if (TextUtils.isEmpty(jsonObject.getString("ext1"))) {
                        isContrastTimeReturn = true;
                    } else {
                        Long contrastTime = Long.valueOf(jsonObject.getString("ext1"));
                        if (curTime - registerTime > contrastTime) {
                            isContrastTimeReturn = true;
                        } else {
                            isContrastTimeReturn = false;
                        }
                    }
                    loginInfoMap.put("isSwitch", isSwitch);
                    loginInfoMap.put("maxAmount", maxAmount);
                    loginInfoMap.put("version", version);
                    loginInfoMap.put("isContrastTimeReturn", isContrastTimeReturn);
                    loginInfoMap.put("set_times", set_times);

                } catch (JSONException | NumberFormatException e) {
                    Log.e("tag", "解析错误");
                }
            }

            @Override
            public void onCancel() {
            }
        });
        return loginInfoMap;
    }

    public static void triggerWay(Map<String, Object> map, final Context context, final String userName, final String channelName, int pay_times, final CSMasterCpPayInfo masterCpPayInfo, final CSMasterSwitchPayCallBack callBack) {
        final String isSwitch = (String) map.get("isSwitch");
        final int maxAmount = (Integer) map.get("maxAmount");
        final boolean timeCompare = (Boolean) map.get("isContrastTimeReturn");
        final String version = (String) map.get("version");
        final Integer set_times = (Integer) map.get("set_times");
        if (isSwitch.equals("click")) {
            CSMasterPayWay payChannel = new CSMasterPayWay(context, channelName, masterCpPayInfo, null);
            CSMasterAsyTask.newInstance().doPost(CSMasterHttp.getUrlPay(), payChannel.build(), new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String responsepay) {
                    Float money;
                    int paytimes;
                    try {
                        JSONObject object = new JSONObject(responsepay);
                        String status = object.getString("status");
                        if (status.equals("0")) {
                            money = Float.valueOf(object.getString("checksum"));
                            if (object.has("times")) {
                                if (object.getString("times") == null || object.getInt("times") == 0) {
                                    paytimes = 0;
                                } else {
                                    paytimes = object.getInt("times");
                                }
                            } else {
                                paytimes = 0;
                            }
                            if ((money > maxAmount || money == maxAmount) && timeCompare) {
                                if (TextUtils.isEmpty(version) || DeviceUtil.getVersionCode(context) <= Integer.valueOf(version)) {
                                    if (set_times > paytimes) {
                                        callBack.onSwitch(FAIL_CODE);
                                        return;
                                    }
                                    final String url = "https://pay.example/pay.php?username=" + Uri.encode(userName) + "&amount=" + Uri.encode(masterCpPayInfo.getAmount())
                                            + "&gid=" + ConfigUtil.getAppgameAppId(context) + "&_server=" + Uri.encode(masterCpPayInfo.getZoneId()) + "&union=1" + "&extra_info=" + Uri.encode(masterCpPayInfo.getExtraData())
                                            + "&cp=" + channelName;
                                    Intent intent = new Intent(context, CSMasterWebviewActivity.class);
                                    intent.putExtra("url", url);
                                    context.startActivity(intent);
                                    callBack.onSwitch(SUCCESS_CODE);
                                } else {
                                    callBack.onSwitch(FAIL_CODE);
                                }
                            } else {
                                callBack.onSwitch(FAIL_CODE);
                            }
                        } else {
                            callBack.onSwitch(FAIL_CODE);
                        }
                    } catch (JSONException | NumberFormatException e) {
                        callBack.onSwitch(FAIL_CODE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    callBack.onSwitch(FAIL_CODE);
                }
            });
        } else {
            callBack.onSwitch(FAIL_CODE);
        }
    }

    public static void getOrderid(Context context, String username, CSMasterCpPayInfo masterCpPayInfo, String channelName) {
        String url = "https://pay.example/pay.php?username=" + Uri.encode(username) + "&amount=" + Uri.encode(masterCpPayInfo.getAmount())
                + "&gid=" + ConfigUtil.getAppgameAppId(context) + "&_server=" + Uri.encode(masterCpPayInfo.getZoneId()) + "&union=1" + "&extra_info=" + Uri.encode(masterCpPayInfo.getExtraData())
                + "&cp=" + channelName;
        LogUtil.e("libMaster", "url:" + url);
        Intent intent = new Intent(context, CSMasterWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("channel", channelName);
        context.startActivity(intent);
    }
}
