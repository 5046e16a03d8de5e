/*
 * Shows each linkage condition as a swipeable row with an icon, a name and two value texts.
 * onBindViewHolder switches on the condition type to fill the row, either inline or through
 * bindLogicCondition, bindStateCondition or bindAirQuality. After that switch, a second pass may
 * overwrite value1 with a distance or an area name. One shared click listener reads the position
 * stored in each view's tag and passes delete and row taps to an OnConditionActionListener. The
 * inherited swipeItemManager tracks which rows are swiped open. setConditions only stores the list
 * and does not notify, so the caller must refresh the adapter after changing the data.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.swipelayout.SwipeLayout;
import com.elravo.api.entity.ControlDataAirConditionerBean;
import com.elravo.api.entity.ControlDataFloorHeatingBean;
import com.elravo.api.entity.ControlDataFreshAirBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.WeatherValueBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.WeatherTypeBean;

import com.elravo.api.control.ControlDataLoader;
import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;
import app.device.condition.display.AutomationTaskUtils;
import app.device.condition.display.DeviceCategory;
import com.elravo.phone.glide.ImageLoader;
import app.utils.WeatherTypeCache;
import com.hjq.widget.swipelayout.SwipeListener;
import com.hjq.widget.swipelayout.adapter.BaseSwipeAdapter;

import java.util.List;

/**
 * 联动条件列表
 */
public class LinkageConditionAdapter extends BaseSwipeAdapter {
    /**
     * Both callbacks receive the position that was written into the clicked view's tag at bind
     * time, not a position looked up at click time.
     */
    public interface OnConditionActionListener {
        void onDeleteClick(int position);

        void onItemClick(int position);
    }
    /**
     * May be null, and getItemCount then reports 0. The list is held by reference, so changes the
     * caller makes to it show up at the next bind.
     */
    private List<LinkageBean.LinkageCondition> conditions;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.condition_item, parent, false);
        return new ConditionViewHolder(view);
    }

    /**
     * Caches the row's child views once per holder, so binding does no lookups.
     */
    public class ConditionViewHolder extends RecyclerView.ViewHolder{
        public SwipeLayout swipeLayout;
        public LinearLayout seeLayout;
        public ImageView addImage;
        public ImageView deleteImage;
        public ImageView iconImage;
        public TextView nameText;
        public TextView reverseText;
        public TextView value1Text;
        public TextView value2Text;
        public View contentView;
        public ConditionViewHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            seeLayout = itemView.findViewById(R.id.see_layout);
            addImage = itemView.findViewById(R.id.add_image);
            deleteImage = itemView.findViewById(R.id.delete_image);
            // The icon and name ids come from the library R classes rather than the app's, so the
            // row layout must use those ids.
            iconImage = itemView.findViewById(com.hjq.bar.R.id.icon);
            nameText = itemView.findViewById(com.hjq.widget.R.id.name);
            reverseText = itemView.findViewById(R.id.tv_reverse);
            value1Text = itemView.findViewById(R.id.value1);
            value2Text = itemView.findViewById(R.id.value2);
            contentView = itemView.findViewById(R.id.ly);
        }

    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give an empty list.
        return conditions == null ? 0 : conditions.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates ConditionViewHolder.
        ConditionViewHolder holder = (ConditionViewHolder) viewHolder;

        LinkageBean.LinkageCondition condition = conditions.get(position);
        // Rows are recycled, so the reverse label is reset here, and only the timing case turns it
        // back on.
        holder.reverseText.setVisibility(View.GONE); //默认隐藏
        // Condition types with no case below set nothing in this switch. Their views then keep
        // whatever a recycled row last showed, apart from the value1 pass after the switch.
        switch (condition.getConditionType()) {
            case 1: //定时
                // The reverse label is shown only when the timing condition is flagged as
                // reversed.
                if (condition.isReverse()) holder.reverseText.setVisibility(View.VISIBLE);
                else holder.reverseText.setVisibility(View.GONE);
                holder.iconImage.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_condition_timing));
                holder.nameText.setText(R.string.timing);
                String hourText;
                // Pads a single digit with a zero, so hour 7 and minute 5 give "07:05", while 12
                // and 30 give "12:30".
                if (condition.getHour() > 9) {
                    hourText = "" + condition.getHour();
                } else {
                    hourText = "0" + condition.getHour();
                }
                String minuteText;
                if (condition.getMinute() > 9) {
                    minuteText = "" + condition.getMinute();
                } else {
                    minuteText = "0" + condition.getMinute();
                }
                holder.value1Text.setText(hourText + ":" + minuteText);
                // value2 holds the repeat text built from the condition's repeat settings.
                holder.value2Text.setText(AutomationTaskUtils.getRepeatText(condition));
                break;
            // Types 2, 12, 13 and 14 are all threshold comparisons and share one renderer.
            case 2: //比较数值的条件
            case 12:
            case 13:
            case 14:
                bindLogicCondition(holder, condition);
                break;
            case 3: //湿度
                holder.iconImage.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_environment_humidity));
                // An areaType of 1 means indoor, and any other value is treated as outdoor.
                if (condition.getAreaType() == 1) {
                    holder.nameText.setText(R.string.indoor_humidity);
                } else {
                    holder.nameText.setText(R.string.outdoor_humidity);
                }
                // For example, begin 30 and end 60 give "30%~60%".
                holder.value2Text.setText(condition.getBeginValue() + "%" + "~" + condition.getEndValue() + "%");
                break;
            case 4: //天气
                holder.nameText.setText(R.string.weather);
                // The icon is cleared first, so a row with no matching weather type shows no icon
                // instead of a recycled one.
                holder.iconImage.setImageBitmap(null);
                if (condition.getWeatherKeyValue() != null) {
                    WeatherValueBean weatherValueBean;
                    // The weather type table is loaded again on every bind of a weather row.
                    List<WeatherTypeBean> weatherTypeBeanList = WeatherTypeCache.loadWeatherTypes(AppApplication.getInstance());
                    StringBuilder areaStringBuilder = new StringBuilder();
                    // The labeled break stops the icon search at the first type containing the
                    // value. The outer loop still runs for every chosen value, so the last value
                    // that has a match decides the icon.
                    for (int i = 0; i < condition.getWeatherKeyValue().size(); i++) {
                        weatherValueBean = condition.getWeatherKeyValue().get(i);
                        reverseLoop:
                        for (WeatherTypeBean typeBean : weatherTypeBeanList) {
                            for (WeatherValueBean value : typeBean.getValues()) {
                                if (value.getValue() == weatherValueBean.getValue()) {
                                    int res = AppApplication.getInstance().getResourceId(typeBean.getImage(), "attr");
                                    holder.iconImage.setImageDrawable(AppApplication.getInstance().getThemeDrawable(res));
                                    break reverseLoop;
                                }
                            }
                        }
                        // getIdentifier returns 0 when no string resource has this name, and the
                        // raw name is then shown as the label.
                        int sid = AppApplication.getInstance().getResources().getIdentifier(weatherValueBean.getName(), "string", AppApplication.getInstance().getPackageName());
                        if (sid == 0) {
                            areaStringBuilder.append(weatherValueBean.getName()).append("、");
                        } else {
                            areaStringBuilder.append(AppApplication.getInstance().getResources().getString(sid)).append("、");
                        }
                    }
                    // Drops the trailing "、" separator. An empty but non-null list makes the
                    // builder empty, and an empty text is then shown.
                    holder.value2Text.setText(areaStringBuilder.length() > 0 ? areaStringBuilder.substring(0, areaStringBuilder.length() - 1) : "");
                } else {
                    holder.value2Text.setText("");
                }
                break;
            case 5: //空气质量
                bindAirQuality(holder, condition);
                break;
            case 6: //日出日落
                // value1 here becomes the last word of the area name followed by the sun event and
                // its offset, and value2 becomes the repeat text.
                holder.nameText.setText(R.string.sunrise_sunset);
                StringBuilder stringBuilder;
                stringBuilder = new StringBuilder();
                int minut;
                // Position type 1 means sunrise and 2 means sunset. Any other value adds no prefix
                // and leaves the recycled icon in place.
                switch (condition.getSunPositionType()) {
                    case 1:
                        holder.iconImage.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_environment_sunrise));
                        stringBuilder.append(AppApplication.getInstance().getString(R.string.sunrise));

                        break;
                    case 2:
                        holder.iconImage.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_environment_sunset));
                        stringBuilder.append(AppApplication.getInstance().getString(R.string.sunset));
                        break;
                }
                // timeLong is in milliseconds and is truncated to whole minutes. For example,
                // 5,400,000 gives 90 minutes, and since 90/60 is 1 the hours-later text shows 1
                // while the remaining 30 minutes are dropped. A positive value under 60,000 gives
                // "0 minutes later".
                minut = condition.getTimeLong() / 1000 / 60;
                if (condition.getTimeLong() > 0) {

                    if (minut / 60 > 0) {
                        stringBuilder.append(AppApplication.getInstance().getString(R.string.when_hours_later_holder, minut / 60));
                    } else {
                        stringBuilder.append(AppApplication.getInstance().getString(R.string.when_minutes_later_holder, minut));
                    }

                } else if (condition.getTimeLong() < 0) {
                    // A negative offset is shown as "ago" with its absolute value, so -1,800,000
                    // ms gives 30 minutes ago.
                    minut = Math.abs(minut);
                    if (minut / 60 > 0) {
                        stringBuilder.append(AppApplication.getInstance().getString(R.string.when_hours_ago_holder, minut / 60));
                    } else {
                        stringBuilder.append(AppApplication.getInstance().getString(R.string.when_minutes_ago_holder, minut));
                    }

                } else {
                    // A zero offset means the condition fires exactly at the sun event.
                    stringBuilder.append(AppApplication.getInstance().getString(R.string.when_time));
                }

                // Keeps the last space-separated word of the area name, so "A B C" gives "C". The
                // area pass after the switch skips type 6, so this text stays.
                String[] city = condition.getAreaName().split(" ");
                String city_;
                if (city != null && city.length > 0)
                    city_ = city[city.length - 1];
                else city_ = "";
                holder.value1Text.setText(city_ + " " + stringBuilder.toString());
                holder.value2Text.setText(AutomationTaskUtils.getRepeatText(condition));
                break;
            case 7: //位置
                // value1 for location rows is filled after the switch, from the scope distance.
                holder.nameText.setText(R.string.location);
                holder.iconImage.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_environment_location));
                holder.value2Text.setText(condition.getBriefing());
                break;
            case 8: //设备状态
                String serialNo = condition.getDeviceSerialNo();
                // Device rows are rendered from the locally stored device record, found by serial
                // number.
                DeviceBean deviceBean = DeviceDBManager.getInstance(AppApplication.getInstance()).findDeviceBySerial(serialNo);
                // Breaking here skips the rest of this case, so a recycled row keeps its old texts;
                // the click listeners and itemManager.bindView below still run.
                if (deviceBean == null) break;
                // The placeholder and error both reuse the drawable already in the view, so the
                // old icon stays while loading or if loading fails.
                ImageLoader.with(holder.iconImage).load(deviceBean.getOnImageUrl()).placeholder(holder.iconImage.getDrawable()).error(holder.iconImage.getDrawable()).into(holder.iconImage);
                holder.nameText.setText(deviceBean.getName());
                holder.value1Text.setText(RoomDBManager.getInstance(AppApplication.getInstance()).
                        getRoomDisplayName(deviceBean.getRoomSerialNo()));
                String stateValue = condition.getStateValue();
                String stateName = condition.getStateName();
                String conditionName;

                // stateName picks how stateValue is worded. Unknown names leave value2 unchanged.
                switch (stateName) {
                    case "power":
                        //开关机
                        String powerStatus;
                        // Only "1" counts as on, and every other value is shown as off.
                        if ("1".equals(stateValue)) {
                            powerStatus = AppApplication.getInstance().getString(R.string.switch_on);
                        } else {
                            powerStatus = AppApplication.getInstance().getString(R.string.switch_off);
                        }
                        holder.value2Text.setText(AppApplication.getInstance().getString(R.string.power_status_holder, powerStatus));

                        break;
                    case "mode":
                        //模式
                        if (DeviceCategory.AIRCONDITIONER.stringType.equals(deviceBean.getType())) {
                            List<DeviceModeValue> mode = ControlDataLoader.load(AppApplication.getInstance(), deviceBean.getDeviceType(), ControlDataAirConditionerBean.class).getControlData().getMode();
                            for (DeviceModeValue modeValue : mode) {
                                if (condition.getStateValue().equals("" + modeValue.getValue())) {
                                    int sid = AppApplication.getInstance().getResources().getIdentifier(modeValue.getName(), "string", AppApplication.getInstance().getPackageName());
                                    String text = AppApplication.getInstance().getString(sid);
                                    holder.value2Text.setText(AppApplication.getInstance().getString(R.string.Linkage_Device_Mode) + " " + text);
                                    break;
                                }
                            }
                        } else if (DeviceCategory.FRESHAIR.stringType.equals(deviceBean.getType())) {
                            List<DeviceModeValue> mode = ControlDataLoader.load(AppApplication.getInstance(), deviceBean.getDeviceType(), ControlDataFreshAirBean.class).getControlData().getMode();
                            for (DeviceModeValue modeValue : mode) {
                                if (condition.getStateValue().equals("" + modeValue.getValue())) {
                                    int sid = AppApplication.getInstance().getResources().getIdentifier(modeValue.getName(), "string", AppApplication.getInstance().getPackageName());
                                    String text = AppApplication.getInstance().getString(sid);
                                    holder.value2Text.setText(AppApplication.getInstance().getString(R.string.Linkage_Device_Mode) + " " + text);
                                    break;
                                }
                            }
                        } else if (DeviceCategory.FLOORHEATING.stringType.equals(deviceBean.getType())) {
                            List<DeviceModeValue> mode = ControlDataLoader.load(AppApplication.getInstance(), deviceBean.getDeviceType(), ControlDataFloorHeatingBean.class).getControlData().getMode();
                            for (DeviceModeValue modeValue : mode) {
                                if (condition.getStateValue().equals("" + modeValue.getValue())) {
                                    int sid = AppApplication.getInstance().getResources().getIdentifier(modeValue.getName(), "string", AppApplication.getInstance().getPackageName());
                                    String text = AppApplication.getInstance().getString(sid);
                                    holder.value2Text.setText(AppApplication.getInstance().getString(R.string.Linkage_Device_Mode) + " " + text);
                                    break;
                                }
                            }
                        }

                        break;
                    case "windspeed":
                        //风速
                        if (DeviceCategory.AIRCONDITIONER.stringType.equals(deviceBean.getType())) {
                            List<DeviceModeValue> windSpeed = ControlDataLoader.load(AppApplication.getInstance(), deviceBean.getDeviceType(), ControlDataAirConditionerBean.class).getControlData().getWindspeed();
                            for (DeviceModeValue value : windSpeed) {
                                if (condition.getStateValue().equals("" + value.getValue())) {
                                    int sid = AppApplication.getInstance().getResources().getIdentifier(value.getName(), "string", AppApplication.getInstance().getPackageName());
                                    String text = AppApplication.getInstance().getString(sid);
                                    holder.value2Text.setText(AppApplication.getInstance().getString(R.string.Linkage_Device_WindSpeed) + " " + text);
                                    break;
                                }
                            }
                        } else if (DeviceCategory.FRESHAIR.stringType.equals(deviceBean.getType())) {
                            List<DeviceModeValue> windspeed = ControlDataLoader.load(AppApplication.getInstance(), deviceBean.getDeviceType(), ControlDataFreshAirBean.class).getControlData().getWindspeed();
                            for (DeviceModeValue value : windspeed) {
                                if (condition.getStateValue().equals("" + value.getValue())) {
                                    int sid = AppApplication.getInstance().getResources().getIdentifier(value.getName(), "string", AppApplication.getInstance().getPackageName());
                                    String text = AppApplication.getInstance().getString(sid);
                                    holder.value2Text.setText(AppApplication.getInstance().getString(R.string.Linkage_Device_WindSpeed) + " " + text);
                                    break;
                                }
                            }

                        }
                        break;
                    case "winddirection":
                        //扫风
                        List<DeviceModeValue> winddirection = ControlDataLoader.load(AppApplication.getInstance(), deviceBean.getDeviceType(), ControlDataAirConditionerBean.class).getControlData().getWinddirection();
                        for (DeviceModeValue value : winddirection) {
                            if (condition.getStateValue().equals("" + value.getValue())) {
                                int sid = AppApplication.getInstance().getResources().getIdentifier(value.getName(), "string", AppApplication.getInstance().getPackageName());
                                String text = AppApplication.getInstance().getString(sid);
                                holder.value2Text.setText(AppApplication.getInstance().getString(R.string.Linkage_Device_SwingWind) + " " + text);
                                break;
                            }
                        }
                        break;
                    case "kelvin":
                        //灯光色温
                        switch (condition.getLogicType()) {
                            case 1:
                                conditionName = AppApplication.getInstance().getString(R.string.less_than);  //小于
                                break;
                            case 2:
                                conditionName = AppApplication.getInstance().getString(R.string.equal_to); //等于
                                break;
                            case 3:
                                conditionName = AppApplication.getInstance().getString(R.string.greater_than);  //大于
                                break;
                            default:
                                conditionName = "";
                                break;
                        }
                        holder.value2Text.setText(AppApplication.getInstance().getString(R.string.kelvin_status_holder, conditionName, stateValue));
                        break;
                    case "light":
                        //灯光亮度
                        switch (condition.getLogicType()) {
                            case 1:
                                conditionName = AppApplication.getInstance().getString(R.string.less_than);  //小于
                                break;
                            case 2:
                                conditionName = AppApplication.getInstance().getString(R.string.equal_to); //等于
                                break;
                            case 3:
                                conditionName = AppApplication.getInstance().getString(R.string.greater_than);  //大于
                                break;
                            default:
                                conditionName = "";
                                break;
                        }
                        // The percent sign is appended after the formatted string, not inside it.
                        holder.value2Text.setText(AppApplication.getInstance().getString(R.string.light_status_holder, conditionName, stateValue) + "%");
                        break;
                    case "strokepercentage":
                        String fanStateName = AppApplication.getInstance().getString(R.string.Binging_StrokePercentage);
                        // Shows the stroke range as percentages, for example "… 20%~80%".
                        holder.value2Text.setText(fanStateName + " " + condition.getBeginValue() + "%" + "~" + condition.getEndValue() + "%");
                        break;
                    case "exhaustspeed":
                        // Exhaust speed names always come from the fresh air control data.
                        List<DeviceModeValue> controlData = ControlDataLoader.load(AppApplication.getInstance(), deviceBean.getDeviceType(), ControlDataFreshAirBean.class).getControlData().getExhaustspeed();
                        for (DeviceModeValue value : controlData) {
                            if (condition.getStateValue().equals("" + value.getValue())) {
                                int sid = AppApplication.getInstance().getResources().getIdentifier(value.getName(), "string", AppApplication.getInstance().getPackageName());
                                String text = AppApplication.getInstance().getString(sid);
                                holder.value2Text.setText(AppApplication.getInstance().getString(R.string.Linkage_Device_ExhaustwindSpeed) + " " + text);
                                break;
                            }
                        }
                        break;
                }

                break;
            // Types 9, 10 and 16 to 24 are all presence-style conditions and share one renderer.
            case 9: //有人/无人状态的条件
            case 10:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                bindStateCondition(holder, condition);
                break;
        }
        // This second pass can overwrite value1 after the switch has set it.
        if (condition.getConditionType() == 7) { //如果是有关地理位置的。
            // The scope is in metres. Below 1000 it is shown as is, for example "800m". Otherwise
            // it is shown in whole kilometres, truncated, so 2500 gives "2km".
            if (condition.getScopeLong() < 1000)
                holder.value1Text.setText(condition.getScopeLong() + "m");
            else
                holder.value1Text.setText(condition.getScopeLong() / 1000 + "km");
        } else if (condition.getConditionType() != 6 &&
                condition.getConditionType() != 9 &&
                condition.getConditionType() != 10 &&
                !TextUtils.isEmpty(condition.getAreaName())) {
            // An areaType of 1 means a room, and its name is shown unchanged.
            if (condition.getAreaType() == 1) {  //房间
                holder.value1Text.setText(condition.getAreaName());
            } else {
                // For a non-room area name containing spaces, only the third word is shown, so "X
                // Y Z" gives "Z". With only two words, value1 is left as it was.
                if(condition.getAreaName().contains(" ")){
                    String[] strings = condition.getAreaName().split(" ");
                    if (strings != null && strings.length > 2)
                        holder.value1Text.setText(strings[2]);
                }else {
                    holder.value1Text.setText(condition.getAreaName());
                }



            }
        }
        // While a row is swiped open, its holder is marked non-recyclable, so the open state is
        // not carried to another position. Closing the row allows recycling again.
        holder.swipeLayout.addSwipeListener(new SwipeListener() {
            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                viewHolder.setIsRecyclable(false);
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                viewHolder.setIsRecyclable(true);
            }
        });
        // The click listener reads the position from this tag, so it must be set on every bind.
        holder.contentView.setTag(position);
        holder.contentView.setOnClickListener(clickListener);
        holder.deleteImage.setTag(position);
        holder.deleteImage.setOnClickListener(clickListener);

        // Lets the base swipe manager restore this position's open or closed state onto the reused
        // view.
        swipeItemManager.bindView(viewHolder.itemView, position);
    }
    /**
     * May be null, and clicks are then ignored apart from closing an open row.
     */
    private OnConditionActionListener listener;

    public void setListener(@Nullable OnConditionActionListener listener) {
        this.listener = listener;
    }

    /**
     * A single instance serves every row and tells apart a delete tap from a row tap by view id.
     */
    private final View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (v.getId() == R.id.delete_image) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            } else if (v.getId() == R.id.ly) {
                // Tapping the body of an open row only closes it, and the item click is reported
                // only when the row is already closed.
                if (swipeItemManager.isItemOpen(position)) {
                    swipeItemManager.closeItem(position);
                } else {
                    if (listener != null) listener.onItemClick(position);
                }
            }
        }
    };

    /**
     * Fills name and icon from the condition itself, then writes the comparison word, the begin
     * value and the unit for the condition type into value2. For example, logicType 3 with begin
     * 26 gives the greater-than text, then "26", then the unit.
     */
    private void bindLogicCondition(ConditionViewHolder holder, LinkageBean.LinkageCondition condition) {
        holder.nameText.setText(condition.getBriefing());
        ImageLoader.with(holder.iconImage).load(condition.getImageUrl()).into(holder.iconImage);
        String conditionName;
        switch (condition.getLogicType()) {
            case 1:
                conditionName = AppApplication.getInstance().getString(R.string.less_than);  //小于
                break;
            case 2:
                conditionName = AppApplication.getInstance().getString(R.string.equal_to);
                break;
            case 3:
                conditionName = AppApplication.getInstance().getString(R.string.greater_than);
                break;
            default:
                conditionName = "";
                break;
        }
        holder.value2Text.setText(conditionName + condition.getBeginValue() + AutomationTaskUtils.getConditionUnit(condition.getConditionType()));
    }

    /**
     * Maps stateValue "1" to somebody and "0" to nobody, and anything else to empty text. The same
     * text fills both the effective-when template in value1 and value2.
     */
    private void bindStateCondition(ConditionViewHolder holder, LinkageBean.LinkageCondition condition) {
        holder.nameText.setText(condition.getBriefing());
        ImageLoader.with(holder.iconImage).load(condition.getImageUrl()).into(holder.iconImage);
        String stateText;
        switch (condition.getStateValue()) {
            case "1":
                stateText = AppApplication.getInstance().getString(R.string.somebody);
                break;
            case "0":
                stateText = AppApplication.getInstance().getString(R.string.nobody);
                break;
            default:
                stateText = "";
                break;
        }
        holder.value1Text.setText(AppApplication.getInstance().getString(R.string.effective_when_time_holder, stateText));
        holder.value2Text.setText(stateText);
    }

    /**
     * Picks the indoor or outdoor label from areaType, as for humidity. Grades 1 to 3 map to
     * excellent, good and poor, and any other grade leaves value2 unchanged.
     */
    private void bindAirQuality(ConditionViewHolder holder, LinkageBean.LinkageCondition condition) {
        if (condition.getAreaType() == 1) {
            holder.nameText.setText(R.string.indoor_air_quality);
        } else {
            holder.nameText.setText(R.string.outdoor_air_quality);
        }
        holder.iconImage.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_environment_pm25));
        switch (condition.getAriGradeType()) {
            case 1:
                holder.value2Text.setText(R.string.excellent);
                break;
            case 2:
                holder.value2Text.setText(R.string.good);
                break;
            case 3:
                holder.value2Text.setText(R.string.poor);
                break;
        }
    }

    /**
     * Returns the same list instance the adapter renders.
     */
    public List<LinkageBean.LinkageCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<LinkageBean.LinkageCondition> data) {
        this.conditions = data;
    }

    @Override
    public int getSwipeViewId(int position) {
        return R.id.swipe_layout;
    }
}
