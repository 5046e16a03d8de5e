/*
 * Carries two lists of TimesBean records, those after and those before a page turn, delivered
 * together; each list is null until its setter runs, so callers check both.
 */
package com.elravo.api.entity;

import java.util.List;

/**
 * @des BeforeAfterTimesBean
 */
public class BeforeAfterTimesBean {

    private List<TimesBean> afterTimeRecords;//翻页之后的数据
    private List<TimesBean> beforeTimeRecords;//翻页之前的数据

    public List<TimesBean> getAfterTimeRecords() {
        return afterTimeRecords;
    }

    public List<TimesBean> getBeforeTimeRecords() {
        return beforeTimeRecords;
    }

    public void setAfterTimeRecords(List<TimesBean> afterTimeRecords) {
        this.afterTimeRecords = afterTimeRecords;
    }

    public void setBeforeTimeRecords(List<TimesBean> beforeTimeRecords) {
        this.beforeTimeRecords = beforeTimeRecords;
    }
}
