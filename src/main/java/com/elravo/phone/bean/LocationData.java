package com.elravo.phone.bean;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID declared, so changing the fields makes older serialized
 * data unreadable.
 */
public class LocationData implements Serializable {

	//纬度
	public double latitude;
	//经度
	public double longitude;
	public String location;

	//范围
	public int scopeLong;
	//省名称
	public String province;
	//城市名称
	public String city;
	//县名称
	public String district;
	//省编码
	public String provinceId;
	//城市编码
	public String cityId;
	//县编码
	public String districtId;


	//地址
	public String locationCN;



}
