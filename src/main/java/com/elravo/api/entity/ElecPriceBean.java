/*
 * Holds a price setup made of a calculation type, a flat price, a house serial number and a list
 * of stages. The add and remove helpers keep each stage's section equal to its list position plus
 * one, so sections run 1, 2, 3 with no gaps, and the list is created on the first add. getTimeStr
 * turns one stage's start and end into a zero-padded text range.
 */
package com.elravo.api.entity;

import java.util.ArrayList;
import java.util.List;

public class ElecPriceBean {
    /**
     * calculateType : 1
     * price : 0
     * stageConfigurations : []
     */

    public int calculateType;
    public float price;
    public String houseSerialNo;
    public List<StageConfigurationBean> stageConfigurations;


    /**
     * Creating the list here means callers need not set it first. The new stage's section is size
     * + 1, so on an empty list it gets 1 and the next call gives 2.
     */
    public void addNewStage() {
        if (null == stageConfigurations) {
            stageConfigurations = new ArrayList<>();
        }
        StageConfigurationBean stageConfigurationBean = new StageConfigurationBean(stageConfigurations.size() + 1);
        stageConfigurations.add(stageConfigurationBean);
    }

    /**
     * delete is a zero-based list index; when the list is null or the index is not below its size,
     * nothing happens. After a removal each later stage moves down one place, so its section is
     * lowered by one: sections 1, 2, 3 with delete 0 become 1, 2.
     */
    public void removeStagePosition(int delete) {
        if (null != stageConfigurations && stageConfigurations.size() > delete) {
            stageConfigurations.remove(delete);

            // renumber the stages after the removed one
            for (int i = delete; i < stageConfigurations.size(); i++) {
                stageConfigurations.get(i).section--;
            }
        }

    }

    /**
     * Appends size stages one at a time, numbering them after any stages already present; a size
     * of 0 or below adds none.
     */
    public void addNewStage(int size) {
        for (int i = 0; i < size; i++) {
            addNewStage();
        }

    }

    public static class StageConfigurationBean {
        /**
         * startHour : 0
         * startMinute : 0
         * endHour : 0
         * endMinute : 0
         * section : 0
         * price : 0
         */

        public int startHour;
        public int startMinute;
        public int endtHour;
        public int endMinute;
        public int section;
        public float price;
        /**
         * The only constructor, so each stage must be given its section when built; the times and
         * the price start at 0.
         */
        public StageConfigurationBean(int section){
            this.section = section;
        }

        public String getTimeStr() {
            // All four values at zero are treated as no time set and give an empty string, so a
            // 00:00~00:00 range is never shown.
            if (startHour == 0 && startMinute == 0 && endtHour == 0 && endMinute == 0) {
                return "";
            }
            StringBuffer stringBuffer = new StringBuffer();
            // Each value below 10 gets a leading 0, so a start of 8:05 and an end of 17:30 give
            // "08:05~17:30".
            if (startHour < 10) {
                stringBuffer.append("0");
                stringBuffer.append(startHour);
            } else {
                stringBuffer.append(startHour);
            }
            stringBuffer.append(":");
            if (startMinute < 10) {
                stringBuffer.append("0");
                stringBuffer.append(startMinute);
            } else {
                stringBuffer.append(startMinute);
            }
            stringBuffer.append("~");
            if (endtHour < 10) {
                stringBuffer.append("0");
                stringBuffer.append(endtHour);
            } else {
                stringBuffer.append(endtHour);
            }
            stringBuffer.append(":");
            if (endMinute < 10) {
                stringBuffer.append("0");
                stringBuffer.append(endMinute);
            } else {
                stringBuffer.append(endMinute);
            }

            return stringBuffer.toString();
        }
    }
}
