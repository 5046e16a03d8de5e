/*
 * Data holder for a pushed controller state message: a state type code, the controller's serial
 * number and an opr string, each with a getter and setter.
 */
package com.elravo.phone.bean;

/**
 *    @desc   : 设备状态推送
 */
public class PushControllerBean {

    private int stateType;
    private String controllerSerialNo;
    private String opr;

    public int getStateType() {
        return stateType;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }

    public String getControllerSerialNo() {
        return controllerSerialNo;
    }

    public void setControllerSerialNo(String controllerSerialNo) {
        this.controllerSerialNo = controllerSerialNo;
    }

    public String getOpr() {
        return opr;
    }

    public void setOpr(String opr) {
        this.opr = opr;
    }


}
