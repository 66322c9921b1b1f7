/*
 * Aggregator endpoint addresses.
 */
package com.cs.master.http;

/**
 * 聚合服务器地址
 */
public class CSMasterHttp {
    /**
     * Every endpoint below is built from this base, so changing it moves all requests.
     */
    private static final String BASE_URL = "https://master.game.example/";
    /** 联运支付配置 */
    public static final String URL_SWITCH_PAY = BASE_URL + "api/filter.php";
    /** 悬浮窗页面, 参数直接拼接在后 */
    public static final String URL_FLOAT = BASE_URL + "float/index.php?";
    /** 用渠道登录凭证换取聚合用户信息 */
    public static final String URL_LOGIN_VERIFY = BASE_URL + "api/login_verify.php";
    /** 创建订单 */
    public static final String URL_CREATE_ORDER = BASE_URL + "api/order.php";
    /** 角色信息上报 */
    public static final String URL_SUBMIT_ROLE = BASE_URL + "api/role.php";

    /** 用户充值总额及次数 */
    public static String getUrlPay() {
        // Builds a new string on each call, with the same value every time.
        return BASE_URL + "api/pay_total.php";
    }
}
