/*
 * A node of the area tree. There are getters only and no setters or constructor, so every field
 * stays null unless something outside this class fills it. The wheel label is name, and childs
 * nests the next level down.
 */
package com.elravo.phone.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province, city or district of the area tree: its code, its name (shown on the wheel) and the
 * areas below it.
 */
public class AreaBean implements IPickerViewData {

    private String code;
    private String name;
    private List<AreaBean> childs;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<AreaBean> getChilds() {
        return childs;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
