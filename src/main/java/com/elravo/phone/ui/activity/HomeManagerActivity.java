/*
 * onResume refills the screen every time it is shown. The house bar, the owner-only transfer row
 * and the delete-or-leave label come from AppApplication's current house, and the list comes from
 * HouseDBManager, with the current house ticked by serial number. Tapping a listed house calls
 * switchTo, which asks the server to make it the default and only then updates AppApplication. The
 * quit row goes through confirmQuit, which removes the house locally and reloads once the server
 * agrees. start reaches launch through LogAspect's around advice, and launch builds the intent
 * with the type extra.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.HouseBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import app.activity.launch.HomeManagerStarter;
import app.data.store.HouseDBManager;
import app.dialog.ConfirmDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import okhttp3.Call;

/**
 * 家庭管理: the current house's name and location, its rooms and members, its transfer (owner
 * only), the list of the user's houses to switch between, a new house, and deleting (owner) or
 * leaving (member) the current house.
 */
public final class HomeManagerActivity extends AppActivity {

    /**
     * A static description of start (its name, parameter types and parameter names), used by the
     * join point that each call builds; it must match start's real signature.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("HomeManagerActivity.java", HomeManagerActivity.class)
            .makeSJP("method-execution", new Factory("HomeManagerActivity.java", HomeManagerActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.HomeManagerActivity", "android.content.Context:int", "context:type", "", "void"), 0);

    private SettingBar houseBar;
    private SettingBar transferBar;
    private SettingBar quitBar;
    /**
     * Created together with the activity and attached to the list in initView; each row uses
     * house_item2.
     */
    private final BaseQuickAdapter<HouseBean, BaseViewHolder> housesAdapter = new BaseQuickAdapter<HouseBean, BaseViewHolder>(R.layout.house_item2) {
        @Override
        protected void convert(BaseViewHolder holder, HouseBean house) {
            holder.setText(R.id.home_name, house.getName());
            holder.setText(R.id.home_location, house.getAddress());
            // Role 0 shows huzhu, 1 shows guanliyuan and any other value shows chengyuan. The
            // checkbox is ticked only for the house whose serial number matches the current one.
            holder.setText(R.id.roleType, house.getRoleType() == 0 ? R.string.huzhu
                    : house.getRoleType() == 1 ? R.string.guanliyuan : R.string.chengyuan);
            ((CheckBox) holder.getView(R.id.checkbox_house)).setChecked(
                    house.getHouseSerialNo().equals(AppApplication.getInstance().getHouseSerialNo()));
        }
    };

    /** Opens the screen through LogAspect, which logs the call and runs launch. */
    @Log2
    public static void start(Context context, int type) {
        // Packs the arguments, with type boxed, into the closure that LogAspect proceeds through.
        // The join point for this call goes last in that array.
        ProceedingJoinPoint joinPoint = new HomeManagerStarter(new Object[]{context, Conversions.intObject(type),
                Factory.makeJP(START_PART, null, null, context, Conversions.intObject(type))}).linkClosureAndJoinPoint(65536);
        try {
            // The Log2 annotation is looked up by reflection on every call. Renaming start or
            // changing its parameters makes getDeclaredMethod throw NoSuchMethodException, which
            // is wrapped below.
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    HomeManagerActivity.class.getDeclaredMethod("start", Context.class, int.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            // Unchecked exceptions from the advice reach the caller unchanged.
            throw e;
        } catch (Throwable e) {
            // Any checked Throwable, including NoSuchMethodException, is wrapped, because start
            // declares no checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * joinPoint is not read; only context and type shape the intent.
     */
    public static final void launch(Context context, int type, JoinPoint joinPoint) {
        Intent intent = new Intent(context, HomeManagerActivity.class);
        // Sent as the type extra; nothing in this class reads it back.
        intent.putExtra("type", type);
        // Android only lets a non-Activity context start an activity with NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_manager_activity;
    }

    @Override
    public void initView() {
        houseBar = findViewById(R.id.sb_house);
        transferBar = findViewById(R.id.sb_transfer);
        quitBar = findViewById(R.id.sb_quit_house);
        RecyclerView houseList = findViewById(R.id.rv_house);
        houseList.setAdapter(housesAdapter);
        // position indexes the adapter's current list, which onResume replaces on every visit.
        housesAdapter.setOnItemClickListener((adapter, view, position) -> switchTo(housesAdapter.getItem(position)));
        setOnClickListener(R.id.sb_house, R.id.sb_room, R.id.sb_member, R.id.sb_transfer, R.id.sb_add_house, R.id.sb_quit_house);
    }

    /**
     * Left empty: all loading happens in onResume, so the data refreshes each time the user comes
     * back from the edit, member or transfer screens.
     */
    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when no house is current. The bars then keep their earlier text, but the list still
        // loads.
        HouseBean house = AppApplication.getInstance().getHouseBean();
        if (house != null) {
            houseBar.setRightText(house.getName());
            // Only the owner (role 0) may hand the house on or delete it; a member leaves it.
            transferBar.setVisibility(house.getRoleType() == 0 ? View.VISIBLE : View.GONE);
            // The same row deletes the house for the owner and leaves it for anyone else;
            // confirmQuit decides with the same role test.
            quitBar.setLeftText(house.getRoleType() == 0 ? R.string.delete_house : R.string.quit_house);
        }
        // Read from the local store, not from the server, so the list shows whatever the last
        // reload saved.
        housesAdapter.setList(HouseDBManager.getInstance(this).getAllHouses());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sb_house) {
            startActivity(HouseEditActivity.class);
        } else if (id == R.id.sb_room) {
            // The class is given as a string, so a renamed or moved class fails at run time
            // instead of at build time.
            openByName("com.elravo.phone.ui.activity.RoomManagementActivity");
        } else if (id == R.id.sb_member) {
            startActivity(MemberManagerActivity.class);
        } else if (id == R.id.sb_transfer) {
            startActivity(HouseTransferActivity.class);
        } else if (id == R.id.sb_add_house) {
            FamilyInfoActivity.start(this, 1);
        } else if (id == R.id.sb_quit_house) {
            // Uses the current house, and confirmQuit reads its role, so a current house must
            // exist.
            confirmQuit(AppApplication.getInstance().getHouseBean());
        }
    }

    /** Makes the house the server's default and the current one, then reloads it, as FamilyInfoActivity does. */
    private void switchTo(HouseBean house) {
        // Tapping the house that is already current does nothing and sends no request.
        if (house.getHouseSerialNo().equals(AppApplication.getInstance().getHouseSerialNo())) {
            return;
        }
        // The token comes from the saved login, and the house is named by its serial number.
        LLHttpManager.editDefaultHouse(this, AppApplication.getInstance().getLoginBeanValue().getToken(), house.getHouseSerialNo(),
                new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onStart(Call call) {
                        showWaitDialogDelayed(getString(R.string.switching_houses));
                    }

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        // Local state changes only after the server accepts. If the request fails
                        // onSucceed never runs, and the current house stays as it was.
                        AppApplication.getInstance().setCurrentHouse(house);
                        // The reload reuses the switching text for its own progress message.
                        AppApplication.getInstance().reloadHouses(HomeManagerActivity.this, getString(R.string.switching_houses));
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Closes the dialog opened in onStart once the request ends.
                        hideWaitDialog();
                    }
                });
    }

    /** The owner deletes the house, a member leaves it; then the account's houses reload, as on sign-in. */
    private void confirmQuit(HouseBean house) {
        // Role 0 means delete and any other role means quit; the message, the button label and the
        // request all follow this flag.
        boolean owner = house.getRoleType() == 0;
        showConfirmDialog(getString(owner ? R.string.delete_house_hint : R.string.quit_house_hint), getString(R.string.cancel),
                getString(owner ? R.string.delete_house : R.string.quit_house), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onLeftClick(BaseDialog dialog) {
                    }

                    @Override
                    public void onRightClick(BaseDialog dialog) {
                        // One callback serves both requests, because what follows is the same
                        // either way.
                        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(HomeManagerActivity.this) {
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                // The local row is removed before the reload starts, so the local
                                // store no longer holds this house.
                                HouseDBManager.getInstance(getContext()).deleteHouse(house.getHouseSerialNo());
                                AppApplication.getInstance().reloadHousesWithDelete(HomeManagerActivity.this, true,
                                        getString(R.string.init_house_info));
                            }
                        };
                        // The owner's request deletes the house on the server; anyone else only
                        // quits it.
                        if (owner) {
                            LLHttpManager.deleteHouse(HomeManagerActivity.this, house.getHouseSerialNo(), callback);
                        } else {
                            LLHttpManager.quitHouse(HomeManagerActivity.this, house.getHouseSerialNo(), callback);
                        }
                    }
                });
    }

    /** The room list is opened by name: it reaches back to the home screen's classes. */
    private void openByName(String activityClass) {
        // setClassName with this app's context; the named class must be declared in the manifest.
        startActivity(new android.content.Intent().setClassName(this, activityClass));
    }
}
