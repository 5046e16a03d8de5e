/*
 * One of two constructors fills it: either an icon type with a name, or a list of maps as
 * selection data. The fields that the chosen constructor does not set stay null.
 */
package com.elravo.phone.event;

import java.util.ArrayList;
import java.util.Map;

/**
 * 描述:房间图标选择回调
 *
 */
public class RoomIconSelectEvent {
    public String iconType;
    public String name;
    public ArrayList<Map> selectData;

    public RoomIconSelectEvent(String iconType, String name) {
        this.iconType = iconType;
        this.name = name;
    }

    public RoomIconSelectEvent(ArrayList<Map> selectData) {
        this.selectData = selectData;
    }
}
