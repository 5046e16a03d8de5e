/*
 * Plain holder with three public fields, two Float values and a date string, and no methods; the
 * Floats read null until assigned.
 */
package com.elravo.api.entity;

public class ElecBayBean {
    public Float bill;
    public String date;
    public Float elec;
}
