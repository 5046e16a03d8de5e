/*
 * Groups three ElecBean values behind getters and setters, each null until set. The nested
 * ElecBean has two public Float fields that match the shape shown in the comment below.
 */
package com.elravo.api.entity;

public class ElecPeriodBean {
    /**
     * lastSevenDays : {"elec":100,"bill":100}
     * lastThirtyDays : {"elec":100,"bill":100}
     * today : {"elec":100,"bill":100}
     */

    private ElecBean lastSevenDays;
    private ElecBean lastThirtyDays;
    private ElecBean today;

    public ElecBean getLastSevenDays() {
        return lastSevenDays;
    }

    public ElecBean getLastThirtyDays() {
        return lastThirtyDays;
    }

    public ElecBean getToday() {
        return today;
    }

    public void setLastSevenDays(ElecBean lastSevenDays) {
        this.lastSevenDays = lastSevenDays;
    }

    public void setLastThirtyDays(ElecBean lastThirtyDays) {
        this.lastThirtyDays = lastThirtyDays;
    }

    public void setToday(ElecBean today) {
        this.today = today;
    }

    /**
     * Static, so it can be built without an outer instance; both fields are boxed and read null,
     * not 0, until assigned.
     */
    public static class ElecBean {
        /**
         * elec : 100
         * bill : 100
         */

        public Float elec;
        public Float bill;
    }
}
