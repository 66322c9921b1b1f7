/*
 * Mutable order request that the game fills in. CSMasterPayWay sends productName as product_name,
 * amount as amount, zoneId as _server and extraData as extra_info; a field that was never set
 * stays null.
 */
package com.cs.master.entity.pay;

/**
 * 游戏下单信息
 */
public class CSMasterCpPayInfo {
    private String productName;
    /**
     * Kept as text, for example "6", and sent unchanged.
     */
    private String amount;
    private String zoneId;
    private String extraData;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 金额(元)
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
