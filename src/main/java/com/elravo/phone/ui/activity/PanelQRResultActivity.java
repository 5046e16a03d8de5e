/*
 * Builds the review list of a panel's keys from a recognition result. initData parses the
 * "analyseData" JSON and creates one map per physical key, with the key count taken from the
 * intent's "type". Each recognised word is matched by exact name, first against the room's scenes
 * and then against its devices. Matched maps carry a bind target and action and go to matchedKeys;
 * the rest go to unmatchedKeys. refreshSections turns the two lists into adapter sections. The
 * title-bar right button, after a confirmation if any keys are unmatched, opens
 * PanelQRBingingActivity with matchedKeys. openKeyEditor replaces a key's map with the one
 * returned by PanelBingingActivity, moving it into matchedKeys when needed.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.SceneDBManager;
import app.ui.adapter.RoomGroupAdapter;
import app.dialog.ConfirmDialog2;
import app.device.condition.display.DeviceType;

import com.hjq.base.BaseDialog;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hjq.base.BaseActivity;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceState;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelQRResultActivity extends AppActivity {


    private RecyclerView recyclerView;
    private RoomGroupAdapter adapter;
    private List<Map> sections;
    private String deviceSerialNo;
    /**
     * Keys that have a bind target, kept in key-index order; only this list is handed to the
     * binding screen.
     */
    public List<Map> matchedKeys;
    public List<Map> unmatchedKeys;

    @Override
    public int getLayoutId() {
        return R.layout.activity_panel_qrresult;
    }

    @Override
    public void initData() {
        // The room serial number limits the scene and device search to this room.
        String roomSerialNo = getIntent().getStringExtra("roomSerialNo");
        deviceSerialNo =  getIntent().getStringExtra("deviceSerialNo");
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // The JSON must be an object whose "ret" entry is a list of maps, each with a "word";
            // entry i is used for key i+1.
            Map map=objectMapper.readValue(getString("analyseData"), Map.class);
            List<Map> ret = (List<Map>) map.get("ret");
            // A missing "ret" makes every key unmatched and labelled "未识别".
            if ( ret == null ) ret = new ArrayList<>();

            matchedKeys = new ArrayList<>();
            unmatchedKeys = new ArrayList<>();
            List<SceneBean> scenes = SceneDBManager.getInstance(getContext()).getAllSceneWithRoomSerialNo(roomSerialNo);
            List<DeviceBean> devices = DeviceDBManager.getInstance(getContext()).getDevicesByRoom(roomSerialNo);
            // retCount = 按键数量
            int retCount = getKeyCountForType();
            // Extra "ret" entries beyond the key count are ignored. For example, a 4-key switch
            // with 3 words searches keys 1–3, and key 4 becomes "未识别".
            for (int i = 0; i < retCount; i++) {
                Map keyMap = new HashMap();
                keyMap.put("name", "按键" + (i + 1));
                keyMap.put("houseSerialNo", AppApplication.getInstance().getHouseSerialNo());
                keyMap.put("switchSerialNo", deviceSerialNo);
                keyMap.put("switchKeyOpreate", "1");
                // Stored as a 1-based Integer; openKeyEditor casts this value straight to Integer.
                keyMap.put("switchKeyIndex", i+1);
                boolean hasItem = false;

                if (i < ret.size()) {
                    Map task = ret.get(i);
                    String word = task.get("word").toString();
                    keyMap.put("info", word);// 用于设置自定义按键名称，用户可根据实际情况设置

                    // 识别结果在场景中搜索
                    Map bindAction = new HashMap();
                    // Scenes are searched before devices, so when a scene and a device share the
                    // word, the scene wins; within each list the first exact name match is taken.
                    for (SceneBean sceneBean : scenes) {
                        if (sceneBean.getName().equals(word)) {
                            // Scene binding: bindType "2", both action types "0", and bindAction
                            // holds only the scene serial number.
                            keyMap.put("bindType", "2");
                            keyMap.put("bindSerialNo", sceneBean.getSceneSerialNo());
                            keyMap.put("actionType", "0");
                            keyMap.put("bindActionType", "0");

                            hasItem = true;
                            bindAction.put("sceneSerialNo", sceneBean.getSceneSerialNo());
                            keyMap.put("bindAction", bindAction);
                            break;
                        }
                    }
                    // 场景未找到，在设备中搜索
                    if (!hasItem) {
                        for (DeviceBean deviceBean : devices) {
                            if (deviceBean.getName().equals(word)) {
                                // Device binding: bindType "1", actionType "1", and bindAction
                                // holds the device serial number plus a DeviceState whose status
                                // is filled in by device type below.
                                keyMap.put("bindType", "1");
                                keyMap.put("bindSerialNo", deviceBean.getDeviceSerialNo());
                                keyMap.put("actionType", "1");
                                bindAction.put("deviceSerialNo", deviceBean.getDeviceSerialNo());
                                DeviceState deviceState = new DeviceState();
                                //如果是灯、空调、地暖、新风机，绑定的设备动作类型是设置自定义状态
                                if(deviceBean.getType().equals("light")
                                        || deviceBean.getType().equals("airconditioner")
                                        || deviceBean.getType().equals("floorheating")
                                        || deviceBean.getType().equals("freshair")) {
                                    keyMap.put("bindActionType", "2");
                                    deviceState.getStatus().setPower(2);

                                    //如果是红外设备，绑定的设备动作类型是发射红外码
                                }else if (deviceBean.getType().equals("infrared")) {
                                    keyMap.put("bindActionType", "0");
                                    deviceState.getStatus().setIrctrl(1);
                                    //如果是433无线遥控设备，绑定的设备动作类型是发射无线码
                                }else if (deviceBean.getType().equals("wireless_433")) {
                                    keyMap.put("bindActionType", "0");
                                    deviceState.getStatus().setWirelessctrl_433(1);
                                    //如果是315无线遥控设备，绑定的设备动作类型是发射无线码
                                }else if (deviceBean.getType().equals("wireless_315")) {
                                    keyMap.put("bindActionType", "0");
                                    deviceState.getStatus().setWirelessctrl_315(1);
                                    //如果是窗帘设备，绑定的设备动作类型是开
                                }else if (deviceBean.getType().equals("curtain")) {
                                    keyMap.put("bindActionType", "0");
                                    deviceState.getStatus().setStrokestate(1);
                                }
                                bindAction.put("deviceState", deviceState);
                                keyMap.put("bindAction", bindAction);
                                hasItem = true;
                                break;
                            }
                        }
                    }

                    if (hasItem) {
                        matchedKeys.add(keyMap);
                    } else {
                        unmatchedKeys.add(keyMap);
                    }

                } else {
                    keyMap.put("info", "未识别");// 用于设置自定义按键名称，用户可根据实际情况设置
                    unmatchedKeys.add(keyMap);
                }
            }
            refreshSections();

        } catch ( JsonProcessingException e) {
            // A JSON parse failure is rethrown unchecked, so the screen does not open with a
            // partial list.
            throw new RuntimeException(e);
        }

    }

    @Override
    public void initView() {
        // Starts disabled; refreshSections enables it once any key is matched.
        getTitleBar().getRightView().setEnabled(false);
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new RoomGroupAdapter( getContext() );
        recyclerView.setAdapter( adapter );
    }

    /**
     * Rebuilds the sections on each call: the matched section comes first and the unmatched
     * section second, and an empty list adds no section.
     */
    public void refreshSections(){
        // 按键与名称
        sections = new ArrayList<>();
        Map sceneMap = new HashMap<>();
        sceneMap.put("name","按键与名称");
        Map deviceMap = new HashMap<>();
        deviceMap.put("name","该房间无以下设备/场景");

        if (matchedKeys.size() > 0) {
            // matchedKeys only ever grows or has entries replaced in this class, so the button
            // never needs disabling again.
            getTitleBar().getRightView().setEnabled(true);
            sceneMap.put("data", matchedKeys);
            sections.add(sceneMap);
        }

        if (unmatchedKeys.size() > 0) {
            deviceMap.put("data", unmatchedKeys);
            sections.add(deviceMap);
        }

        adapter.setData(sections);
    }

    /**
     * Maps the intent's "type" to a physical key count; for example, WALL_SWITCH_S4 gives 4. An
     * unknown type gives 0, so initData builds no key maps and both sections stay empty.
     */
    public int getKeyCountForType(){
        String type = getIntent().getStringExtra("type");
        if ( type.equals(DeviceType.WALL_SWITCH1.stringType) ) {
            return 1;
        } else if ( type.equals(DeviceType.WALL_SWITCH2.stringType) || type.equals(DeviceType.WALL_SWITCH_S2.stringType) ){
            return 2;
        } else if ( type.equals( DeviceType.WALL_SWITCH3.stringType) ){
            return 3;
        } else if ( type.equals( DeviceType.WALL_SWITCH4.stringType) ||
                type.equals( DeviceType.WALL_SWITCH_J4.stringType) ||
                type.equals( DeviceType.WALL_SWITCH_S4.stringType) ){
            return 4;
        } else if ( type.equals( DeviceType.WALL_SWITCH6.stringType) ||
                type.equals( DeviceType.WALL_SWITCH_S6.stringType)){
            return 6;
        } else if ( type.equals( DeviceType.WALL_SWITCH8.stringType) ||
                type.equals( DeviceType.WALL_SWITCH_J8.stringType) ){
            return 8;
        }
        return 0;
    }

    /**
     * 跳转到绑定页面，开始绑定
     */
    public void goToBinding(){
        Intent currentIntent = getIntent();

        Intent intent = new Intent(getContext(), PanelQRBingingActivity.class);
        intent.putExtra("deviceSerialNo",currentIntent.getStringExtra("deviceSerialNo").toString());
        // matchedKeys is an ArrayList of HashMaps, which satisfies the Serializable cast.
        intent.putExtra("bingingDatas",(Serializable) matchedKeys);
        getContext().startActivity(intent);
    }

    /**
     * type is compared in the same order that refreshSections builds sections. Type 1, or type 0
     * while matchedKeys is empty, refers to the unmatched section, so position indexes
     * unmatchedKeys and the map moves across. Otherwise position indexes matchedKeys and the entry
     * is replaced in place.
     */
    public void openKeyEditor(Map map, int type, int position){
        Intent intent = new Intent(getContext(), PanelBingingActivity.class);
        // This cast needs "switchKeyIndex" to be an Integer, as initData stores it.
        intent.putExtra("panelIndex", (Integer) map.get("switchKeyIndex"));
        intent.putExtra("panelSerialNo",map.get("switchSerialNo").toString());
        intent.putExtra("operateType", 1);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                if (resultCode == RESULT_OK) {
                    Map mapResult = (Map)data.getSerializableExtra("data");
                    if (( matchedKeys.size() == 0 && type == 0 ) || type == 1){
                        unmatchedKeys.remove(position);
                        matchedKeys.add(mapResult);
                        // Sorts ascending by the parsed key index, so the comparison works whether
                        // the index is held as an Integer or a String. For example, matched keys 1
                        // and 3 plus an edited key 2 end up as 1, 2, 3.
                        Collections.sort(matchedKeys, new Comparator<Map>() {
                            public int compare(Map o1, Map o2) {
                                if (Integer.parseInt(o1.get("switchKeyIndex").toString()) > Integer.parseInt(o2.get("switchKeyIndex").toString()))
                                    return 1;
                                return -1;
                            }
                        });
                    } else {
                        matchedKeys.set(position, mapResult);
                    }
                    refreshSections();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRightClick(View v) {
        // With every key matched the binding starts at once; otherwise the user first confirms
        // skipping the unmatched keys.
        if ( unmatchedKeys.size() == 0 ){
            //点击按钮，赴按键绑定
            goToBinding();
        }else {
            //弹窗确认
            confirmContinue();
        }
    }

    /**
     * 继续按钮
     */
    public void confirmContinue() {
        // 跳过的数量
        int skipCount = unmatchedKeys.size();
        // The message states how many keys are unmatched. Cancel only closes the dialog; confirm
        // goes on with matchedKeys alone, so the unmatched keys are not bound.
        new ConfirmDialog2.Builder(this)
                .setLeftButtonText(getString(R.string.cancel))
                .setConfirmButtonText(getString(R.string.ok))
                .setContentText("其中有" + skipCount + "个按键的设备/场景未能正确识别，您确定继续嘛？")
                .setStrongStyle(true)
                .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onLeftClick(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(BaseDialog dialog) {
                        dialog.dismiss();
                        goToBinding();
                    }
                }).show();
    }

}
