/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package com.elravo.api.entity;

public class DeviceShareRecord {
}
