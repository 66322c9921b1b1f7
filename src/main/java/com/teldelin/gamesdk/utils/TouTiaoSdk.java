/*
 * A singleton wrapper around the Toutiao TeaAgent and EventUtils analytics calls. initSdk checks
 * the app id, app name and channel from ResourceUtils, then initializes TeaAgent and records the
 * outcome in the initialized flag that isInitialized reports. pause and resume forward lifecycle
 * events, and the login and registration methods report events. Purchase reporting takes two
 * calls: payOrderSuccessTrack stores the order map, and a later paySuccess reads total_fee,
 * subject and game_sn from it.
 */
package com.teldelin.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teldelin.gamesdk.ResourceUtils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import java.util.HashMap;

public class TouTiaoSdk {
    /**
     * Set to true only at the end of a fully successful initSdk; any failed check sets it back to
     * false.
     */
    private boolean initialized = false;

    /**
     * Written by payOrderSuccessTrack and read by paySuccess; null until first set.
     */
    private HashMap<String, String> orderParams;   // 支付参数
    /**
     * 单例，返回TouTiaoSdk对象
     *
     * @return
     */
    public static TouTiaoSdk getTouTiaoSdk() {
        // Double-checked locking. The outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (TouTiaoSdk.class) {
                if (instance == null)
                    instance = new TouTiaoSdk();
            }
        }
        return instance;
    }
    private static TouTiaoSdk instance;

    /**
     * 获取SDK初始化状态
     * @return boolean  判断头条SDK是否初始化
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取SDK支付需要的参数
     * @return 支付参数
     */
    public HashMap<String, String> getOrderParams() {
        return orderParams;
    }

    /**
     * 公开方法，供初始化游戏操作调用
     * @param context
     * @param debugMode 是否调试模式
     */

    public void initSdk(Context context, boolean debugMode) {
        String appId = ResourceUtils.getAppId(context);
        // The literal string "null" is rejected along with empty values, and the same holds for
        // the app name and channel below.
        if (TextUtils.isEmpty(appId) || "null".equals(appId)) {
            Log.e("string", "提示：请检查头条app_id是否添加 !");
            initialized = false;
            return;
        }
        String appName = ResourceUtils.getAppName(context);
        if( TextUtils.isEmpty(appName) || "null".equals( appName ) ){
            Log.e("string", "提示：请检查应用名是否为空! ");
            setInitialized(false);
            return;
        }
        String ttchannelId = ResourceUtils.getChannel(context);
        if ( TextUtils.isEmpty(ttchannelId) || "null".equals( ttchannelId ) ) {
            Log.e("string", "提示：请检查应用Channelid是否为空! ");
            setInitialized(false);
            return;
        }
        //核实aid
        int ttappId = 0;
        // A non-numeric app id marks the SDK uninitialized, as the checks above do.
        try {
            ttappId = Integer.parseInt(appId);
        } catch (Exception e) {
            setInitialized(false);
            return;
        }



        //头条SDK初始化
        if (TextUtils.isEmpty(appName)){
            Log.e("string", "提示：请检查应用名是否为英文或汉字! ");
            setInitialized(false);
            return;
        }

        // TeaAgent is initialized only when the context's package name equals the one
        // ResourceUtils returns. Otherwise the flag is cleared and initSdk returns.
        if(context.getPackageName().equals(ResourceUtils.getAppPackageName(context))){

            TeaConfigBuilder config = TeaConfigBuilder.create(context)
                    .setAppName(appName) // 设置App名称
                    .setChannel(ttchannelId) // 设置App的下载渠道
                    .setAid(ttappId); // 设置App名称对应的App id

            TeaAgent.init(config.createTeaConfig());
            TeaAgent.setDebug(debugMode);
            Log.e("string", "appName0T01= "+appName);
            Log.e("string", "ttchannelId0T= "+ttchannelId);
            Log.e("string", "appId03= "+appId);
            Log.e("string", "debugMode03= "+debugMode);

        }else {
            setInitialized(false);
            return ;
        }
        // Reached only after every check has passed and TeaAgent.init has run.
        setInitialized(true);
    }

    /**
     * 设置头条SDK是否初始化
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }


    /**
     * 游戏登录成功后 调此方法
     * @param acount
     */
    public void loginSuccess(String acount) {
        EventUtils.setLogin( acount, true);
        Log.e("string", "accountId="+acount);
    }

    /**
     * 游戏暂停
     * @param context
     */
    public void pause(Context context) {
        Log.e("string", "pause:play_sision ");
        TeaAgent.onPause(context);
    }

    /**
     * payOrderSuccessTrack保存支付参数
     * @param order
     */
    public void payOrderSuccessTrack(HashMap<String, String> order) {
        // Only stores the map; nothing is reported until paySuccess is called.
        setOrderParams(order);

    }

    /**
     * Requires payOrderSuccessTrack to have stored the order map first. A missing or non-numeric
     * total_fee leaves the amount at 0.
     */
    public void paySuccess(String methodPayType) {
        String accountId = "";
        boolean isAutoSetUserUniqueIdEnabled = true;
        EventUtils.setAccessAcount( methodPayType , isAutoSetUserUniqueIdEnabled); /** 设置用户帐号 */
        float userSpendMoney = 0;
        try {
            // total_fee is in fen: "650" becomes 6.5, and the int cast in the purchase call below
            // truncates it to 6.
            userSpendMoney = Float.parseFloat(orderParams.get("total_fee"))/100;
        }catch (Exception e){}
        // 上报购买事件，金额由分转换为元
        EventUtils.setPurchase(accountId, orderParams.get("subject"), orderParams.get("game_sn"),1, methodPayType, "CNY", true, (int)userSpendMoney);
        Log.e("string", "ttpayhashMap="+orderParams+"-----支付方式："+methodPayType);
    }

    /**
     * 游戏注册成功后调用此方法
     * @param acount
     */
    public void registerSuccess(String acount) {
        // 设置用户注册，注册类型为mobile
        EventUtils.setRegister("mobile",true);
        // acount is only logged; the registration event itself is sent without it.
        Log.e("string", "accountId注册="+acount);
    }

    /**
     * 游戏从暂停进入操作
     * @param context
     */
    public void resume(Context context) {
        Log.e("string", "resume:play_sision ");
        TeaAgent.onResume(context);
    }

    /**
     * 设置支付需要的参数
     * @param orderParams
     */
    public void setOrderParams(HashMap<String, String> orderParams) {
        this.orderParams = orderParams;
    }

}
