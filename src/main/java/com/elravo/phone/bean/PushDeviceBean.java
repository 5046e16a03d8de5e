/*
 * Data holder for a pushed device state update. It identifies the device and its group by serial
 * number and carries the new state.
 */
package com.elravo.phone.bean;

import com.elravo.api.entity.DeviceState;

public class PushDeviceBean {

    private String deviceGroupSerialNo;
    private String deviceSerialNo;
    private StateDataDTO stateData;

    public String getDeviceGroupSerialNo() {
        return deviceGroupSerialNo;
    }

    public void setDeviceGroupSerialNo(String deviceGroupSerialNo) {
        this.deviceGroupSerialNo = deviceGroupSerialNo;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public StateDataDTO getStateData() {
        return stateData;
    }

    public void setStateData(StateDataDTO stateData) {
        this.stateData = stateData;
    }

    /**
     * Wraps the state in a DeviceState.StatusDTO, so the state sits two levels down: first
     * stateData, then status.
     */
    public static class StateDataDTO {

        private DeviceState.StatusDTO status;

        public DeviceState.StatusDTO getStatus() {
            return status;
        }

        public void setStatus(DeviceState.StatusDTO status) {
            this.status = status;
        }


    }
}
