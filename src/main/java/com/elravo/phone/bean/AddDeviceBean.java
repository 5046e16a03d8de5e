/*
 * Holds one product class for the add-device screen: its name plus a list of network-configuration
 * entries. Each entry pairs a product's info with its list of link methods.
 */
package com.elravo.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 *    @desc   : 添加设备景
 *
 */
public class AddDeviceBean {

    private String productClassName;

    /**
     * 设备配网方式
     */
    private List<DeviceConfigNetworkBean> distributionNetworkMethods;

    public String getProductClassName() {
        return productClassName;
    }

    public void setProductClassName(String productClassName) {
        this.productClassName = productClassName;
    }

    public List<DeviceConfigNetworkBean> getDistributionNetworkMethods() {
        return distributionNetworkMethods;
    }

    public void setDistributionNetworkMethods(List<DeviceConfigNetworkBean> distributionNetworkMethods) {
        this.distributionNetworkMethods = distributionNetworkMethods;
    }

    /**
     * One entry of distributionNetworkMethods. links holds AddDeviceMethodBean objects, which can
     * be written to a Parcel.
     */
    public static class DeviceConfigNetworkBean{

        //设备信息
        private AddDeviceInfoBean productInfo;

        private ArrayList<AddDeviceMethodBean> links;

        public AddDeviceInfoBean getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(AddDeviceInfoBean productInfo) {
            this.productInfo = productInfo;
        }

        public ArrayList<AddDeviceMethodBean> getLinks() {
            return links;
        }

        public void setLinks(ArrayList<AddDeviceMethodBean> links) {
            this.links = links;
        }
    }
}
