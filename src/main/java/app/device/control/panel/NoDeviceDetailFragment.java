/*
 * Shows a placeholder layout when no matching device exists, refreshing once after the base view
 * setup.
 */
package app.device.control.panel;

import com.elravo.phone.R;

/**
 * 没有对应设备时的详情fragment
 */
public final class NoDeviceDetailFragment extends BaseDeviceFragment{

    public static NoDeviceDetailFragment newInstance(){
        return new NoDeviceDetailFragment();
    }

    @Override
    public void initView() {
        super.initView();
        refreshView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.no_such_device_detail;
    }

}
