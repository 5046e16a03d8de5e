/*
 * Holds a type, a status and a serial number as public fields that are accessed directly.
 */
package com.elravo.api.entity;

public class PanelBindStatusBean {
    public int type;
    public int status;
    public String serialNo;
}
