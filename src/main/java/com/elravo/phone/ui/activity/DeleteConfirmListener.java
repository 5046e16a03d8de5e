package com.elravo.phone.ui.activity;

import c.n.b.d_2;
import c.n.d.q.a_2;
import client.home.app.ui.dialog.ConfirmDialog;

import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.app.AppApplication;

/**
 * Confirm handler for deleting the member shown in a MemberInfoActivity; the activity closes only
 * after the server accepts the delete.
 */
public class DeleteConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    public final MemberInfoActivity activity;
    public DeleteConfirmListener(MemberInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(d_2 dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(d_2 dialog) {
        dialog.dismiss();
        // The house serial comes from the app's current house, not from the member bean, while the
        // user serial comes from the member.
        LLHttpManager.deletemember(activity, AppApplication.getInstance().getHouseSerialNo(), MemberInfoActivity.getMember(activity).getUserSerialNo(),
            new a_2<HttpData<Void>>(activity) {


                @Override
                public void x(HttpData<Void> data) {
                    super.x(data);
                    // Closing returns to MemberManagerActivity, whose onResume reloads the list so
                    // the deleted member disappears.
                    activity.finish();
                }
            });
    }
}
