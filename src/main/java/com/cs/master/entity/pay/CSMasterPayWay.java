/*
 * Turns the game's order into the form parameters of an order request. build gathers the app id,
 * the channel, the saved user name and the four order fields, then lays the extra map over them.
 */
package com.cs.master.entity.pay;

import android.content.Context;

import com.cs.master.utils.AppPreference;
import com.cs.master.utils.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 下单及查询充值总额的请求参数
 */
public class CSMasterPayWay {
    private Context context;
    private String channelName;
    private CSMasterCpPayInfo payInfo;
    private Map<String, Object> extra;

    public CSMasterPayWay(Context context, String channelName, CSMasterCpPayInfo payInfo, Map<String, Object> extra) {
        this.context = context;
        this.channelName = channelName;
        this.payInfo = payInfo;
        this.extra = extra;
    }

    public Map<String, Object> build() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gid", ConfigUtil.getAppgameAppId(context));
        map.put("cp", channelName);
        // The user name saved in AppPreference, or "" when none has been stored.
        map.put("username", AppPreference.getInstance(context).getUserName());
        map.put("amount", payInfo.getAmount());
        map.put("_server", payInfo.getZoneId());
        map.put("product_name", payInfo.getProductName());
        map.put("extra_info", payInfo.getExtraData());
        // Extra entries go in last and replace keys with the same name; for example, {"amount":
        // "600"} replaces "6". A null map adds nothing.
        if (extra != null) {
            map.putAll(extra);
        }
        return map;
    }
}
