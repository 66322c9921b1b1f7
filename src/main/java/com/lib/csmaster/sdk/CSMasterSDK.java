/*
 * Adapts the base master SDK to the Game602 platform SDK. Most hooks call the base implementation
 * first and then forward to the Game602SDK singleton. Login sends the platform token to
 * onGotUserInfo. When that succeeds, it creates and shows a float view kept in floatView, which
 * onResume and onDestroy later act on. The switch-account listener registered in onCreate fails
 * the callback stored by setFloatViewSwitchAccountListener, so that setter has to run before the
 * platform fires the listener. Payment first gets an order through onGotOrderInfo, then hands the
 * product name, scaled amount, order id and ext to the platform pay call.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.open.UGameListener;
import com.teldelin.gamesdk.open.UGameOrientation;
import com.teldelin.gamesdk.open.UGameState;
import com.teldelin.gamesdk.open.UGameSwtichLoginListener;
import com.teldelin.gamesdk.view.FloatView;

import java.util.HashMap;
import java.util.Map;

public class CSMasterSDK extends CSMasterBaseSDK {
    /**
     * Lazily created single instance, built by getInstance.
     */
    private static CSMasterSDK masterSDK;
    private FloatView floatView;
    /**
     * Stored by setFloatViewSwitchAccountListener and read only by the switch listener set in
     * onCreate; it stays null until the setter runs.
     */
    CSMasterCallBack<CSMasterGotUserInfo> switchCallBack;
    /**
     * Returned by getChannelName and passed along with both the login and the order requests.
     */
    private final String CHANNEL_NAME = "602";

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static CSMasterSDK getInstance() {
        if (masterSDK == null) {
            synchronized (CSMasterSDK.class) {
                if (masterSDK == null) {
                    masterSDK = new CSMasterSDK();
                }
            }
        }
        return masterSDK;
    }

    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
        // The two branches differ only in the orientation passed to initSDK, which is chosen from
        // masterConfig.
        if (masterConfig.isLandscape()) {
            Game602SDK.getInstance().initSDK(activity, "", UGameOrientation.LANDSCAPE, new UGameListener<String>() {
                @Override
                public void callback(int code, String msg, String data) {
                    // Non-success codes are ignored, so the game gets no signal about a failed
                    // init.
                    if (UGameState.SUCCESS ==code){
                        Log.e("libMaster", "初始化成功");
                    }
                }
            });

        } else {
            Game602SDK.getInstance().initSDK(activity, "", UGameOrientation.PORTRAIT, new UGameListener<String>() {
                @Override
                public void callback(int code, String msg, String data) {
                    if (UGameState.SUCCESS ==code){
                        Log.e("libMaster", "初始化成功");
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // When the platform reports an account switch, the stored switch callback is failed with
        // code -1000103.
        Game602SDK.getInstance().setuGameSwtichLoginListener(new UGameSwtichLoginListener() {
            @Override
            public void callSwtick() {
                switchCallBack.onFailed(new CSMasterErrorInfo(-1000103, "用户失效"));
            }
        });
    }

    @Override
    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> switchAccountCallBack) {
        super.setFloatViewSwitchAccountListener(context, switchAccountCallBack);
        switchCallBack = switchAccountCallBack;
    }

    @Override
    public void login(final Context context, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.login(context, callBack);
        Game602SDK.getInstance().login(context, true, new UGameListener<String>() {
            @Override
            public void callback(int flag, String msg, String token) {
                if (flag == UGameState.SUCCESS) {
                    Map<String, String> extraMap = new HashMap<>();
                    extraMap.put("session_token", token);
                    // The platform token goes under the "session_token" key, and onGotUserInfo
                    // resolves it to a user; the game's callback is only called from inside this
                    // nested callback.
                    onGotUserInfo(context, getChannelName(), extraMap,
                            new CSMasterCallBack<CSMasterGotUserInfo>() {
                                @Override
                                public void onSuccess(CSMasterGotUserInfo masterGotUserInfo) {
                                    // The float view is created on mActivity only after the user
                                    // info resolves, so it never exists before a successful login.
                                    floatView = Game602SDK.getInstance().createFloat(mActivity);
                                    floatView.initAndShow();
                                    // 通知游戏登录成功
                                    callBack.onSuccess(masterGotUserInfo);
                                }

                                @Override
                                public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                                    // Tears down any float view from an earlier login and nulls
                                    // it, so onResume skips it until the next successful login.
                                    if (floatView != null) {
                                        floatView.hideFloat();
                                        floatView.destory();
                                        floatView = null;
                                    }
                                    // 通知游戏登录失败
                                    callBack.onFailed(masterErrorInfo);
                                }
                            });

                } else {
                    // A failed platform login clears the float view the same way, then reports
                    // code -100103 to the game.
                    if (floatView != null) {
                        floatView.hideFloat();
                        floatView.destory();
                        floatView = null;
                    }
                    // 通知游戏登录失败
                    callBack.onFailed(new CSMasterErrorInfo(-100103, "登录失败"));
                }
            }
        });
    }

    @Override
    public void doPayBySDK(final Context context, final  CSMasterCpPayInfo masterCpPayInfo, final CSMasterCallBack<Bundle> masterPayCallBack) {
        super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);
        //需要平台参数无
        Map<String, Object> mapCpOrder = new HashMap<>();

        onGotOrderInfo(context, getChannelName(), masterCpPayInfo, mapCpOrder, new CSMasterCallBack<CSMasterGotPayInfo>() {
            @Override
            public void onSuccess(final CSMasterGotPayInfo masterGotPayInfo) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("subject", masterCpPayInfo.getProductName());
                // Amount is parsed as a float and multiplied by 100, then turned into a string: an
                // amount of 6 becomes 600.0f and is sent as "600.0".
                map.put("total_fee", String.valueOf(Float.valueOf(masterCpPayInfo.getAmount()) * 100f));
                map.put("game_sn", masterGotPayInfo.getOrderId());
                map.put("game_param", masterGotPayInfo.getExt());

                // The pay call takes no listener, so this method reports no pay outcome to
                // masterPayCallBack.
                Game602SDK.getInstance().pay(context, map);
            }

            @Override
            public void onFailed(CSMasterErrorInfo failedInfo) {
                // 通知支付失败
                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
        });
    }

    /**
     * Reports success with the given user info whatever code the verification listener receives.
     */
    private void callRealNameVertify(final CSMasterGotUserInfo csMasterGotUserInfo,final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        Game602SDK.getInstance().callRealNameVertify(mActivity, new UGameListener<String>() {
            @Override
            public void callback(int code, String msg, String data) {
                callBack.onSuccess(csMasterGotUserInfo);
            }
        });
    }

    @Override
    public void submitUserInfo(Context context, CSMasterGameAction gameAction, CSMasterPlatformSubUserInfo pSubUserInfo) {
        super.submitUserInfo(context, gameAction, pSubUserInfo);
    }


    @Override
    public boolean hadPlatformQuitUI() {
        // Returns true; quit hands exit handling to Game602SDK.exitGame.
        return true;
    }

    @Override
    public String[] getConfigKeys() {
        // No configuration keys are needed for this channel.
        return new String[0];
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getPlatformVersion() {
        return Game602SDK.getInstance().getSDKVersion();
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // The float view exists only after a successful login, hence the null check.
        if (floatView != null) {
            floatView.resume();
        }
        Game602SDK.getInstance().resume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        Game602SDK.getInstance().pause(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        // Destroys the float view but leaves the field set.
        if (floatView != null) {
            floatView.destory();
        }
    }

    @Override
    public void quit(Context context,final CSMasterQuitCallBack quitCallBack) {
        // Does not call the base quit. A success code confirms the quit, and any other code
        // cancels it.
        Game602SDK.getInstance().exitGame(context, new UGameListener<String>() {
            @Override
            public void callback(int code, String msg, String data) {
                if (code == UGameState.SUCCESS) {
                    quitCallBack.quit();
                } else {
                    quitCallBack.cancel();
                }
            }
        });
    }
}
