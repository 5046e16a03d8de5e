/*
 * Pairs a controller serial number with a list of ProductSchemeConfig entries and an int scheme
 * value.
 */
package com.elravo.api.entity;

import java.util.List;

public class SchemeConfig {

    private String controllerSerialNo;
    private List<ProductSchemeConfig> productSchemeConfigs;
    /**
     * A primitive int, so it reads 0 when never set and cannot tell that apart from an explicit 0;
     * the list field above stays null until set.
     */
    private int schemeValue;

    public String getControllerSerialNo() {
        return controllerSerialNo;
    }

    public List<ProductSchemeConfig> getProductSchemeConfigs() {
        return productSchemeConfigs;
    }

    public int getSchemeValue() {
        return schemeValue;
    }

    public void setControllerSerialNo(String controllerSerialNo) {
        this.controllerSerialNo = controllerSerialNo;
    }

    public void setProductSchemeConfigs(List<ProductSchemeConfig> productSchemeConfigs) {
        this.productSchemeConfigs = productSchemeConfigs;
    }

    public void setSchemeValue(int schemeValue) {
        this.schemeValue = schemeValue;
    }
}
