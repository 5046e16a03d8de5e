/*
 * Keeps the device's custom key list in step with the local custom-key store. It reads the list by
 * serial number in initView and again on every resume, and passes the resume result to
 * onCustomKeysLoaded.
 */
package app.device.control.panel;

import app.data.store.DeviceCustomDBManager;

import com.elravo.api.entity.DeviceCustomKeyBean;

import java.util.List;

public class CustomKeyFragment extends BaseDeviceFragment {




    /**
     * Hook called from onResume with the freshly read list; it is empty here, so a subclass
     * supplies the handling.
     */
    public void onCustomKeysLoaded(List<DeviceCustomKeyBean> customKeyList) {
    }
    @Override
    public void onResume() {
        super.onResume();
       List<DeviceCustomKeyBean> deviceCustomKeyBeans =
               DeviceCustomDBManager.getInstance(getContext()).getCustomKeysByDevice(device.getDeviceSerialNo());
        device.setDeviceCustomKeys(deviceCustomKeyBeans);
       onCustomKeysLoaded(deviceCustomKeyBeans);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        super.initView();
        List<DeviceCustomKeyBean> deviceCustomKeyBeans =
                DeviceCustomDBManager.getInstance(getContext()).getCustomKeysByDevice(device.getDeviceSerialNo());
        device.setDeviceCustomKeys(deviceCustomKeyBeans);
    }
}
