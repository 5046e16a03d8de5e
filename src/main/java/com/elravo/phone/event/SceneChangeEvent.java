/*
 * Carries one scene serial number in a public mutable field and has no behavior of its own.
 */
package com.elravo.phone.event;

/**
 * 描述:场景启用回调
 *
 */
public class SceneChangeEvent {

    public String sceneSerialNo;

    public SceneChangeEvent(String sceneSerialNo) {
        this.sceneSerialNo = sceneSerialNo;
    }
}
