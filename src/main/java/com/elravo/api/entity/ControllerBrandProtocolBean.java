/*
 * Holds one brand's display name and numeric value together with the protocols it offers, each a
 * name and value pair; only getters exist, so the fields are filled from outside.
 */
package com.elravo.api.entity;

import java.util.List;

/**
 * A brand a controller can speak to, with the protocols it offers; the protocol dialog's wheels
 * show their names.
 */
public class ControllerBrandProtocolBean {

    private String brandName;
    private int brandValue;
    private List<ProtocolBean> protocols;

    public int getBrandValue() {
        return brandValue;
    }

    public List<ProtocolBean> getProtocols() {
        return protocols;
    }

    @Override
    public String toString() {
        // Returns the brand name, so any list that shows items by toString shows this name; it is
        // null if no name was set.
        return brandName;
    }

    public static class ProtocolBean {
        private String name;
        private int value;

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Returns the protocol's name for display, in the same way as the brand.
            return name;
        }
    }
}
