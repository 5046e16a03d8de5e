/*
 * Receives the answer to the first unbind request and acts on its query state. A state of 0 or 1
 * posts a PollQueryRunnable that asks again after 2000 ms, 2 removes the record from the
 * activity's list, and 3 or 4 close the wait dialog and show the failure dialog. A failed request
 * takes the failure path too.
 */
package com.elravo.phone.ui.activity;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.entity.SwitchBindBean;
import com.elravo.api.http.model.HttpData;

public class DeleteBindSwitchCallback extends HttpCallback<HttpData<QueryCodeResultBean>> {

    /**
     * Package-private so PollQueryRunnable can pass the activity and the record being unbound on
     * to the follow-up query.
     */
    final SwitchBindActivity activity;
    final SwitchBindBean bean;

    public DeleteBindSwitchCallback(SwitchBindActivity activity, OnHttpListener lifecycle, SwitchBindBean bean) {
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
                activity.postDelayed(new PollQueryRunnable(this, result), 2000);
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
