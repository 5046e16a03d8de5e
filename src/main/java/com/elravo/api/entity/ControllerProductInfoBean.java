/*
 * Holds a product record together with the record of its manufacturer, as private fields reached
 * only through get/set pairs that do no checks. ManufactorInfoDTO is a static nested holder that
 * the outer class keeps in manufactorInfo. It can be built on its own, since it holds no link to
 * an outer instance. Nothing ties manufactorInfoId to the id inside manufactorInfo, so a caller
 * that sets one must set the other itself.
 */
package com.elravo.api.entity;

public class ControllerProductInfoBean {

    private String createTime;
    private String introduce;
    private boolean isSlave;
    private boolean isStopProduc;
    /**
     * Typed as Object, so any value, including null, a map or a list, is kept exactly as given;
     * callers must check the runtime type before casting, and the same holds for logo.
     */
    private Object latestVersion;
    private Object logo;
    private ManufactorInfoDTO manufactorInfo;
    /**
     * Unset int fields such as this one, seriesId, sort and state read back as 0, which cannot be
     * told apart from a real 0 that was set on purpose.
     */
    private int manufactorInfoId;
    private String name;
    private String productModel;
    private String serialNo;
    private int seriesId;
    private int sort;
    private int state;

    public String getCreateTime() {
        return createTime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public Object getLatestVersion() {
        return latestVersion;
    }

    public Object getLogo() {
        return logo;
    }

    /**
     * Returns the held object itself, not a copy, so setters called on the result change what this
     * bean reports afterwards.
     */
    public ManufactorInfoDTO getManufactorInfo() {
        return manufactorInfo;
    }

    public int getManufactorInfoId() {
        return manufactorInfoId;
    }

    public String getName() {
        return name;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public int getSort() {
        return sort;
    }

    public int getState() {
        return state;
    }

    /**
     * The extra Is keeps the bean property name equal to the field: by JavaBeans rules isIsSlave
     * gives property isSlave, while a plain isSlave() would give property slave.
     */
    public boolean isIsSlave() {
        return isSlave;
    }

    public boolean isIsStopProduc() {
        return isStopProduc;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * Pairs with isIsSlave, since setIsSlave also maps to property isSlave, so bean introspection
     * sees one read/write property rather than two half properties.
     */
    public void setIsSlave(boolean isSlave) {
        this.isSlave = isSlave;
    }

    public void setIsStopProduc(boolean isStopProduc) {
        this.isStopProduc = isStopProduc;
    }

    public void setLatestVersion(Object latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setLogo(Object logo) {
        this.logo = logo;
    }

    public void setManufactorInfo(ManufactorInfoDTO manufactorInfo) {
        this.manufactorInfo = manufactorInfo;
    }

    public void setManufactorInfoId(int manufactorInfoId) {
        this.manufactorInfoId = manufactorInfoId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Static, so an instance can be made without any ControllerProductInfoBean; it is also the
     * type held by the outer manufactorInfo field.
     */
    public static class ManufactorInfoDTO {

        private String abbreviation;
        private String address;
        private String contactName;
        private int id;
        private String imageUrl;
        private boolean isDelete;
        private String name;
        private String number;
        private String serialNo;
        private String tel;

        public String getAbbreviation() {
            return abbreviation;
        }

        public String getAddress() {
            return address;
        }

        public String getContactName() {
            return contactName;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getTel() {
            return tel;
        }

        /**
         * Follows the same naming as the outer boolean accessors: isIsDelete and setIsDelete both
         * map to the single bean property isDelete.
         */
        public boolean isIsDelete() {
            return isDelete;
        }

        public void setAbbreviation(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIsDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
