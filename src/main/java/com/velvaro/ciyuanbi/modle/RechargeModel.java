/*
 * Holds one recharge entry's BigDecimal price and its createTime as a Long, both readable only
 * through getters.
 */
package com.velvaro.ciyuanbi.modle;

import java.math.BigDecimal;

public class RechargeModel {
    private BigDecimal price;
    private  Long createTime;

    public BigDecimal getPrice() {
        return price;
    }

    public Long getCreateTime() {
        return createTime;
    }

}
