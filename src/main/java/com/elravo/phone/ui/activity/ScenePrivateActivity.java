/*
 * Shows a private scene's on/off switch and task entry for the current house. It also lets a house
 * member with role type 0 open the per-member manager. initView looks up the locally stored scene
 * bound to the "sceneSerialNo" extra for the logged-in user and wires the views. initData then
 * either loads that scene's detail from the server or shows the hint when no scene exists.
 * Toggling goes through updateSceneDisable, which creates the scene on first use and otherwise
 * only sends the disable flag. Server replies reach the switch through applySwitchState, so
 * initView must run before initData and any click.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.ScenePrivateStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.dialog.ConfirmDialog2;
import app.utils.SceneDetailStore;
import app.utils.SceneNavigator;
import app.data.store.SceneDBManager;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;

import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.CreateSceneResult;
import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.MemberBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class ScenePrivateActivity extends AppActivity {

    private View hintView;
    private View householderTaskView;
    private SwitchButton householderSwitch;
    /**
     * Detail fetched by initData; while it is null the task button fetches the detail on demand
     * instead.
     */
    private SceneDetailBean sceneDetail;
    /**
     * Local scene bound to sceneSerialNo for this user; null means the private copy does not exist
     * yet, and the next toggle creates it.
     */
    private SceneBean scene;
    /**
     * Serial of the scene the private copy is bound to; it is sent as the bound serial on creation
     * and as "mainSceneSerialNo" to the member manager.
     */
    private String sceneSerialNo;
    /**
     * Built on the first showHintDialog call and reused on later calls.
     */
    private BaseDialog hintDialog;
    private ConfirmDialog2.Builder dialogBuilder;

    /**
     * Static join point description for start(Context), built once and shared by every call to
     * start.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("ScenePrivateActivity.java", ScenePrivateActivity.class)
            .makeSJP("method-execution", new Factory("ScenePrivateActivity.java", ScenePrivateActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.ScenePrivateActivity", "android.content.Context", "context", "", "void"), 0);

    @Log2
    public static void start(Context context) {
        // Bundles the context and a join point for this call into a closure that the aspect's
        // around advice can proceed through.
        ProceedingJoinPoint joinPoint = new ScenePrivateStarter(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            // The advice receives the Log2 annotation, read from start itself by reflection.
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    ScenePrivateActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            // Checked throwables from the advice or the reflection are wrapped, since start
            // declares none; runtime exceptions were rethrown unchanged above.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts this screen; the join point argument is not read here.
     */
    public static final void launch(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, ScenePrivateActivity.class);
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the per-member manager only when the house has members; a null or empty member list
     * shows the prompt to add members instead.
     */
    private void openMemberManager() {
        LLHttpManager.getHouseMembers(this, AppApplication.getInstance().getHouseSerialNo(), new HttpCallback<HttpData<List<MemberBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<MemberBean>> data) {
                List<MemberBean> members = data.getData();
                if ( members == null || members .size() == 0){
                    showHintDialog();
                    return;
                }
                Intent intent =new Intent(ScenePrivateActivity.this,ScenePrivateMemberManagerActivity.class);
                intent.putExtra("mainSceneSerialNo",sceneSerialNo);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the disable flag for this user's private copy. With no local copy it creates one
     * (scene type 4) bound to sceneSerialNo, stores the returned scene locally and hides the hint.
     * Tasks, name, image and room come from SceneDetailStore entry 1 when present. With an
     * existing copy it only updates the flag. In both paths the switch is redrawn from the flag
     * only after success.
     */
    private void updateSceneDisable(boolean flag) {
        if (scene == null){
            SceneDetailBean detailBean=new SceneDetailBean();
            detailBean.setBingSceneSerialNo(sceneSerialNo);
            detailBean.setHouseSerialNo(AppApplication.getInstance().getHouseBean().getHouseSerialNo());
            detailBean.setSceneType(4);
            detailBean.setDisable(flag);

            SceneDetailBean detailBean2 = SceneDetailStore.get(1);
            if (detailBean2 != null) {
                // The task list is put into a new list, so the created bean does not hold the
                // stored bean's list object.
                detailBean.setSceneTasks(new ArrayList<>(detailBean2.getSceneTasks()));
                detailBean.setName(detailBean2.getName());
                detailBean.setImage(detailBean2.getImage());
                detailBean.setRoomSerialNo(detailBean2.getRoomSerialNo());
            }
            LLHttpManager.sceneCreate(this, detailBean, new HttpCallback<HttpData<CreateSceneResult>>(this) {
                @Override
                public void onSucceed(HttpData<CreateSceneResult> responseResult) {
                    super.onSucceed(responseResult);
                    // From here scene is non-null, so later toggles take the update path below
                    // instead of creating again.
                    scene = responseResult.getData().getCreateSceneDto();
                    SceneDBManager.getInstance(ScenePrivateActivity.this.getContext()).saveScene(scene);
                    applySwitchState(flag);
                    hintView.setVisibility(View.GONE);
                }
            });
            return;
        }
        // Unlike the create call, this callback is built with null and shows and hides the wait
        // dialog itself in onStart and onEnd.
        LLHttpManager.sceneIsDisable(this, scene.getSceneSerialNo(), flag, new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onFail(Exception e) {

            }

            @Override
            public void onSucceed(HttpData<Void> responseResult) {
                applySwitchState(flag);
            }
        });
    }

    /**
     * Maps a disable flag to the display: true unchecks the switch, while false checks it and
     * shows the task entry. A true flag leaves the task entry's visibility as it was.
     */
    private void applySwitchState(boolean isClosed) {
        if (isClosed) {
            householderSwitch.setChecked(false);
        } else {
            householderSwitch.setChecked(true);
            householderTaskView.setVisibility(View.VISIBLE);
        }
    }

    private void showHintDialog() {

        if (hintDialog == null) {
            dialogBuilder = new ConfirmDialog2.Builder(getActivity())
                    // 标题
                    .setHintText(getString(R.string.add_house_member_hint))
                    // 确定
                    .setConfirmButtonText(getString(R.string.set_now))
                    // 取消
                    .setLeftButtonText(getString(R.string.exit))
                    // 设置事件监听器
                    .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {

                        @Override
                        public void onLeftClick(BaseDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(BaseDialog dialog) {
                            dialog.dismiss(); // 隐藏弹窗
                            // The confirm button leads to house member management, where members
                            // can be added.
                            startActivity(MemberManagerActivity.class);
                        }
                    });
            hintDialog = dialogBuilder.create();
        }

        hintDialog.show();
    }

    @Override
    public void initData() {
        // With a local copy, the hint is hidden and the task entry shown at once, and the detail
        // request then decides the switch. Without one, the hint shows and the switch is off.
        if (scene != null){
            hintView.setVisibility(View.GONE);
            householderTaskView.setVisibility(View.VISIBLE);
            LLHttpManager.getSceneDetailInfo(ScenePrivateActivity.this, scene.getSceneSerialNo(), new HttpCallback<HttpData<List<SceneDetailBean>>>(null) {

                @Override
                public void onEnd(Call call) {
                    super.onEnd(call);
                    hideWaitDialog();
                }

                @Override
                public void onStart(Call call) {
                    super.onStart(call);
                    showWaitDialog();
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }

                @Override
                public void onSucceed(HttpData<List<SceneDetailBean>> responseResult) {
                    super.onSucceed(responseResult);
                    sceneDetail = responseResult.getData().get(0);
                    // A null detail counts as disabled, so the switch shows off.
                    applySwitchState(sceneDetail == null || sceneDetail.isDisable());
                }
            });

        }else {
            hintView.setVisibility(View.VISIBLE);
            householderTaskView.setVisibility(View.GONE);
            applySwitchState(true);
        }


    }

    @Override
    public void initView() {
        hintView = findViewById(R.id.private_scene_hint);
        View householderLayout = findViewById(R.id.householder_layout); //户主
        SwitchButton householderSwitch = findViewById(R.id.btn_householder_switch);//户主开关
        View householderTaskView = findViewById(R.id.btn_householder_task);
        View btnMemberPrivateSceneManager = findViewById(R.id.btn_member_private_scene_manager); //户主可以看到成员管理
        sceneSerialNo = getString("sceneSerialNo");
        // Falls back to an empty user serial when the login, its user info or the serial is
        // missing, so the lookup below never gets null.
        String userSerialNo = AppApplication.getInstance().getLoginBeanValue() != null
                && AppApplication.getInstance().getLoginBeanValue().getUserInfo() != null
                && AppApplication.getInstance().getLoginBeanValue().getUserInfo().getUserSerialNo() != null
                ? AppApplication.getInstance().getLoginBeanValue().getUserInfo().getUserSerialNo() : "";
        scene = SceneDBManager.getInstance(this).getAllSimpleSceneWithBingSceneSerialNoBySelf(sceneSerialNo,userSerialNo);
        // 判断是否是户主
        HouseBean houseBean = AppApplication.getInstance().getHouseBean();

        HouseBean house = houseBean ;
        if (house != null) {
            // Role type 0 sees the member manager button; other roles get the same switch and task
            // views with that button hidden.
            if (house.getRoleType() == 0) {
                // 户主
                this.householderSwitch = householderSwitch;
                this.householderTaskView = householderTaskView;
                householderLayout.setVisibility(View.VISIBLE);
                btnMemberPrivateSceneManager.setVisibility(View.VISIBLE);

            } else {
                this.householderSwitch = householderSwitch;
                this.householderTaskView = householderTaskView;
                householderLayout.setVisibility(View.VISIBLE);
                btnMemberPrivateSceneManager.setVisibility(View.GONE);
            }
        }
        // Taps on all three views are handled in onClick.
        setOnClickListener(btnMemberPrivateSceneManager, householderSwitch,householderTaskView);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_private;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_householder_switch:
                // The switch is inverted before it is read, and the read value is sent as the
                // disable flag. A successful reply then redraws the switch through
                // applySwitchState, where true gives unchecked and false gives checked.
                householderSwitch.setChecked(!householderSwitch.isChecked());
                updateSceneDisable(householderSwitch.isChecked());
                break;
            case R.id.btn_householder_task:
                // A loaded detail opens directly; otherwise the detail is fetched by the scene's
                // serial, and nothing happens while no scene exists.
                if (sceneDetail != null){
                    SceneNavigator.onSceneDetailLoaded(sceneDetail,this,this);
                }else {
                    if (scene != null){
                        SceneNavigator.fetchSceneDetail(this,this,scene.getSceneSerialNo());
                    }
                }
                break;
            case R.id.btn_member_private_scene_manager:
                openMemberManager();
                break;
        }
    }
}
