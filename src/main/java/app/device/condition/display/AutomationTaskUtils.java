/*
 * Static helpers for the automation editor. They add delay and device tasks to a linkage's or a
 * scene's task list, creating the list when it is missing, and they produce the localized text,
 * icons, units and resource ids shown for tasks and conditions. Scene tasks keep their summary
 * lines in a list filled by buildSceneTaskBriefing, which both scene add methods call after the
 * task type is set. Delay text for both kinds of task comes from formatDuration. Strings and
 * drawables resolve through the application singleton. Integer type codes pick each branch, and
 * the lookup methods return a fallback value for codes they don't list.
 */
package app.device.condition.display;

import android.graphics.drawable.Drawable;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.LinkageStartStop;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 智能体编辑页面公用
 */
public class AutomationTaskUtils {

    /**
     * Builds a delay task (type 2) that holds the delay in longTime and puts it into the linkage's
     * task list. A negative position appends the task. Any other position inserts it at that
     * index, which must lie between 0 and the current list size, or List.add throws
     * IndexOutOfBoundsException.
     */
    public static void addLinkageDelay(LinkageBean editBean, int longTime, int position) {
        // A linkage with no tasks first gets an empty list, so the add below has somewhere to go.
        if (editBean.getLinkageTasks() == null) {
            editBean.setLinkageTasks(new ArrayList<>());
        }

        LinkageBean.LinkageTask task = new LinkageBean.LinkageTask();
        task.setTaskType(2);
        task.setLongTime(longTime);
        task.setBriefing("delay");
        task.setImageUrl("icon_intelligent_action_delay");
        if (position < 0) {
            editBean.getLinkageTasks().add(task);
        } else {
            editBean.getLinkageTasks().add(position, task);
        }
    }



    /**
     * Works like addLinkageDelay for scenes: the delay sits in a SceneDelayedTask, which a type-2
     * task bean wraps, and the same position rule applies.
     */
    public static void addSceneDelay(SceneDetailBean editBean, Integer longTime, int position) {
        if (editBean.getSceneTasks() == null) {
            editBean.setSceneTasks(new ArrayList<>());
        }

        SceneDetailBean.SceneDelayedTask task = new SceneDetailBean.SceneDelayedTask();
        task.setLongTime(longTime);

        SceneDetailBean.SceneTaskBean bean = new SceneDetailBean.SceneTaskBean();
        bean.setSceneTaskType(2);
        bean.setSceneDelayedTask(task);
        // This must run after the type and the delayed task are set. buildSceneTaskBriefing reads
        // the type to choose its case, and for type 2 it reads longTime from the delayed task to
        // write the delay line.
        bean.setTaskBriefing(buildSceneTaskBriefing(bean));
        bean.setName(AppApplication.getInstance().getResources().getString(R.string.delay_interval));
        bean.setImage("icon_intelligent_action_delay");
        if (position < 0) {
            editBean.getSceneTasks().add(bean);
        } else {
            editBean.getSceneTasks().add(position, bean);
        }
    }

    /**
     * Creates a device task that runs at once and gets a random UUID as its serial number. It is
     * inserted by the same position rule as addLinkageDelay and returned so the caller can keep
     * editing it.
     */
    public static LinkageBean.LinkageTask addLinkageDevice(LinkageBean editBean, DeviceBean deviceBean, Map<String, String> status, int position) {
        if (editBean.getLinkageTasks() == null) {
            editBean.setLinkageTasks(new ArrayList<>());
        }

        LinkageBean.LinkageTask task = new LinkageBean.LinkageTask();
        task.setTaskSerialNo(UUID.randomUUID().toString());
        task.setTriggerTime(0);//立即执行
        task.setBriefing(deviceBean.getName());
        task.setImageUrl(deviceBean.getImageUrl());
        task.setDeviceType(deviceBean.getDeviceType());
        // The task goes into the list before its type and state are filled in. The list holds this
        // same object, so the setters below still take effect on the listed task.
        if (position < 0) {
            editBean.getLinkageTasks().add(task);
        } else {
            editBean.getLinkageTasks().add(position, task);
        }
        // A device whose group flag is 1 is stored as type 9, with its serial in the group field
        // and the status map in stateData. Any other flag gives type 1, with deviceSerialNo and
        // deviceStateData. Both branches wrap the same status map.
        if (deviceBean.getDeviceGroup() == 1) {
            //如果是设备组
            task.setTaskType(9); //设备组
            task.setDeviceGroupSerialNo(deviceBean.getDeviceSerialNo());
            task.setStateData(new LinkageBean.LinkageTask.DeviceStateDataDTO(status));
        } else {
            task.setTaskType(1); //设备
            task.setDeviceSerialNo(deviceBean.getDeviceSerialNo());
            task.setDeviceStateData(new LinkageBean.LinkageTask.DeviceStateDataDTO(status));
        }
        return task;
    }

    /**
     * 添加场景设备
     *
     * @param position   -1 在最后添加
     *
     */
    public static SceneDetailBean.SceneTaskBean addSceneDevice(SceneDetailBean editBean, DeviceBean deviceBean, Map<String, String> status, int position) {
        if (editBean.getSceneTasks() == null) {
            editBean.setSceneTasks(new ArrayList<>());
        }

        // The scene task gets a random UUID serial plus the device's name and image. Its type and
        // instruction are set only after it has been placed in the list.
        SceneDetailBean.SceneTaskBean bean = new SceneDetailBean.SceneTaskBean();

        bean.setSceneTaskSerialNo(UUID.randomUUID().toString());
        bean.setName(deviceBean.getName());
        bean.setImage(deviceBean.getImageUrl());


        if (position < 0) {
            editBean.getSceneTasks().add(bean);
        } else {
            editBean.getSceneTasks().add(position, bean);
        }
        // Group flag 1 selects type 5 with a device-group instruction. Any other value selects
        // type 1 with a single-device instruction that also carries the device type. Both set
        // triggerTime to 0 and pass null as the first argument of the state bean.
        if (deviceBean.getDeviceGroup() == 1) {
            //如果是设备组
            bean.setSceneTaskType(5);
            SceneDetailBean.SceneDeviceGroupInstruct instruct = new SceneDetailBean.SceneDeviceGroupInstruct();
            instruct.setDeviceGroupSerialNo(deviceBean.getDeviceSerialNo());
            instruct.setStateData(new SceneDetailBean.DeviceItemStateDataBean(null, status));
            instruct.setTriggerTime(0);
            bean.setSceneDeviceGroupInstruct(instruct);
        } else {
            bean.setSceneTaskType(1);
            SceneDetailBean.SceneDeviceInstructBean instructBean = new SceneDetailBean.SceneDeviceInstructBean();
            instructBean.setDeviceItemSerialNo(deviceBean.getDeviceSerialNo());
            instructBean.setDeviceItemStateData(new SceneDetailBean.DeviceItemStateDataBean(null, status));
            instructBean.setTriggerTime(0);
            instructBean.setDeviceType(deviceBean.getDeviceType());
            bean.setSceneDeviceInstruct(instructBean);
        }
        // For types 1 and 5, buildSceneTaskBriefing matches no case and returns the list without
        // adding anything, so a device task gets no summary line here.
        bean.setTaskBriefing(buildSceneTaskBriefing(bean));
        return bean;
    }

    /**
     * Maps a scene task type to a themed drawable, judging by the attribute names: 1 is device, 2
     * delay, 3 push, 4 linkage and 5 scenes. Any other value falls back to the device icon.
     */
    public static Drawable getTaskIcon(int sceneTaskType) {
        switch (sceneTaskType) {
            case 1:
                return AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_device);
            case 2:
                return AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_action_delay);
            case 3:
                return AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_action_push);
            case 4:
                return AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_linkage);
            case 5:
                return AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_scenes);
        }
        return AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_device);
    }

    /**
     * 返回定时条件的重复说明
     */
    public static String getRepeatText(LinkageBean.LinkageCondition linkageCondition) {
        // A null condition gives an empty string, and a timing type other than 1 gives the
        // no-repetition text.
        if (linkageCondition != null) {
            if (linkageCondition.getTimingType() == 1) {//根据周重复
                // Each selected day is appended with the separator 、 after it, from Monday to
                // Sunday in that order.
                StringBuilder stringBuilder = new StringBuilder();
                if (linkageCondition.isMonday()) {
                    stringBuilder.append(AppApplication.getInstance().getString(R.string.monday));
                    stringBuilder.append("、");
                }
                if (linkageCondition.isTuesday()) {
                    stringBuilder.append(AppApplication.getInstance().getString(R.string.tuesday));
                    stringBuilder.append("、");
                }
                if (linkageCondition.isWednesday()) {
                    stringBuilder.append(AppApplication.getInstance().getString(R.string.wednesday));
                    stringBuilder.append("、");
                }
                if (linkageCondition.isThursday()) {
                    stringBuilder.append(AppApplication.getInstance().getString(R.string.thursday));
                    stringBuilder.append("、");
                }
                if (linkageCondition.isFriday()) {
                    stringBuilder.append(AppApplication.getInstance().getString(R.string.friday));
                    stringBuilder.append("、");
                }
                if (linkageCondition.isSaturday()) {
                    stringBuilder.append(AppApplication.getInstance().getString(R.string.saturday));
                    stringBuilder.append("、");
                }
                if (linkageCondition.isSunday()) {
                    stringBuilder.append(AppApplication.getInstance().getString(R.string.sunday));
                    stringBuilder.append("、");
                }
                // The separator is a single char, so cutting the last character removes only the
                // trailing one. For example, Monday and Friday build "Monday、Friday、" and the
                // placeholder receives "Monday、Friday".
                return AppApplication.getInstance().getString(R.string.every_week_holder, stringBuilder.substring(0, stringBuilder.length() - 1));
            } else {
                return AppApplication.getInstance().getString(R.string.no_repetition);
            }
        } else {
            return "";
        }
    }

    /**
     * Works out a linkage task's summary line from its type. Type 2 formats the delay, 3 returns
     * the message as it is, 4 counts the start/stop entries and 5 counts the scenes; other types
     * return an empty string.
     */
    public static String getLinkageTaskBriefing(LinkageBean.LinkageTask linkageTask) {
        int taskType = linkageTask.getTaskType();
        String result = "";
        switch (taskType) {
            case 2:

                int delayMillis =linkageTask.getLongTime();
                //延迟3:00执行
                result = AppApplication.getInstance().getString(R.string.delay_execute_holder, AutomationTaskUtils.formatDuration(delayMillis));
                break;
            case 3:
                result = linkageTask.getMessage();
                break;
            case 4:
                int count1 = 0;
                int count2 = 0;
                // Entries flagged disabled are counted in count2 and all others in count1. For
                // example, three entries with one disabled give count1 = 2 and count2 = 1 for the
                // placeholder.
                for (LinkageStartStop linkageStartStop : linkageTask.getLinkageStartStop()) {
                    if (linkageStartStop.isDisable()) {
                        count2++;
                    } else {
                        count1++;
                    }
                }
                result = AppApplication.getInstance().getString(R.string.linkage_start_stop_count_holder, count1, count2);
                break;
            case 5:
                // A null scene list counts as zero scenes.
                int size = linkageTask.getSceneList() == null ? 0 : linkageTask.getSceneList().size();
                result = AppApplication.getInstance().getString(R.string.scene_execute_count_holder, size);
                break;
        }
        return result;
    }

    /**
     * Refills a scene task's briefing for types 2 to 4 and returns it; for any other type the list
     * comes back untouched. It reuses the list that getTaskBriefing returns and creates one only
     * when that is null, so each filled case clears the list first to leave exactly one line.
     */
    public static List<String> buildSceneTaskBriefing(SceneDetailBean.SceneTaskBean sceneTaskBean) {
        List<String> briefing = sceneTaskBean.getTaskBriefing();
        if (briefing == null) {
            briefing = new ArrayList<>();
        }
        switch (sceneTaskBean.getSceneTaskType()) {
            case 2:
                // Reads longTime from the delayed task, so that task must already be set before a
                // type-2 bean is passed in.
                int delayMillis = sceneTaskBean.getSceneDelayedTask().getLongTime();
                briefing.clear();
                //延迟3:00执行
                briefing.add(AppApplication.getInstance().getString(R.string.delay_execute_holder, AutomationTaskUtils.formatDuration(delayMillis)));
                break;
            case 3:
                briefing.clear();
                // Type 3 copies the push message text as the single line.
                briefing.add(sceneTaskBean.getScenePushMessage().getMessage());
                break;
            case 4:
                briefing.clear();
                int count1 = 0;
                int count2 = 0;
                for (LinkageStartStop linkageStartStop : sceneTaskBean.getLinkageStartStops()) {
                    if (linkageStartStop.isDisable()) {
                        count2++;
                    } else {
                        count1++;
                    }
                }
                briefing.add(AppApplication.getInstance().getString(R.string.linkage_start_stop_count_holder, count1, count2));
                break;
        }
        return briefing;
    }



    // 毫秒转换为 分:秒 (00:00)
    public static String formatDuration(int millisecond) {
        // Unit sizes in milliseconds: 1000 per second, 60000 per minute and 3600000 per hour.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        // Zero-padded forms of the values 0 to 9.
        String[] strIn = new String[]{"00", "01", "02", "03",
                "04", "05", "06", "07", "08", "09"};
        int second = millisecond / ss;
        // Taking the remainder by an hour first drops whole hours, so the minute stays within 0 to
        // 59. For example, 3725000 ms (1 h 2 min 5 s) gives minute 2 and sec 5, printed as 02:05
        // without the hour.
        int minute = (millisecond % hh) / mi;
        // Seconds within the current minute. For example, 185000 ms gives second 185, sec 5 and
        // minute 3, so the result is 03:05.
        int sec = second % 60;
        String minStr = null;
        String secStr = null;
        String out = null;
        // Values from 0 to 9 take the padded form from the table, and larger ones print as plain
        // digits.
        if (minute >= 0 && minute < 10)
            minStr = strIn[minute];
        else
            minStr = minute + "";
        out = minStr + ":";
        if (sec >= 0 && sec < 10)
            secStr = strIn[sec];
        else
            secStr = sec + "";
        out = out + secStr;

        return out;
    }

    /**
     * Returns the string resource for a condition type's name. Types with no case, such as 4, 6 or
     * 8, return the starting value, which is the timing icon's attribute id.
     */
    public static int getConditionNameRes(int conditionType) {
        int title = R.attr.icon_intelligent_condition_timing;
        switch (conditionType) {
            case 1:
                title = R.string.time;

                break;
            case 2:
                title = R.string.temperature;

                break;
            case 3:
                title = R.string.humidity;

                break;
            case 5:
                title = R.string.outdoor_pm25;

                break;

            case 7:
                title = R.string.location;

                break;

            case 9:
                title = R.string.human_body_induction;

                break;
            case 10:
                title = R.string.human_presence_induction;

                break;
            case 12:
                title = R.string.noise;

                break;
            case 13:
                title = R.string.illuminance;

                break;
            case 14:
                title = R.string.pm25;

                break;
            case 16:
                title = R.string.door_contact;

                break;
            case 17:
                title = R.string.toxic_gas;

                break;
            case 18:
                title = R.string.smoke_alarm;

                break;
            case 19:
                title = R.string.trigger_switch;

                break;
            case 20:
                title = R.string.alarm_switch;

                break;
            case 21:
                title = R.string.humanbody_senoro;

                break;
            case 22:
                title = R.string.infrared_contrast;

                break;
            case 23:
                title = R.string.vibration_sensing;

                break;
            case 24:
                title = R.string.infrared_curtain;

                break;
            default:

                break;
        }
        return title;
    }


    /**
     * Returns the theme attribute for a condition type's icon, the same kind of value that
     * getTaskIcon resolves through getThemeDrawable. Types 9 and 10 share the PIR icon, and
     * unlisted types keep the timing icon.
     */
    public static int getConditionIconRes(int conditionType) {
        int iconId = R.attr.icon_intelligent_condition_timing;
        switch (conditionType) {
            case 1:
                iconId = R.attr.icon_intelligent_condition_timing;

                break;
            case 2:
                iconId = R.attr.icon_intelligent_environment_temperature;

                break;
            case 3:
                iconId = R.attr.icon_intelligent_environment_humidity;

                break;
            case 5:
                iconId = R.attr.icon_intelligent_environment_pm25;

                break;

            case 7:
                iconId = R.attr.icon_intelligent_environment_location;

                break;

            case 9:
                iconId = R.attr.icon_intelligent_environment_pir;

                break;
            case 10:
                iconId = R.attr.icon_intelligent_environment_pir;

                break;
            case 12:
                iconId = R.attr.icon_intelligent_environment_noise;

                break;
            case 13:
                iconId = R.attr.icon_intelligent_environment_illumination;

                break;
            case 14:
                iconId = R.attr.icon_intelligent_environment_pm2_5;

                break;
            case 16:
                iconId = R.attr.icon_intelligent_environment_gatemagnetism_linkage;

                break;
            case 17:
                iconId = R.attr.icon_intelligent_environment_gas_linkage;

                break;
            case 18:
                iconId = R.attr.icon_intelligent_environment_smog_linkage;

                break;
            case 19:
                iconId = R.attr.icon_intelligent_environment_trigger_linkage;

                break;
            case 20:
                iconId = R.attr.icon_intelligent_environment_alarm_linkage;

                break;
            case 21:
                iconId = R.attr.icon_intelligent_environment_infrared_linkage;

                break;
            case 22:
                iconId = R.attr.icon_intelligent_environment_correlation_linkage;

                break;
            case 23:
                iconId = R.attr.icon_intelligent_environment_shake_linkage;

                break;
            case 24:
                iconId = R.attr.icon_intelligent_environment_curtain_linkage;

                break;
            default:

                break;
        }
        return  iconId;
    }

    /**
     * 获取条件对应的状态key
     */
    public static String getConditionKey(int conditionType) {
        // Only types 14, 2, 12, 3 and 13 map to a named status key; every other type uses
        // "trigger".
        String mConditionConfigKey = "trigger";
        switch (conditionType) {
            case 14:
                mConditionConfigKey = "pm2_5";
                //状态的key
                break;
            case 2:
                mConditionConfigKey = "temperature";
                //状态的key
                break;
            case 12:
                mConditionConfigKey = "noise";
                //状态的key
                break;
            case 3:
                mConditionConfigKey = "humidity";
                //状态的key
                break;
            case 13:
                mConditionConfigKey = "illuminance";
                break;
        }
        return mConditionConfigKey;
    }

    /**
     * Unit suffix for numeric conditions. Any type other than 14, 2, 12 and 13 returns an empty
     * string, and that includes humidity type 3.
     */
    public static String getConditionUnit(int conditionType) {
        String result="";
        switch (conditionType) {
            case 14:

                result = "μg/m³";
                break;
            case 2:
                result = "℃";
                break;
            case 12:
                result = "dB";
                break;
            case 13:
                result = "lux";
                break;
        }
        return result;
    }

    /**
     * Picks the text for a sensor condition's two-state trigger. The result is 0, meaning no
     * resource, when the type is in neither group or the trigger is neither 0 nor 1.
     */
    public static int getTriggerTextRes(int conditionType, int trigger) {
        int triggerRes = 0;
        int outRes = trigger;
        switch (conditionType) {
            // human body induction (9): a motion sensor, somebody or nobody as the presence types
            case 9:
            //人体传感器
            case 10:
            case 21:
                //人体对比
            case 22:
                //三碰
            case 23:
                //flag: 触发状态，1:存在（有人），0:不存在（无人）
            case 24:
                // The presence group maps trigger 1 to somebody and 0 to nobody.
                if (outRes == 1) {
                    triggerRes = R.string.somebody;
                } else if (outRes == 0) {
                    triggerRes = R.string.nobody;
                }
                break;
            //门磁
            case 16:
                //gas气体
            case 17:
                //烟雾
            case 18:
                //触发
            case 19:
                //报警key	报警	1触发：已打开	0正常：已关闭
            case 20:
                // In this group, type 16 gets the door open or closed text, and types 17 to 20
                // share the generic triggered or normal text. For example, type 18 with trigger 1
                // returns linkage_trigger.
                if (outRes == 1) {
                    if (conditionType == 16) {
                        triggerRes = R.string.opendoor;
                    } else {
                        triggerRes = R.string.linkage_trigger;
                    }

                } else if (outRes == 0) {
                    if (conditionType == 16) {
                        triggerRes = R.string.closedoor;
                    } else {
                        triggerRes = R.string.linkage_normal;
                    }
                }
                break;
        }

        return triggerRes;
    }
}
