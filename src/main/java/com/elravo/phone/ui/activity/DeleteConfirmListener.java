/*
 * Confirm-dialog handler for removing a house member. The left button only dismisses the dialog.
 * The right button dismisses it, asks the server to delete the member shown by the given
 * MemberInfoActivity from the current house, and closes that activity once the call succeeds.
 */
package com.elravo.phone.ui.activity;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import app.dialog.ConfirmDialog;

import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.app.AppApplication;

public class DeleteConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    public final MemberInfoActivity activity;
    public DeleteConfirmListener(MemberInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(BaseDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onRightClick(BaseDialog dialog) {
        dialog.dismiss();
        LLHttpManager.deletemember(activity, AppApplication.getInstance().getHouseSerialNo(), MemberInfoActivity.getMember(activity).getUserSerialNo(),
            new HttpCallback<HttpData<Void>>(activity) {


                @Override
                public void onSucceed(HttpData<Void> data) {
                    super.onSucceed(data);
                    // The activity closes only on success, so a failed request leaves the screen
                    // open.
                    activity.finish();
                }
            });
    }
}
