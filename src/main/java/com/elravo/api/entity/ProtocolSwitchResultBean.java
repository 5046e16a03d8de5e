/*
 * Carries the outcome of a protocol switch request: a query code, an integer action state, the
 * controller serial number, a Controller snapshot, and creation and update times. Controller in
 * turn lists its DeviceItems, so the data nests as result, then controller, then devices. Both
 * nested types are static, so each can be built and used without an outer instance.
 */
package com.elravo.api.entity;

import java.util.List;

public class ProtocolSwitchResultBean {

    private String queryCode;
    /**
     * This is an int, so it reads 0 until set, and a stored 0 cannot be told apart from an unset
     * value.
     */
    private int actionStateType;
    /**
     * Kept apart from controllerDto's own controllerSerialNo, and nothing here keeps the two
     * equal.
     */
    private String controllerSerialNo;
    /**
     * Null until set. getControllerDto returns this same object.
     */
    private Controller controllerDto;
    private String createTime;
    private String updateTime;

    public String getQueryCode() {
        return queryCode;
    }

    public void setQueryCode(String queryCode) {
        this.queryCode = queryCode;
    }

    public int getActionStateType() {
        return actionStateType;
    }

    public void setActionStateType(int actionStateType) {
        this.actionStateType = actionStateType;
    }

    public String getControllerSerialNo() {
        return controllerSerialNo;
    }

    public void setControllerSerialNo(String controllerSerialNo) {
        this.controllerSerialNo = controllerSerialNo;
    }

    public Controller getControllerDto() {
        return controllerDto;
    }

    public void setControllerDto(Controller controllerDto) {
        this.controllerDto = controllerDto;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Mirrors several ProductBaseInfoBean fields but with primitive types. isDisable and stateType
     * default to false and 0 rather than null, and device items are a typed List<DeviceItem>
     * instead of Object[].
     */
    public static class Controller {

        private String controllerSerialNo;
        private String imageUrl;
        private boolean isDisable;
        private String codeNo;
        private String name;
        private int stateType;
        private String productModel;
        /**
         * The getter returns this same list, so edits made through it change the controller.
         */
        private List<DeviceItem> deviceItems;

        public String getControllerSerialNo() {
            return controllerSerialNo;
        }

        public void setControllerSerialNo(String controllerSerialNo) {
            this.controllerSerialNo = controllerSerialNo;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /**
         * Because the getter is named isIsDisable, bean-style tools see the property as isDisable,
         * not disable.
         */
        public boolean isIsDisable() {
            return isDisable;
        }

        public void setIsDisable(boolean isDisable) {
            this.isDisable = isDisable;
        }

        public String getCodeNo() {
            return codeNo;
        }

        public void setCodeNo(String codeNo) {
            this.codeNo = codeNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStateType() {
            return stateType;
        }

        public void setStateType(int stateType) {
            this.stateType = stateType;
        }

        public String getProductModel() {
            return productModel;
        }

        public void setProductModel(String productModel) {
            this.productModel = productModel;
        }

        public List<DeviceItem> getDeviceItems() {
            return deviceItems;
        }

        public void setDeviceItems(List<DeviceItem> deviceItems) {
            this.deviceItems = deviceItems;
        }

        /**
         * Describes one device under a controller: a serial number, type string, image URL,
         * integer sort key, favourite and disable flags, a name and link info.
         */
        public static class DeviceItem {

            private String deviceSerialNo;
            private String deviceType;
            private String imageUrl;
            /**
             * An int that defaults to 0. Nothing here orders device items by it.
             */
            private int sort;
            private boolean isFavourite;
            private String name;
            private boolean isDisable;
            /**
             * This is an untyped Object, so its shape is unknown here. Readers must check its
             * runtime type before casting.
             */
            private Object deviceItemLinkInfo;

            public String getDeviceSerialNo() {
                return deviceSerialNo;
            }

            public void setDeviceSerialNo(String deviceSerialNo) {
                this.deviceSerialNo = deviceSerialNo;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            /**
             * isIsFavourite and isIsDisable give the bean property names isFavourite and
             * isDisable. Both flags are primitives and read false until set.
             */
            public boolean isIsFavourite() {
                return isFavourite;
            }

            public void setIsFavourite(boolean isFavourite) {
                this.isFavourite = isFavourite;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isIsDisable() {
                return isDisable;
            }

            public void setIsDisable(boolean isDisable) {
                this.isDisable = isDisable;
            }

            public Object getDeviceItemLinkInfo() {
                return deviceItemLinkInfo;
            }

            public void setDeviceItemLinkInfo(Object deviceItemLinkInfo) {
                this.deviceItemLinkInfo = deviceItemLinkInfo;
            }

        }
    }
}
