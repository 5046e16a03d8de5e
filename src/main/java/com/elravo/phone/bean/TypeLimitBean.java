/*
 * Reuses TimeLimitBean unchanged under a separate type name.
 */
package com.elravo.phone.bean;

public class TypeLimitBean extends TimeLimitBean {
}
