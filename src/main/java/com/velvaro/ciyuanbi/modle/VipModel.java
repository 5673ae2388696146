/*
 * Holds one VIP plan as the server sends it. Prices and months are strings and must be parsed
 * before any arithmetic.
 */
package com.velvaro.ciyuanbi.modle;

/**
 * One VIP plan.
 */
public class VipModel {
    private Long id;
    private String name;
    private String price;
    private String qcPrice;
    private String months;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getQcPrice() {
        return qcPrice;
    }

    public String getMonths() {
        return months;
    }
}
