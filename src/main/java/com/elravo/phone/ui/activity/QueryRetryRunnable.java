/*
 * Delayed task posted by DeleteBindSwitchQueryCallback; when run, it sends the next status query
 * using the query code from the latest response for the same record.
 */
package com.elravo.phone.ui.activity;

import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.model.HttpData;

public class QueryRetryRunnable implements Runnable {

    private final DeleteBindSwitchQueryCallback callback;
    private final HttpData<QueryCodeResultBean> result;

    public QueryRetryRunnable(DeleteBindSwitchQueryCallback callback, HttpData<QueryCodeResultBean> result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.activity.deleteBindSwitchQuery(callback.bean, result.getData());
    }
}
