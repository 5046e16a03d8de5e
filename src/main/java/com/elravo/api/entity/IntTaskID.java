/*
 * Read-only holder; nothing in the class sets taskId, so a new instance reads 0.
 */
package com.elravo.api.entity;

/**
 * The id of a task the server started (a music search), to ask for its result with.
 */
public class IntTaskID {

    private long taskId;

    public long getTaskId() {
        return taskId;
    }
}
