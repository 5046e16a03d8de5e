/*
 * Receives each follow-up unbind status answer and branches like DeleteBindSwitchCallback, but
 * reschedules through QueryRetryRunnable. The two-second query loop therefore continues until
 * state 2, 3 or 4 arrives or a request fails. A state outside 0 to 4 matches no case, so no
 * further query is sent and the wait dialog stays open.
 */
package com.elravo.phone.ui.activity;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.entity.SwitchBindBean;
import com.elravo.api.http.model.HttpData;

public class DeleteBindSwitchQueryCallback extends HttpCallback<HttpData<QueryCodeResultBean>> {

    /**
     * Read by QueryRetryRunnable to build the next query with the same activity and record.
     */
    final SwitchBindActivity activity;
    final SwitchBindBean bean;

    public DeleteBindSwitchQueryCallback(SwitchBindActivity activity, OnHttpListener lifecycle, SwitchBindBean bean) {
        super(lifecycle);
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onSucceed(HttpData<QueryCodeResultBean> result) {
        super.onSucceed(result);
        switch (result.getData().getQueryStateType()) {
            case 0://处理中，2 秒后再查询
            case 1:
                activity.postDelayed(new QueryRetryRunnable(this, result), 2000);
                break;
            case 2://解绑成功
                activity.removeBindingBySerial(bean.getSwitchBindSerialNo());
                break;
            case 3://解绑失败
            case 4:
                activity.hideUnbindWaitDialog();
                activity.failDialog.show();
                break;
        }
    }

    @Override
    public void onFail(Exception e) {
        super.onFail(e);
        activity.hideUnbindWaitDialog();
        activity.failDialog.show();
    }
}
