/*
 * Shows one house member's nickname, phone and remark, read from the MemberBean passed in the
 * launch intent. Users whose house role type is 0 also see the remark arrow and the delete button.
 * For anyone else both are hidden, and the remark button then does nothing because onClick checks
 * the arrow's visibility. Confirming a remark edit sends it to the server and updates the held
 * member and its label on success. Deleting goes through a confirm dialog handled by
 * DeleteConfirmListener, which reads the member back through getMember.
 */
package com.elravo.phone.ui.activity;

import com.lxj.xpopup.XPopup;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.MemberInfoLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.aop.SingleClick;
import app.dialog.ConfirmDialog;

import com.elravo.api.entity.MemberBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.dialog.BottomEditDialog;

public class MemberInfoActivity extends AppActivity {
    private TextView nickNameView;
    private TextView phoneView;
    private TextView remarkView;
    private View remarkNextView;
    private TextView deleteView;
    private MemberBean member;
    private BottomEditDialog remarkDialog;
    private ConfirmDialog tipDialog;

    /**
     * Static accessor so DeleteConfirmListener can reach the private member; it returns null until
     * initData has read the intent.
     */
    public static MemberBean getMember(MemberInfoActivity activity) {
        return activity.member;
    }

    private static final JoinPoint.StaticPart START_PART = new Factory("MemberInfoActivity.java", MemberInfoActivity.class)
            .makeSJP("method-execution", new Factory("MemberInfoActivity.java", MemberInfoActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.MemberInfoActivity", "android.content.Context:com.elravo.api.entity.MemberBean", "context:memberBean", "", "void"), 0);

    /**
     * Wraps the arguments and a join point in a MemberInfoLauncher and runs it through LogAspect's
     * around advice, together with this method's Log2 annotation. Unchecked exceptions pass
     * through unchanged. Any other Throwable, including a failed getDeclaredMethod lookup, is
     * rethrown wrapped in an IllegalStateException.
     */
    @Log2
    public static void start(Context context, MemberBean memberBean) {
        ProceedingJoinPoint joinPoint = new MemberInfoLauncher(new Object[]{context, memberBean,
                Factory.makeJP(START_PART, null, null, context, memberBean)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    MemberInfoActivity.class.getDeclaredMethod("start", Context.class, MemberBean.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts the member under the key "memberBean", the same key initData reads back. The joinPoint
     * argument is not used here.
     */
    public static final void launch(Context context, MemberBean memberBean, JoinPoint joinPoint) {
        Intent intent = new Intent(context, MemberInfoActivity.class);
        intent.putExtra("memberBean", memberBean);
        // A non-Activity context has no existing task to start into, so FLAG_ACTIVITY_NEW_TASK is
        // required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        nickNameView = findViewById(R.id.nick_name);
        phoneView = findViewById(R.id.phone);
        remarkView = findViewById(R.id.remark);
        remarkNextView = findViewById(R.id.remark_next);
        deleteView = findViewById(R.id.delete);
        setOnClickListener(R.id.remark_btn, R.id.delete);
    }

    @Override
    public void initData() {
        member = getIntent().getParcelableExtra("memberBean");
        if (AppApplication.getInstance().getHouseBean().getRoleType() == 0) {
            remarkNextView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
        } else {
            remarkNextView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
        nickNameView.setText(member.getUserNickName());
        phoneView.setText(member.getUserPhone());
        remarkView.setText(member.getMemberNickName());
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remark_btn:
                if (remarkNextView.getVisibility() == View.VISIBLE) {
                    showRemarkDialog(member.getMemberNickName());
                }
                break;
            case R.id.delete:
                showConfirmDialog(getString(R.string.delete_house_member_hint), "取消", "删除",
                        new DeleteConfirmListener(this));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_info;
    }

    /**
     * The dialog and its confirm listener are created once and then reused. Each call resets the
     * label, the button text, the prefilled remark and the 16-character limit before showing.
     */
    private void showRemarkDialog(String nickName) {
        if (remarkDialog == null) {
            remarkDialog = new BottomEditDialog(this);
            remarkDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    updateRemark(remarkDialog.getText());
                }
            });
            // Registers the dialog with XPopup so it closes on back press and can be dragged. The
            // built popup is not kept; the dialog is shown directly later.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(remarkDialog);
        }
        remarkDialog.setLabel(getString(R.string.remark));
        remarkDialog.setBtnText(getString(R.string.save));
        remarkDialog.setText(nickName);
        remarkDialog.setMaxLength(16);
        remarkDialog.show();
    }

    /**
     * Sends the remark for this member's user and house serial numbers. The local member and its
     * label change only after the server reports success, so a failed call leaves the old remark
     * shown.
     */
    private void updateRemark(String remark) {
        LLHttpManager.eidtMemberNickname(getActivity(), member.getUserSerialNo(), member.getHouseSerialNo(), remark,
                new HttpCallback<HttpData<Void>>(getActivity()) {

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        member.setMemberNickName(remark);
                        remarkView.setText(member.getMemberNickName());

                    }
                });


    }


}
