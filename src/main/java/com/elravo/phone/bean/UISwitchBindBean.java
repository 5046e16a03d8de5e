/*
 * Pairs switch bindings with the action they serve, holding a list of bindings along with an
 * action type, a bound action name and a bound action type.
 */
package com.elravo.phone.bean;

import com.elravo.api.entity.SwitchBindBean;

import java.util.List;

public class UISwitchBindBean {

    private int actionType;

    private List<SwitchBindBean> switchBindBeans;

    private String bindActionName;

    /**
     * This is kept apart from actionType, and the two are set independently with no link between
     * them.
     */
    private int bindActionType;


    public int getActionType() {
        return actionType;
    }

    public String getBindActionName() {
        return bindActionName;
    }

    public int getBindActionType() {
        return bindActionType;
    }

    public List<SwitchBindBean> getSwitchBindBeans() {
        return switchBindBeans;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setBindActionName(String bindActionName) {
        this.bindActionName = bindActionName;
    }

    public void setBindActionType(int bindActionType) {
        this.bindActionType = bindActionType;
    }

    public void setSwitchBindBeans(List<SwitchBindBean> switchBindBeans) {
        this.switchBindBeans = switchBindBeans;
    }
}
