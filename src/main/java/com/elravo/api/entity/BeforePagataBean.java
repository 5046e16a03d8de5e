/*
 * Holds two boxed Integer values, num and pagNum, each null rather than zero until set.
 */
package com.elravo.api.entity;

public class BeforePagataBean{
    private Integer num;
    private Integer pagNum;

    public Integer getNum() {
        return num;
    }

    public Integer getPagNum() {
        return pagNum;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setPagNum(Integer pagNum) {
        this.pagNum = pagNum;
    }
}
