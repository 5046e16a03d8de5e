/*
 * Lets the user name a house and pick its location, collects room types chosen in an embedded
 * RoomIconFragment, and submits them to create the house. The TYPE extra sets mode: 0, the
 * default, is the flow with a skip button, while 1 hides skip and relabels the confirm button as
 * save. The name comes from a bottom edit dialog, the location from LocationActivity's result, and
 * room types from RoomIconSelectEvent posts on EventBus, which is registered in initView and
 * unregistered in onDestroy. On success the new house becomes current and the house list is
 * reloaded; in mode 1 it is first made the server's default house.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.FamilyInfoStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.aop.SingleClick;
import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;
import com.lxj.xpopup.XPopup;

import com.elravo.api.entity.HouseBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.event.RoomIconSelectEvent;
import com.elravo.phone.ui.activity.map.LocationActivity;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.fragment.RoomIconFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FamilyInfoActivity extends AppActivity {

    /**
     * Static join-point description of start(Context), built once and reused by every call to
     * start to create the join point handed to the logging aspect.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("FamilyInfoActivity.java", FamilyInfoActivity.class)
            .makeSJP("method-execution", new Factory("FamilyInfoActivity.java", FamilyInfoActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.FamilyInfoActivity", "android.content.Context", "context", "", "void"), 0);

    /**
     * Runs the launch through LogAspect's around advice, with a join point made from START_PART
     * and the context plus the method's Log2 annotation. Runtime exceptions from the advice are
     * rethrown unchanged, and any other throwable is wrapped in IllegalStateException.
     */
    @Log2
    public static void start(Context context) {
        ProceedingJoinPoint joinPoint = new FamilyInfoStarter(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    FamilyInfoActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an
     * activity from a non-activity context needs a new task; the joinPoint parameter is not read.
     */
    public static final void launchActivity(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, FamilyInfoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sends type as the TYPE extra that initView reads into mode. Unlike launchActivity, it adds
     * no NEW_TASK flag.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, FamilyInfoActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.family_info_activity;
    }

    private TextView nameText;
    private TextView locationText;
    private View startButton;
    private LocationData location;
    /**
     * 0 when the TYPE extra is absent; it selects the skip and back behaviour and is sent as the
     * house's type.
     */
    public int mode;
    private BottomEditDialog editDialog;
    public RoomIconFragment roomIconFragment;
    private FrameLayout roomTypeContainer;
    /**
     * Stays null until a RoomIconSelectEvent arrives, and createHouse sends it as is.
     */
    private ArrayList<String> selectedRoomTypes;

    @Override
    public void initView() {
        // Registered first so room-type selections posted by the fragment reach
        // onRoomIconSelectEvent.
        EventBus.getDefault().register(this);
        mode = getIntent().getIntExtra("TYPE", 0);
        nameText = findViewById(R.id.tv_family_name);
        locationText = findViewById(R.id.tv_family_location);
        TextView skipButton = findViewById(R.id.btn_skip);
        startButton = findViewById(R.id.btn_start);

        setOnClickListener(R.id.btn_family_name, R.id.btn_family_location, R.id.btn_skip, R.id.btn_start);
        // underline the skip text
        skipButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        skipButton.getPaint().setAntiAlias(true);

        roomTypeContainer = findViewById(R.id.room_type_fragment_container);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // A fragment restored into the container is reused; a new one is added only when it is empty.
        roomIconFragment = (RoomIconFragment) fm.findFragmentById(R.id.room_type_fragment_container);
        if (roomIconFragment == null) {
            // The newInstance arguments are passed through as they stand.
            roomIconFragment = RoomIconFragment.newInstance(false, false, "");
            transaction.add(R.id.room_type_fragment_container, roomIconFragment);
        }
        transaction.commit();

        // Adding another house hides skip and shows save in place of start, and clears any name
        // text from the layout.
        if (mode == 1) {
            setTitle(R.string.add_house);
            skipButton.setVisibility(View.INVISIBLE);
            TextView startButton = findViewById(R.id.btn_start);
            startButton.setText(R.string.save);
            skipButton.setVisibility(View.GONE);
            nameText.setText(null);
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Enables confirm only when both texts are non-empty. The name is not trimmed here, so a name
     * of "  " enables it, but createHouse then rejects it.
     */
    private void updateConfirmButton() {
        if (TextUtils.isEmpty(locationText.getText()) || TextUtils.isEmpty(nameText.getText())) {
            startButton.setEnabled(false);
        } else {
            startButton.setEnabled(true);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skip:
                // Marks registration progress as 3 and stores the login bean again before
                // reloading houses, the same steps the create-success path takes.
                AppApplication.getInstance().getLoginBeanValue().setRegistrationProgress(3);
                AppApplication.getInstance().setLoginBean(AppApplication.getInstance().getLoginBeanValue());
                AppApplication.getInstance().reloadHouses(getActivity(), getString(R.string.init_house_info));
                break;
            case R.id.btn_family_name:
                this.showNameDialog(nameText.getText().toString());
                break;
            case R.id.btn_family_location:
                // Request code 1000 is matched in onActivityResult to read the picked location.
                LocationActivity.startForResult(this, null, 1000);
                break;
            case R.id.btn_start:
                createHouse();
                break;
        }
    }

    private void showNameDialog(String name) {
        // The dialog and its confirm listener are built once and reused; later calls only reset
        // its label, text and length.
        if (editDialog == null) {
            editDialog = new BottomEditDialog(this);
            editDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    nameText.setText(editDialog.getText());
                    updateConfirmButton();
                }
            });
            // isDestroyOnDismiss(false) keeps the popup alive after dismissal so the cached
            // editDialog can be shown again.
            new XPopup.Builder(this).hasShadowBg(true).isDestroyOnDismiss(false).asCustom(editDialog);
        }
        editDialog.setLabel(getString(R.string.house_home));
        editDialog.setText(name);
        editDialog.setMaxLength(16);
        editDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to Umeng before the result check, so cancelled results reach it too.
        UmengClient.onActivityResult(this,requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            // data is only read after RESULT_OK; a null location leaves the text unchanged but
            // still refreshes the button.
            location = (LocationData) data.getSerializableExtra("DATA");
            if (location != null) {
                // The shown address is city followed by locationCN, and createHouse sends this
                // text as address.
                locationText.setText(location.city + location.locationCN);
            }
            updateConfirmButton();
        }
    }

    private void createHouse() {

        // Trimmed before the empty check, so "  " becomes "" and triggers the enter-name toast.
        String name = nameText.getText() == null ? null : nameText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast(R.string.please_enter_house_name);
            return;
        }

        String address = locationText.getText() == null ? null : locationText.getText().toString();
        if (TextUtils.isEmpty(address)) {
            toast(R.string.please_select_location);
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("name", name);
        param.put("avatar", "");  //头像 为空

        // location is set only in onActivityResult, and its fields supply the coordinates and
        // region ids.
        param.put("longitude", location.longitude);
        param.put("latitude", location.latitude);
        param.put("provinceId", location.provinceId);
        param.put("province", location.province);
        // cityId is sent as provinceId + cityId, and districtId below adds districtId to that.
        param.put("cityId", location.provinceId + location.cityId);
        param.put("city", location.city);
        param.put("districtId", location.provinceId + location.cityId + location.districtId);
        param.put("district", location.district);
        param.put("address", address);
        param.put("isFlatFloor", true);
        // The request type is the screen mode, 0 or 1.
        param.put("type", mode);
        param.put("roomTypeList", selectedRoomTypes);


        hideKeyboard(getCurrentFocus());
        LLHttpManager.addHouse(this, param, new HttpCallback<HttpData<HouseBean>>(this) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
                // The wait dialog is delayed, so a fast response may never show it.
                showWaitDialogDelayed(getString(R.string.creating_house));
            }

            @Override
            public void onSucceed(HttpData<HouseBean> result) {
                super.onSucceed(result);
                toast(R.string.create_success);

                AppApplication.getInstance().getLoginBeanValue().setRegistrationProgress(3);
                AppApplication.getInstance().setLoginBean(AppApplication.getInstance().getLoginBeanValue());

                HouseBean houseBean = result.getData();
                // In mode 0 the created house becomes current at once. In mode 1 it is first set
                // as the default house with the stored token, which is null when there is no login
                // bean.
                if (mode == 0) {
                    AppApplication.getInstance().setCurrentHouse(houseBean);
                    AppApplication.getInstance().reloadHouses(getActivity(), getString(R.string.init_house_info));
                } else {
                    String token = null;
                    if (AppApplication.getInstance().getLoginBeanValue() != null) {
                        token = AppApplication.getInstance().getLoginBeanValue().getToken();
                    }

                    // The house becomes current and the list reloads only after the default-house
                    // call succeeds; onEnd hides the wait dialog on both success and failure.
                    LLHttpManager.editDefaultHouse(FamilyInfoActivity.this, token, houseBean.getHouseSerialNo(), new HttpCallback<HttpData<Void>>(FamilyInfoActivity.this) {
                        @Override
                        public void onStart(Call call) {
                            showWaitDialogDelayed(getString(R.string.switching_houses));
                        }

                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            AppApplication.getInstance().setCurrentHouse(houseBean);
                            AppApplication.getInstance().reloadHouses(getActivity(), getString(R.string.switching_houses));
                        }

                        @Override
                        public void onEnd(Call call) {
                            hideWaitDialog();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

        });
    }

    @Override
    public void onBackPressed() {
        // In mode 0, back sends the user to the home screen instead of finishing, so this screen
        // cannot be left by going back.
        if (mode == 0) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomIconSelectEvent(RoomIconSelectEvent event) {
        ArrayList<Map> selectData = event.selectData;
        // Each event replaces the whole list. For example, two selected maps with type values a
        // and b give [a, b].
        selectedRoomTypes = new ArrayList<>();
        for (Map item : selectData) {
            String type = item.get("type").toString();
            selectedRoomTypes.add(type);
        }
    }


    @Override
    public void onDestroy() {
        // Pairs with the register call in initView so the bus holds no reference after
        // destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
