/*
 * Wraps a pushed message as a namespace plus a body, and the body carries a push date, a home ID
 * and a payload of type T. The caller's type argument alone decides what the payload is, so a
 * single envelope class serves different push kinds.
 */
package com.elravo.phone.bean;

public class PushInfoBean<T> {

    private BodyDTO<T> body;
    private String namespace;

    public BodyDTO<T> getBody() {
        return body;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setBody(BodyDTO<T> body) {
        this.body = body;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public static class BodyDTO<T> {

        /**
         * The payload is typed by the enclosing envelope's type argument, so it needs no cast when
         * read.
         */
        private T data;
        private String homeId;
        private String pushDate;

        public T getData() {
            return data;
        }

        public String getHomeId() {
            return homeId;
        }

        public String getPushDate() {
            return pushDate;
        }

        public void setData(T data) {
            this.data = data;
        }

        public void setHomeId(String homeId) {
            this.homeId = homeId;
        }

        public void setPushDate(String pushDate) {
            this.pushDate = pushDate;
        }

    }
}
