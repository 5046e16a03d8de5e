/*
 * Groups a list of KGSwitchBindBean items under one bind action name; the list is null until set,
 * and getSwitchBindBeans returns it without copying.
 */
package com.elravo.phone.bean;

import com.elravo.api.entity.KGSwitchBindBean;

import java.util.List;

public class KGUISwitchBindBean {

    private String bindActionName;
    private List<KGSwitchBindBean> switchBindBeans;

    public String getBindActionName() {
        return bindActionName;
    }

    public List<KGSwitchBindBean> getSwitchBindBeans() {
        return switchBindBeans;
    }

    public void setBindActionName(String bindActionName) {
        this.bindActionName = bindActionName;
    }

    public void setSwitchBindBeans(List<KGSwitchBindBean> switchBindBeans) {
        this.switchBindBeans = switchBindBeans;
    }
}
