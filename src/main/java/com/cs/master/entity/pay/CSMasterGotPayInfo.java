/*
 * Order created by the aggregator server; onGotOrderInfo builds it from the reply's order_id and
 * ext.
 */
package com.cs.master.entity.pay;

/**
 * 聚合服务器创建的订单
 */
public class CSMasterGotPayInfo {
    private String orderId;
    /**
     * Empty string when the reply has no ext.
     */
    private String ext;

    public CSMasterGotPayInfo(String orderId, String ext) {
        this.orderId = orderId;
        this.ext = ext;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExt() {
        return ext;
    }
}
