/*
 * A holder with getters only, so its fields keep whatever the asset reader put in. name and image
 * are names that callers resolve at run time, not resource ids. values stays null, not empty, when
 * an entry has no list.
 */
package com.elravo.phone.bean;

import com.elravo.api.entity.WeatherValueBean;

import java.util.List;

/**
 * A weather condition type read from the WeatherConditionType.json asset: its code, the string
 * resource name of its title, the theme attribute name of its icon, and the values it covers.
 */
public class WeatherTypeBean {

    private int type;
    private String name;
    private String image;
    private List<WeatherValueBean> values;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<WeatherValueBean> getValues() {
        return values;
    }
}
