/*
 * Delayed task posted by DeleteBindSwitchCallback; when run, it starts the first status query
 * using the query code in the stored response and the record being unbound.
 */
package com.elravo.phone.ui.activity;

import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.model.HttpData;

public class PollQueryRunnable implements Runnable {

    private final DeleteBindSwitchCallback callback;
    private final HttpData<QueryCodeResultBean> result;

    public PollQueryRunnable(DeleteBindSwitchCallback callback, HttpData<QueryCodeResultBean> result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.activity.deleteBindSwitchQuery(callback.bean, result.getData());
    }
}
