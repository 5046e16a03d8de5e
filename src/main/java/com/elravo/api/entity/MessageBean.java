/*
 * Read-only holder of one page of messages, with no setters anywhere, so list and every ListDTO
 * field keep whatever was put in them when the object was filled, and list is null on a new
 * instance.
 */
package com.elravo.api.entity;

import java.util.List;

/**
 * One page of the user's messages.
 */
public class MessageBean {

    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    /** One message: subCategory tells its kind (3101 a house transfer, whose serial number is in source). */
    public static class ListDTO {
        private String title;
        private String subTitle;
        private String content;
        private String icon;
        private String image;
        /**
         * Kept as a string; nothing here parses or orders by it.
         */
        private String time;
        /**
         * Compare with this before reading source, since only the 3101 kind gives source a meaning
         * here.
         */
        private int subCategory;
        private String source;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public String getImage() {
            return image;
        }

        public String getTime() {
            return time;
        }

        public int getSubCategory() {
            return subCategory;
        }

        public String getSource() {
            return source;
        }
    }
}
