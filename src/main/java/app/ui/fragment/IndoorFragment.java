/*
 * Builds the indoor-environment screen. On a background thread it groups environment-capable
 * devices into one card per room, adds a leading common group for the devices returned by
 * getUnlinkedActiveDevices, and hands the list to a RecyclerView adapter on the main thread. Each
 * group holds at most one entry per environment type, taken from the first qualifying device in
 * list order. The seventeen type fields are scratch state shared by initData and
 * createEnvironmentalTypes: a non-null field means that type is already taken, so the fields must
 * be cleared before each group is built. The adapter comes from initView and must exist before the
 * loaded list is delivered.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;
import com.elravo.phone.app.BaseFragment2;
import app.ui.adapter.RoomEnvironmentAdapter;
import com.elravo.phone.action.StatusCallback;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;
import com.elravo.phone.bean.RoomEnvironmentalTypeBean;
import com.elravo.phone.ui.activity.HomeActivity;
import com.elravo.phone.widget.StatusLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies its own status layout through StatusCallback, so the loading and complete states shown
 * around the background load are drawn inside this fragment's layout.
 */
public final class IndoorFragment extends BaseFragment2<HomeActivity> implements StatusCallback {

    /**
     * Looked up in initView; stays null until then.
     */
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    /**
     * Receives the whole grouped list at once in the main-thread consumer of initData.
     */
    private RoomEnvironmentAdapter adapter;
    // 温度
    private RoomEnvironmentalTypeBean.EnvironmentalType temperature;
    // 湿度
    private RoomEnvironmentalTypeBean.EnvironmentalType humidity;
    // 空气质量
    private RoomEnvironmentalTypeBean.EnvironmentalType airQuality;
    // 人体传感器
    private RoomEnvironmentalTypeBean.EnvironmentalType pir;
    // 人体存在传感器
    private RoomEnvironmentalTypeBean.EnvironmentalType humanPresence;
    // 噪声
    private RoomEnvironmentalTypeBean.EnvironmentalType noise;
    // 光照
    private RoomEnvironmentalTypeBean.EnvironmentalType illuminance;
    // PM25
    private RoomEnvironmentalTypeBean.EnvironmentalType pm25;
    /**
     * This field and all the type fields above act as "already taken" markers for the group being
     * built. createEnvironmentalTypes only creates and adds an entry when its field is null, then
     * keeps the reference there. They are written on the io thread during initData, so they only
     * describe a group while it is being built.
     */
    private RoomEnvironmentalTypeBean.EnvironmentalType doorContact;
    private RoomEnvironmentalTypeBean.EnvironmentalType toxicGas;
    private RoomEnvironmentalTypeBean.EnvironmentalType smokeAlarm;
    private RoomEnvironmentalTypeBean.EnvironmentalType triggerSwitch;
    private RoomEnvironmentalTypeBean.EnvironmentalType alarmSwitch;
    private RoomEnvironmentalTypeBean.EnvironmentalType infraredBody;
    private RoomEnvironmentalTypeBean.EnvironmentalType infraredContrast;
    private RoomEnvironmentalTypeBean.EnvironmentalType vibration;
    private RoomEnvironmentalTypeBean.EnvironmentalType infraredCurtain;

    /**
     * Takes no arguments; everything the fragment shows is loaded from the database stores in
     * initData.
     */
    public static IndoorFragment newInstance() {
        return new IndoorFragment();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void initData() {
        // Switches the status layout to its loading state; showComplete in the success consumer
        // ends it once the list is set.
        showLoading();
        // The database reads and grouping run inside this ObservableOnSubscribe, which subscribeOn
        // moves to the io scheduler. The result reaches the adapter only after observeOn brings it
        // back to the main thread.
        Observable.create(new ObservableOnSubscribe<List<RoomEnvironmentalTypeBean>>() {

            @Override
            public void subscribe(ObservableEmitter<List<RoomEnvironmentalTypeBean>> emitter) throws Exception {
                // Rooms are read first, but their cards are added after the common group, so the
                // common group always comes first when it has entries.
                List<RoomBean> rooms = RoomDBManager.getInstance(getContext()).getAllRooms();
                List<RoomEnvironmentalTypeBean> roomEnvironmentalTypes = new ArrayList<>();

                // These devices belong to no room entry here, so they are grouped on their own.
                // The type fields are still null at this point because the previous run cleared
                // them at its end.
                List<DeviceBean> deviceBeans = DeviceDBManager.getInstance(getContext()).getUnlinkedActiveDevices();
                List<RoomEnvironmentalTypeBean.EnvironmentalType> commonTypes = createEnvironmentalTypes(deviceBeans);

                // createEnvironmentalTypes returns null for a null or empty device list and an
                // empty list when no device qualifies. Both cases are checked, so a common card
                // with no rows is never added.
                if (commonTypes != null && commonTypes.size() > 0) {
                    RoomEnvironmentalTypeBean commonBean = new RoomEnvironmentalTypeBean();
                    // Gives the common group a fixed serial number instead of one taken from a
                    // RoomBean.
                    commonBean.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
                    // The card title comes from a string resource, not from the room store.
                    commonBean.setFloorRoomName(getString(R.string.common));
                    commonBean.setEnvironmentalTypes(commonTypes);
                    roomEnvironmentalTypes.add(commonBean);
                }

                // Rooms keep the order returned by getAllRooms. A room whose devices yield no
                // entries is left out, so the adapter's list can be shorter than the room list.
                for (RoomBean room : rooms) {
                    List<DeviceBean> devices = room.getDevices();
                    // reset so every room collects its own entries
                    temperature = null;
                    // Without this reset a room would lose a type that the common group or an
                    // earlier room had already claimed. For example, if the common group took a
                    // temperature sensor, every later room's temperature sensor would be skipped.
                    // Entries already added stay in their lists, because only the field references
                    // are cleared.
                    humidity = null;
                    airQuality = null;
                    pir = null;
                    humanPresence = null;
                    noise = null;
                    illuminance = null;
                    pm25 = null;
                    doorContact = null;
                    toxicGas = null;
                    smokeAlarm = null;
                    triggerSwitch = null;
                    alarmSwitch = null;
                    infraredBody = null;
                    infraredContrast = null;
                    vibration = null;
                    infraredCurtain = null;
                    // Reuses the same builder as the common group, so the first-device-per-type
                    // rule applies inside each room.
                    List<RoomEnvironmentalTypeBean.EnvironmentalType> roomTypes = createEnvironmentalTypes(devices);
                    if (roomTypes != null && roomTypes.size() > 0) {
                        RoomEnvironmentalTypeBean environmentalTypeBean = new RoomEnvironmentalTypeBean();
                        environmentalTypeBean.setRoomSerialNo(room.getRoomSerialNo());
                        // The title comes from getRoomDisplayName on the store, looked up by
                        // serial number, rather than from a field of the RoomBean itself.
                        environmentalTypeBean.setFloorRoomName(RoomDBManager.getInstance(getContext()).getRoomDisplayName(room.getRoomSerialNo()));
                        environmentalTypeBean.setEnvironmentalTypes(roomTypes);
                        roomEnvironmentalTypes.add(environmentalTypeBean);
                    }
                }
                // Clears the markers left by the last room so the next initData call builds its
                // common group from a clean state; otherwise that group would miss every type the
                // last room had.
                temperature = null;
                humidity = null;
                airQuality = null;
                pir = null;
                humanPresence = null;
                noise = null;
                illuminance = null;
                pm25 = null;
                doorContact = null;
                toxicGas = null;
                smokeAlarm = null;
                triggerSwitch = null;
                alarmSwitch = null;
                infraredBody = null;
                infraredContrast = null;
                vibration = null;
                infraredCurtain = null;
                // Emits the whole list once. The UI is updated in a single setData call instead of
                // card by card.
                emitter.onNext(roomEnvironmentalTypes);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<RoomEnvironmentalTypeBean>>() {
            @Override
            public void accept(List<RoomEnvironmentalTypeBean> roomEnvironmentalTypes) throws Exception {
                // Runs on the main thread because of observeOn, as the adapter and RecyclerView
                // require. It needs the adapter created in initView.
                adapter.setData(roomEnvironmentalTypes);
                // Ends the loading state only after the data is in the adapter.
                showComplete();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    public void initView() {
        // These IDs must exist in the indoor_fragment layout returned by getLayoutId.
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        // A vertical LinearLayoutManager lists the cards one under another in the order of the
        // emitted list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created empty here; initData fills it later through setData.
        adapter = new RoomEnvironmentAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        // Inflated by the base fragment before initView looks up views inside it.
        return R.layout.indoor_fragment;
    }

    // one entry per environment type; the first matching device of a type is used
    private List<RoomEnvironmentalTypeBean.EnvironmentalType> createEnvironmentalTypes(List<DeviceBean> devices) {
        // Null rather than an empty list marks "no devices at all". Callers treat both results
        // alike by checking for null and size.
        if (devices == null || devices.size() <= 0) {
            return null;
        }

        // Entries are added as devices are met, so their order follows the device list, not the
        // order of the switch cases.
        List<RoomEnvironmentalTypeBean.EnvironmentalType> environmentalTypes = new ArrayList<>();
        // Example: devices [temperature A, temperature B, humidity C] give two entries,
        // temperature from A and humidity from C. B is skipped because the temperature field is
        // already set.
        for (DeviceBean device : devices) {
            // A device needs both a non-zero environment flag and a non-zero type to count. A
            // device with a type but a zero flag is skipped before the switch.
            if (device.getIsEnvironment() == 0 || device.getEnvironmentType() == 0) {
                continue;
            }
            // A type with no matching case adds nothing and leaves every field unchanged.
            switch (device.getEnvironmentType()) {
                case DeviceBean.ENVIRONMENT_TYPE_TEMPERATURE:
                    // The null check is what enforces one entry per type for the current group;
                    // the field then holds the entry for later devices to see.
                    if (temperature == null) {
                        temperature = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        temperature.setDeviceName(device.getName());
                        temperature.setDeviceSerialNo(device.getDeviceSerialNo());
                        temperature.setType(device.getEnvironmentType());
                        // getString and the attribute ID run on the io thread. The icon is stored
                        // as a theme attribute reference, which the adapter has to resolve against
                        // a theme.
                        temperature.setTypeName(getString(R.string.temperature));
                        temperature.setTypeIcon(R.attr.icon_intelligent_environment_temperature);
                        environmentalTypes.add(temperature);
                    }
                    break;

                case DeviceBean.ENVIRONMENT_TYPE_HUMIDITY:
                    if (humidity == null) {
                        humidity = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        humidity.setDeviceName(device.getName());
                        humidity.setDeviceSerialNo(device.getDeviceSerialNo());
                        humidity.setType(device.getEnvironmentType());
                        humidity.setTypeName(getString(R.string.humidity));
                        humidity.setTypeIcon(R.attr.icon_intelligent_environment_humidity);
                        environmentalTypes.add(humidity);
                    }
                    break;

                // Uses its own label but an icon attribute whose name matches the PM2.5 family;
                // the case for 14 below uses a different PM2.5 attribute.
                case DeviceBean.ENVIRONMENT_TYPE_AIR_QUALITY:
                    if (airQuality == null) {
                        airQuality = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        airQuality.setDeviceName(device.getName());
                        airQuality.setDeviceSerialNo(device.getDeviceSerialNo());
                        airQuality.setType(device.getEnvironmentType());
                        airQuality.setTypeName(getString(R.string.air_quaility));
                        airQuality.setTypeIcon(R.attr.icon_intelligent_environment_pm25);
                        environmentalTypes.add(airQuality);
                    }
                    break;

                // The case for the next constant uses the same pattern with a separate field, so
                // one group can hold both kinds of presence entry.
                case DeviceBean.ENVIRONMENT_TYPE_HUMAN_BODY_INDUCTION:
                    if (pir == null) {
                        pir = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        pir.setDeviceName(device.getName());
                        pir.setDeviceSerialNo(device.getDeviceSerialNo());
                        pir.setType(device.getEnvironmentType());
                        pir.setTypeName(getString(R.string.human_body_induction));
                        pir.setTypeIcon(R.attr.icon_intelligent_environment_pir);
                        environmentalTypes.add(pir);
                    }
                    break;

                case DeviceBean.ENVIRONMENT_TYPE_HUMAN_PRESENCE_INDUCTION:
                    if (humanPresence == null) {
                        humanPresence = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        humanPresence.setDeviceName(device.getName());
                        humanPresence.setDeviceSerialNo(device.getDeviceSerialNo());
                        humanPresence.setType(device.getEnvironmentType());
                        humanPresence.setTypeName(getString(R.string.human_presence_induction));
                        humanPresence.setTypeIcon(R.attr.icon_intelligent_environment_pir2);
                        environmentalTypes.add(humanPresence);
                    }
                    break;

                // From here the cases compare against plain integer values. Each follows the
                // constant cases above: check its own field, build the entry from the device,
                // store the type value and add it once.
                case 12:
                    if (noise == null) {
                        noise = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        noise.setDeviceName(device.getName());
                        noise.setDeviceSerialNo(device.getDeviceSerialNo());
                        noise.setType(device.getEnvironmentType());
                        noise.setTypeName(getString(R.string.noise));
                        noise.setTypeIcon(R.attr.icon_intelligent_environment_noise);
                        environmentalTypes.add(noise);
                    }
                    break;

                case 13:
                    if (illuminance == null) {
                        illuminance = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        illuminance.setDeviceName(device.getName());
                        illuminance.setDeviceSerialNo(device.getDeviceSerialNo());
                        illuminance.setType(device.getEnvironmentType());
                        illuminance.setTypeName(getString(R.string.illuminance));
                        illuminance.setTypeIcon(R.attr.icon_intelligent_environment_illumination);
                        environmentalTypes.add(illuminance);
                    }
                    break;

                case 14:
                    if (pm25 == null) {
                        pm25 = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        pm25.setDeviceName(device.getName());
                        pm25.setDeviceSerialNo(device.getDeviceSerialNo());
                        pm25.setType(device.getEnvironmentType());
                        pm25.setTypeName(getString(R.string.pm25));
                        pm25.setTypeIcon(R.attr.icon_intelligent_environment_pm2_5);
                        environmentalTypes.add(pm25);
                    }
                    break;

                // There is no case for 15 between 14 and 16, so a device with that type value adds
                // no entry.
                case 16:
                    if (doorContact == null) {
                        doorContact = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        doorContact.setDeviceName(device.getName());
                        doorContact.setDeviceSerialNo(device.getDeviceSerialNo());
                        doorContact.setType(device.getEnvironmentType());
                        doorContact.setTypeName(getString(R.string.door_contact));
                        doorContact.setTypeIcon(R.attr.icon_intelligent_environment_gatemagnetism_linkage);
                        environmentalTypes.add(doorContact);
                    }
                    break;

                case 17:
                    if (toxicGas == null) {
                        toxicGas = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        toxicGas.setDeviceName(device.getName());
                        toxicGas.setDeviceSerialNo(device.getDeviceSerialNo());
                        toxicGas.setType(device.getEnvironmentType());
                        toxicGas.setTypeName(getString(R.string.toxic_gas));
                        toxicGas.setTypeIcon(R.attr.icon_intelligent_environment_gas_linkage);
                        environmentalTypes.add(toxicGas);
                    }
                    break;

                case 18:
                    if (smokeAlarm == null) {
                        smokeAlarm = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        smokeAlarm.setDeviceName(device.getName());
                        smokeAlarm.setDeviceSerialNo(device.getDeviceSerialNo());
                        smokeAlarm.setType(device.getEnvironmentType());
                        smokeAlarm.setTypeName(getString(R.string.smoke_alarm));
                        smokeAlarm.setTypeIcon(R.attr.icon_intelligent_environment_smog_linkage);
                        environmentalTypes.add(smokeAlarm);
                    }
                    break;

                // The cases from 16 to 24 each use an icon attribute whose name ends in linkage,
                // unlike the earlier ones.
                case 19:
                    if (triggerSwitch == null) {
                        triggerSwitch = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        triggerSwitch.setDeviceName(device.getName());
                        triggerSwitch.setDeviceSerialNo(device.getDeviceSerialNo());
                        triggerSwitch.setType(device.getEnvironmentType());
                        triggerSwitch.setTypeName(getString(R.string.trigger_switch));
                        triggerSwitch.setTypeIcon(R.attr.icon_intelligent_environment_trigger_linkage);
                        environmentalTypes.add(triggerSwitch);
                    }
                    break;

                case 20:
                    if (alarmSwitch == null) {
                        alarmSwitch = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        alarmSwitch.setDeviceName(device.getName());
                        alarmSwitch.setDeviceSerialNo(device.getDeviceSerialNo());
                        alarmSwitch.setType(device.getEnvironmentType());
                        alarmSwitch.setTypeName(getString(R.string.alarm_switch));
                        alarmSwitch.setTypeIcon(R.attr.icon_intelligent_environment_alarm_linkage);
                        environmentalTypes.add(alarmSwitch);
                    }
                    break;

                case 21:
                    if (infraredBody == null) {
                        infraredBody = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        infraredBody.setDeviceName(device.getName());
                        infraredBody.setDeviceSerialNo(device.getDeviceSerialNo());
                        infraredBody.setType(device.getEnvironmentType());
                        infraredBody.setTypeName(getString(R.string.humanbody_senoro));
                        infraredBody.setTypeIcon(R.attr.icon_intelligent_environment_infrared_linkage);
                        environmentalTypes.add(infraredBody);
                    }
                    break;

                case 22:
                    if (infraredContrast == null) {
                        infraredContrast = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        infraredContrast.setDeviceName(device.getName());
                        infraredContrast.setDeviceSerialNo(device.getDeviceSerialNo());
                        infraredContrast.setType(device.getEnvironmentType());
                        infraredContrast.setTypeName(getString(R.string.infrared_contrast));
                        infraredContrast.setTypeIcon(R.attr.icon_intelligent_environment_correlation_linkage);
                        environmentalTypes.add(infraredContrast);
                    }
                    break;

                case 23:
                    if (vibration == null) {
                        vibration = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        vibration.setDeviceName(device.getName());
                        vibration.setDeviceSerialNo(device.getDeviceSerialNo());
                        vibration.setType(device.getEnvironmentType());
                        vibration.setTypeName(getString(R.string.vibration_sensing));
                        vibration.setTypeIcon(R.attr.icon_intelligent_environment_shake_linkage);
                        environmentalTypes.add(vibration);
                    }
                    break;

                // The last case. Any value above 24 adds nothing, like any other unmatched type.
                case 24:
                    if (infraredCurtain == null) {
                        infraredCurtain = new RoomEnvironmentalTypeBean.EnvironmentalType();
                        infraredCurtain.setDeviceName(device.getName());
                        infraredCurtain.setDeviceSerialNo(device.getDeviceSerialNo());
                        infraredCurtain.setType(device.getEnvironmentType());
                        infraredCurtain.setTypeName(getString(R.string.infrared_curtain));
                        infraredCurtain.setTypeIcon(R.attr.icon_intelligent_environment_curtain_linkage);
                        environmentalTypes.add(infraredCurtain);
                    }
                    break;
            }
        }

        // Returns an empty list rather than null when devices were given but none qualified. The
        // caller's size check then drops that group.
        return environmentalTypes;
    }
}
