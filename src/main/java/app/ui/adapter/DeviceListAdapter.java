/*
 * Fills a staggered grid for one room's home screen using BaseQuickAdapter. Position 0 is always
 * the environment card and position 1 the scene header; position 2 becomes an empty placeholder
 * when it is the last item and has no serial number. getItemViewType picks a card type for each
 * other device, onCreateDefViewHolder builds the matching custom view, and convert binds the bean,
 * gives header views the full width and sets tile heights. updateDevice and updateDevices swap in
 * newer beans whose shown fields have changed, matching them by serial number.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.R;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.DeviceEmptyView;
import com.elravo.phone.widget.HomeCurtainBigView;
import com.elravo.phone.widget.HomeDeviceBaseView;
import com.elravo.phone.widget.HomeDeviceView;
import com.elravo.phone.widget.HomeDimmingBigView;
import com.elravo.phone.widget.HomeEnviromentView;
import com.elravo.phone.widget.HomeFreshAirBigView;
import com.elravo.phone.widget.HomeTemperatureBigView;
import com.elravo.phone.widget.HomeTopSceneView;
import app.device.condition.display.DeviceType;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseQuickAdapter<DeviceBean, BaseViewHolder> {
    
    public static final int ITEM_TYPE_HEADER = 1;
    /**
     * These type values are far above the enum ordinals that getItemViewType also returns, so as
     * long as DeviceType has fewer than 11111 constants they can never clash.
     */
    private static final int TYPE_SCENE = 11111;
    private static final int TYPE_EMPTY = 22222;
    private static final int TYPE_DEVICE = 33333;//默认普通设备
    private static final int TYPE_ENVIRONMENT = 44444;//环境质量
    private int roomType;
    private String roomSerialNo;

    private int itemHeight;
    private int itemSpacing;

    public DeviceListAdapter(@Nullable List<DeviceBean> data, int roomType, String roomSerialNo) {
        // The layout id is 0 because every item view is built in code in onCreateDefViewHolder.
        super(0, data);
        // Both sizes are read once in pixels; at density 1 they are 96 and 12.
        itemHeight = AppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_96);
        itemSpacing = AppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_12);
        this.roomType = roomType;
        this.roomSerialNo = roomSerialNo;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, DeviceBean deviceBean) {

        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

        // Views built in code may have no layout params yet, so new staggered-grid params are
        // created once and kept on the view.
        if (layoutParams == null) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(layoutParams);
        }

        if (holder.itemView instanceof HomeEnviromentView) {
            ((HomeEnviromentView) holder.itemView).setScenes(deviceBean.getHomeEnviroments());
            // Full span makes the card cover every column of the staggered grid, and the scene
            // header and empty view below do the same.
            layoutParams.setFullSpan(true);
        } else if (holder.itemView instanceof HomeTopSceneView) {
            ((HomeTopSceneView) holder.itemView).updateScenes(deviceBean.getHomeScenes());
            layoutParams.setFullSpan(true);
        } else if (holder.itemView instanceof DeviceEmptyView) {
            // Only the first child attached to the RecyclerView is checked, so the gap is set only
            // when the scene header is on screen as that child.
            View topView = getRecyclerView().getChildAt(0);
            if (topView != null && topView instanceof HomeTopSceneView) {
                ((DeviceEmptyView) holder.itemView).setTopSpacing(!(((HomeTopSceneView) topView).isShowingScenes()));
            }
            layoutParams.setFullSpan(true);
        } else if (holder.itemView instanceof HomeDeviceBaseView) {
            ((HomeDeviceBaseView) holder.itemView).setDevice(deviceBean);
            // A switch that has a card gets a double-height tile, for example 192 rather than 96
            // at density 1.
            int height = deviceBean.getIsSwitch() && deviceBean.getHasCard() == 1 ? itemHeight * 2 : itemHeight;
            // The last item gets extra height plus a bottom margin, one spacing each, so at
            // density 1 a plain last tile is 108 high with a 12 margin; every other tile sets its
            // margin back to 0, because the view may be recycled from the last position.
            if (holder.getAdapterPosition() == getData().size() - 1) {
                layoutParams.height = height + itemSpacing;
                layoutParams.bottomMargin = itemSpacing;
            } else {
                layoutParams.height = height;
                layoutParams.bottomMargin = 0;
            }
        }
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // Each type returned by getItemViewType maps to one custom view; TYPE_DEVICE and any
        // unmatched type both fall back to the plain device view.
        if (viewType == TYPE_ENVIRONMENT) {
            view = new HomeEnviromentView(parent.getContext(), roomType, roomSerialNo);
        } else if (viewType == TYPE_SCENE) {
            view = new HomeTopSceneView(parent.getContext(), roomType, roomSerialNo);
        } else if (viewType == TYPE_EMPTY) {
            view = new DeviceEmptyView(parent.getContext(), roomType);
        } else if (viewType == DeviceType.BREAKER_LIGHT.ordinal()) {
            view = new HomeDeviceView(parent.getContext(), roomType);
        } else if (viewType == DeviceType.ADJUST_LIGHT.ordinal() || viewType == DeviceType.TCT_DL.ordinal() || viewType == DeviceType.ADJUST_COLOR.ordinal()) {
            view = new HomeDimmingBigView(parent.getContext(), roomType);
        } else if (viewType == DeviceType.WINDOW_CURTAINS.ordinal() || viewType == DeviceType.ROLLER_SHUTTER.ordinal() || viewType == DeviceType.BOFU_CURTAINS.ordinal()) {
            view = new HomeCurtainBigView(parent.getContext(), roomType);
        } else if (viewType == DeviceType.AIR_CONDITIONER.ordinal() || viewType == DeviceType.FLOOR_HEATING.ordinal()) {
            view = new HomeTemperatureBigView(parent.getContext(), roomType);
        } else if (viewType == DeviceType.FRESHAIR.ordinal()) {
            //处理新风实体这里新风大卡片
            view = new HomeFreshAirBigView(parent.getContext(), roomType);
        } else if (viewType == TYPE_DEVICE) {
            view = new HomeDeviceView(parent.getContext(), roomType);
        } else {
            view = new HomeDeviceView(parent.getContext(), roomType);
        }

        return createBaseViewHolder(view);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, DeviceBean item, @NotNull List<?> payloads) {
        if (!payloads.isEmpty()) {
            // Only the first payload is read, and it must be a Map whose Integer keys name what
            // changed; a key equal to ITEM_TYPE_HEADER makes the scene header reload its scenes
            // without a full rebind.
            for (int payload : ((Map<Integer, Object>) payloads.get(0)).keySet()) {
                if (helper.itemView instanceof HomeTopSceneView && payload == ITEM_TYPE_HEADER) {
                    ((HomeTopSceneView) helper.itemView).loadScenes();
                }
            }
        }
    }

    public void updateDevice(DeviceBean deviceBean) {
        // The search starts at 1 to skip the environment card; items without a serial number are
        // skipped.
        for (int i = 1; i < getData().size(); i++) {
            DeviceBean bean = getData().get(i);
            if (TextUtils.isEmpty(bean.getDeviceSerialNo()))
                continue;
            if (bean.getDeviceSerialNo().equals(deviceBean.getDeviceSerialNo())) {
                // The bean is replaced and its item redrawn only if one of the shown fields
                // differs: online state, image, name, room, device type or home state.
                if (bean.getIsOnline() != deviceBean.getIsOnline() || !bean.getImageUrl().equals(deviceBean.getImageUrl()) || !bean.getName().equals(deviceBean.getName()) || !bean.getRoomSerialNo().equals(deviceBean.getRoomSerialNo()) || !bean.getDeviceType().equals(deviceBean.getDeviceType())
                        || !bean.getStateData().getStatus().homeDeviceEquals(deviceBean.getStateData().getStatus())) {
                    getData().set(i, deviceBean);
                    notifyItemChanged(i);
                }
                // Only the first item with a matching serial number is checked.
                break;
            }
        }
    }

    public void updateDevices(List<DeviceBean> deviceBeans) {
        // Every shown item is compared against every incoming bean, so the work grows with the
        // product of both sizes.
        for (int i = 1; i < getData().size(); i++) {
            DeviceBean bean = getData().get(i);
            for (int j = 0; j < deviceBeans.size(); j++) {
                if (TextUtils.isEmpty(bean.getDeviceSerialNo()))
                    continue;
                if (bean.getDeviceSerialNo().equals(deviceBeans.get(j).getDeviceSerialNo())) {
                    if (bean.getIsOnline() != deviceBeans.get(j).getIsOnline() || !bean.getImageUrl().equals(deviceBeans.get(j).getImageUrl()) || !bean.getName().equals(deviceBeans.get(j).getName()) || !bean.getRoomSerialNo().equals(deviceBeans.get(j).getRoomSerialNo()) || !bean.getDeviceType().equals(deviceBeans.get(j).getDeviceType())
                            || !bean.getStateData().getStatus().homeDeviceEquals(deviceBeans.get(j).getStateData().getStatus())) {
                        // The list is changed here without any notify call, so these changes
                        // appear on screen only after some later notify or rebind.
                        getData().set(i, deviceBeans.get(j));
                    }
                    break;
                }
            }
        }
    }


    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // The first two positions are fixed to the environment card and the scene header, whatever
        // beans they hold.
        if (position == 0)
            return TYPE_ENVIRONMENT;
        else if (position == 1) {
            return TYPE_SCENE;
        }
        DeviceBean deviceBean = getData().get(position);
        // The empty placeholder needs exactly three items whose last one has no serial number,
        // meaning a room with no devices.
        if (position == 2 && position == getItemCount() - 1 && TextUtils.isEmpty(deviceBean.getDeviceSerialNo())) {
            return TYPE_EMPTY;
        }

        boolean isSwitch = deviceBean.getIsSwitch();
        String deviceType = deviceBean.getDeviceType();
        String type = deviceBean.getType();

        // Only a switch with a card gets a large typed card; any other device falls through to
        // TYPE_DEVICE.
        if (isSwitch && deviceBean.getHasCard() == 1) {
            if (deviceType.equals(DeviceType.BREAKER_LIGHT.stringType)) {
                return DeviceType.BREAKER_LIGHT.ordinal();
            } else if (deviceType.equals(DeviceType.ADJUST_LIGHT.stringType)) {
                return DeviceType.ADJUST_LIGHT.ordinal();
            } else if (deviceType.equals(DeviceType.TCT_DL.stringType) || deviceType.equals(DeviceType.ADJUST_LCT.stringType)) {
                return DeviceType.TCT_DL.ordinal();
            } else if (deviceType.equals(DeviceType.ADJUST_COLOR.stringType)) {
                return DeviceType.ADJUST_COLOR.ordinal();
            } else if (deviceType.equals(DeviceType.WINDOW_CURTAINS.stringType)) {
                return DeviceType.WINDOW_CURTAINS.ordinal();
            } else if (deviceType.equals(DeviceType.ROLLER_SHUTTER.stringType)) {
                return DeviceType.ROLLER_SHUTTER.ordinal();
            } else if (deviceType.equals(DeviceType.BOFU_CURTAINS.stringType)) {
                return DeviceType.BOFU_CURTAINS.ordinal();
            } else if (type.equals(DeviceType.AIR_CONDITIONER.stringType)) {
                return DeviceType.AIR_CONDITIONER.ordinal();
            } else if (type.equals(DeviceType.FLOOR_HEATING.stringType)) {
                return DeviceType.FLOOR_HEATING.ordinal();
            } else if (type.equals(DeviceType.FRESHAIR.stringType)) {
                return DeviceType.FRESHAIR.ordinal();
            }

        }
        return TYPE_DEVICE;
    }

}
