/*
 * Generic read-only holder for one command's state, where callers pick Q and R to match the
 * command.
 */
package com.elravo.api.entity;

/**
 * The state of a command the server carries out asynchronously: queryCode names it, queryStateType
 * tells whether it is still running, succeeded or failed, and rspData is the device's answer. Q is
 * the type the request sent, R the type of the answer.
 */
public class QueryCodeResultBean<Q, R> {

    private String queryCode;
    private int queryStateType;
    /**
     * Has no getter, so only the state and the answer can be read back.
     */
    private Q reqData;
    private R rspData;

    public String getQueryCode() {
        return queryCode;
    }

    public int getQueryStateType() {
        return queryStateType;
    }

    public R getRspData() {
        return rspData;
    }
}
