/*
 * Holds a single BigDecimal amount, readable only through getAmount.
 */
package com.velvaro.ciyuanbi.modle;

import java.math.BigDecimal;

public class BalanceModel {

    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount;
    }

}
