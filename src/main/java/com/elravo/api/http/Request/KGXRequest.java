/*
 * Sends requests that delete or edit a device collect entry of a controller. Each method copies
 * fields from a KGXcollectionData into a parameter map, wraps that map with an endpoint path in a
 * DataApi, and issues it through HttpClient bound to the given lifecycle owner, reporting the
 * result to the callback.
 */
package com.elravo.api.http.Request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.HttpClient;
import com.hjq.http.listener.HttpCallback;

import com.elravo.api.entity.KGXcollectionData;
import com.elravo.api.http.DataApi;
import com.elravo.api.http.model.HttpData;

import java.util.HashMap;
import java.util.Map;

public class KGXRequest {


    public static void deletedevicecollect(LifecycleOwner lifecycleOwner,
                                           KGXcollectionData kgxcollectionData, HttpCallback<HttpData<Void>> callBack) {
        // A null kgxcollectionData throws NullPointerException here; HashMap accepts null values,
        // so unset fields are still put under their keys.
        Map map = new HashMap<>();
        map.put("deviceCollectSerialNo",kgxcollectionData.getDeviceCollectSerialNo());
        map.put("controllerSerialNo",kgxcollectionData.getControllerSerialNo());

        HttpClient.with(lifecycleOwner)
                .api(new DataApi("device/controller/deletedevicecollect", map))
                .request(callBack);
    }


    public static void editdevicecollectinfo(LifecycleOwner lifecycleOwner,
                                             KGXcollectionData kgxcollectionData, HttpCallback<HttpData<Void>> callBack) {
        Map map = new HashMap<>();
        map.put("deviceCollectSerialNo",kgxcollectionData.getDeviceCollectSerialNo());
        map.put("controllerSerialNo",kgxcollectionData.getControllerSerialNo());
        // Besides the two identifying serial numbers, editing also sends the protocol address and
        // name.
        map.put("protocolAddress",kgxcollectionData.getProtocolAddress());
        map.put("name",kgxcollectionData.getName());

        HttpClient.with(lifecycleOwner)
                .api(new DataApi("device/controller/editdevicecollectinfo", map))
                .request(callBack);
    }

}
