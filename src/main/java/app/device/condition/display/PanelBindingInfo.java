/*
 * Wraps one panel binding config, finds the scene or device it points at, and produces the texts
 * shown for the binding. The constructor looks up the target in the local scene or device store
 * only when the bind state type is 2. Otherwise the display-name and room methods load the target
 * on first use and store it in the public fields, so later calls reuse it. bindType 7 selects the
 * scene lookup everywhere, and any other value selects the device lookup. The context is kept for
 * string resources and store access.
 */
package app.device.condition.display;

import android.content.Context;

import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;
import app.data.store.SceneDBManager;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.PanelBindConfig;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;

public class PanelBindingInfo {
    public PanelBindConfig bindConfig;
    public DeviceBean deviceBean;
    public SceneBean sceneBean;
    private Context context;
    public PanelBindingInfo(Context context, PanelBindConfig config){
        this.context = context;
        this.bindConfig = config;
        if(config.getBindSateType() == 2){
            if(config.getBindType() == 7){//场景
                sceneBean = SceneDBManager.getInstance(context).getSceneBySerialNo(config.getBindSerialNo());
            }else{
                deviceBean = DeviceDBManager.getInstance(context).findDeviceBySerial(config.getBindSerialNo());
            }
        }
    }

    /**
     * Maps bindType 1 to 10 to a label through an if-chain; any other value, 0 included, gives an
     * empty string.
     */
    public String getBindTypeName(){
        if(bindConfig.getBindType() == 1){
            return context.getString(R.string.switch_light);
        }else if(bindConfig.getBindType() == 2){
            return context.getString(R.string.adjust_light);
        }else if(bindConfig.getBindType() == 3){
            return context.getString(R.string.air_conditioner);
        }else if(bindConfig.getBindType() == 4){
            return context.getString(R.string.fresh_air);
        }else if(bindConfig.getBindType() == 5){
            return context.getString(R.string.curtain);
        }else if(bindConfig.getBindType() == 6){
            return context.getString(R.string.adjust_color);
        }else if(bindConfig.getBindType() == 7){
            return context.getString(R.string.scene);
        }else if(bindConfig.getBindType() == 8){
            return context.getString(R.string.floor_heating);
        } else if(bindConfig.getBindType() == 9){
            return context.getString(R.string.two_color_tmp_ling);
        } else if(bindConfig.getBindType() == 10){
            return context.getString(R.string.adjust_light_color);
        }
        return "";
    }

    /**
     * Follows the same pattern over bindUIType 1 to 6. That field is separate from bindType and
     * numbered on its own, so scene, for example, is 7 as bindType but 5 as bindUIType.
     */
    public String getBindUITypeName(){
        if(bindConfig.getBindUIType() == 1){
            return context.getString(R.string.type_light);
        }else if(bindConfig.getBindUIType() == 2){
            return context.getString(R.string.air_conditioner);
        }else if(bindConfig.getBindUIType() == 3){
            return context.getString(R.string.fresh_air);
        }else if(bindConfig.getBindUIType() == 4){
            return context.getString(R.string.curtain);
        }else if(bindConfig.getBindUIType() == 5){
            return context.getString(R.string.scene);
        }else if(bindConfig.getBindUIType() == 6){
            return context.getString(R.string.floor_heating);
        }
        return "";
    }
    /**
     * Returns the room name and the entity name joined with no separator, with the common label as
     * prefix when the room name is null. For example, room "Kitchen" and device "Lamp" give
     * "KitchenLamp". The result is an empty string when the lookup finds nothing.
     */
    public String getDeviceDisplayName(){
        if (bindConfig.getBindType() == 7) {
            // While the lookup keeps returning null it is repeated on every call; once an entity
            // is found it stays in the field.
            if (sceneBean == null) {
                sceneBean = SceneDBManager.getInstance(context).getSceneBySerialNo(bindConfig.getBindSerialNo());
            }
            if (sceneBean != null) {
                if (sceneBean.getRoomName() == null) {
                    return context.getResources().getString(R.string.common) + sceneBean.getName();
                } else {
                    return sceneBean.getRoomName() + sceneBean.getName();
                }
            }
        } else {
            if (deviceBean == null) {
                deviceBean = DeviceDBManager.getInstance(context).findDeviceBySerial(bindConfig.getBindSerialNo());
            }
            if (deviceBean != null) {
                if (deviceBean.getRoomName() == null) {
                    return context.getResources().getString(R.string.common) + deviceBean.getName();
                } else {
                    return deviceBean.getRoomName() + deviceBean.getName();
                }
            }
        }
        return "";
    }

    /**
     * Gets the room display name from the room store by the entity's room serial. The scene or
     * device is loaded and kept the same way as in getDeviceDisplayName, and the result is empty
     * when no entity is found.
     */
    public String getRoomName(){
        if (bindConfig.getBindType() == 7) {
            if (sceneBean == null) {
                sceneBean = SceneDBManager.getInstance(context).getSceneBySerialNo(bindConfig.getBindSerialNo());
            }
            if (sceneBean != null) {
                return RoomDBManager.getInstance(context).getRoomDisplayName(sceneBean.getRoomSerialNo());
            }
        } else {
            if (deviceBean == null) {
                deviceBean = DeviceDBManager.getInstance(context).findDeviceBySerial(bindConfig.getBindSerialNo());
            }
            if (deviceBean != null) {
                return RoomDBManager.getInstance(context).getRoomDisplayName(deviceBean.getRoomSerialNo());
            }
        }
        return "";
    }

    /**
     * 绑定内容 bindType
     * 1：开关灯
     * 2：调节灯
     * 3：空调面板
     * 4：新风面板
     * 5：窗帘面板
     * 6：调色灯
     * 8：地暖
     * 9：双色温灯
     * 其他返回 -1
     */
    public int getDeviceBindType(DeviceBean deviceBean){
        // Checks run in this order and the first match wins, mixing device-type tests (1, 2, 6, 9)
        // with category tests (3, 4, 5, 8). For example, a device with type ADJUST_COLOR in
        // category CURTAIN returns 5. The method uses its argument, not the deviceBean field, and
        // never returns 7 or 10.
        if(DeviceType.BREAKER_LIGHT.stringType.equals(deviceBean.getDeviceType())){
            return 1;
        }else if(DeviceType.ADJUST_LIGHT.stringType.equals(deviceBean.getDeviceType())){
            return 2;
        } else if(DeviceCategory.AIRCONDITIONER.stringType.equals(deviceBean.getType())){
            return 3;
        }  else if(DeviceCategory.FRESHAIR.stringType.equals(deviceBean.getType())){
            return 4;
        } else if(DeviceCategory.CURTAIN.stringType.equals(deviceBean.getType())){
            return 5;
        } else if(DeviceType.ADJUST_COLOR.stringType.equals(deviceBean.getDeviceType())){
            return 6;
        } else if(DeviceCategory.FLOORHEATING.stringType.equals(deviceBean.getType())){
            return 8;
        } else if(DeviceType.TCT_DL.stringType.equals(deviceBean.getDeviceType()) || DeviceType.ADJUST_LCT.stringType.equals(deviceBean.getDeviceType())){
            return 9;
        }
        return -1;
    }

    /**
     * 根据 bindUIType 返回对应的设备类别
     */
    public String getBindUITypeKey(){//LIGHT,AIRCONDITIONER,FRESHAIR,CURTAIN
        // Code 5 (scene) and unknown codes both give an empty string, so the result alone can't
        // tell them apart; isSceneBinding covers the scene case.
        if(bindConfig.getBindUIType() == 1){
            return DeviceCategory.LIGHT.stringType;
        }else if(bindConfig.getBindUIType() == 2){
            return DeviceCategory.AIRCONDITIONER.stringType;
        }else if(bindConfig.getBindUIType() == 3){
            return DeviceCategory.FRESHAIR.stringType;
        }else if(bindConfig.getBindUIType() == 4){
            return DeviceCategory.CURTAIN.stringType;
        }else if(bindConfig.getBindUIType() == 5){//场景
            return "";
        }else if(bindConfig.getBindUIType() == 6){//地暖
            return DeviceCategory.FLOORHEATING.stringType;
        }

        return "";
    }

    public boolean isSceneBinding(){
        // Tests bindUIType, while the lookup methods above test bindType 7.
        return bindConfig.getBindUIType() == 5;
    }
}
