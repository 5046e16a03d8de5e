/*
 * Lets the user choose which contacts receive push notifications for a device and save that
 * choice. requestUserPushSets loads the contacts for the "deviceSerialNo" extra into the adapter
 * and marks every row unchecked in checkedStates. Tapping a row opens BottomTerminalsDialog with
 * that contact's terminals; a non-empty selection checks the row and adds the contact to
 * selectedUserPushSets, and an empty one unchecks and removes it. The right title-bar action posts
 * selectedUserPushSets and closes the screen on success.
 */
package com.elravo.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.glide.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.listener.HttpCallback;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.UserPushSetsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomTerminalsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * description : 设置默认联系人
 */
public class DeviceSaveActivity extends AppActivity {

    private String deviceSerialNo;
    private UserPushAdapter userAdapter;
    private RecyclerView recyclerView;

    private BottomTerminalsDialog terminalsDialog;

    /**
     * Replaced by the server list and shared with the adapter, so list positions and adapter
     * positions match.
     */
    private List<UserPushSetsBean.UserPushSets> userPushSets = new ArrayList<>();
    /**
     * Contacts with at least one selected terminal; the contains check keeps duplicates out.
     */
    private List<UserPushSetsBean.UserPushSets> selectedUserPushSets = new ArrayList<>();
    private List<UserPushSetsBean.UserPushSets.Terminals> selectedTerminals = new ArrayList<>();
    /**
     * Maps each row position to its checkbox state so recycled rows are rebound correctly.
     */
    private java.util.Map<Integer, Boolean> checkedStates = new HashMap<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_device_save;
    }


    @Override
    public void initData() {
        //post接口 获取联系人列表
        requestUserPushSets();
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        deviceSerialNo = intent.getStringExtra("deviceSerialNo");
        recyclerView = findViewById(R.id.rv_userPush);
        initAdapter();
    }

    private void initAdapter() {
        userAdapter = new UserPushAdapter();
        recyclerView.setAdapter(userAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        userAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                CheckBox checkBox = view.findViewById(R.id.check);
                // The terminals come from the activity's list at the tapped position, which is the
                // same list the adapter shows.
                List<UserPushSetsBean.UserPushSets.Terminals> terminals = userPushSets.get(position).getTerminals();
                showTerminalsDialog(terminals,checkBox,position);
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        //一次性保存所有联系人设置
        saveUserPush();
    }

    private void saveUserPush() {
        List<UserPushSetsBean.UserPushSets> userPushSets;
        userPushSets = selectedUserPushSets;
        // An empty selection is still posted; the screen closes only after the request succeeds.
        if (userPushSets != null) {
            LLHttpManager.savePushSets(this,deviceSerialNo, userPushSets, new HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onEnd(Call call) {
                    super.onEnd(call);
                }

                @Override
                public void onStart(Call call) {
                    super.onStart(call);
                }

                @Override
                public void onSucceed(HttpData<Void> result) {
                    super.onSucceed(result);
                    finish();
                }

                @Override
                public void onFail(Exception e) {
                    // On failure the screen stays open so the user can retry.
                    super.onFail(e);
                }
            });
        } else {
            finish();
        }
    }


    public class UserPushAdapter extends BaseQuickAdapter<UserPushSetsBean.UserPushSets, BaseViewHolder> {
        public UserPushAdapter() {
            super(R.layout.item_userpush);
        }

        @Override
        public void setNewInstance(@Nullable List<UserPushSetsBean.UserPushSets> data) {
            super.setNewInstance(data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, UserPushSetsBean.UserPushSets entity) {
            // Binds the name, phone and round avatar; the placeholder is used both while loading
            // and on error.
            holder.setText(R.id.name, entity.getUserName());
            holder.setText(R.id.phone, entity.getPhone());
            ImageView avatarImageView = holder.getView(R.id.image);
            // 加载网络图片
            ImageLoader.with(getContext()).load(entity.getAvatar())
                    .placeholder(R.mipmap.img_start_avatarplaceholder)
                    .error(R.mipmap.img_start_avatarplaceholder)
                    .circleCrop()
                    .into(avatarImageView);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @SuppressLint("RecyclerView") int position) {
            super.onBindViewHolder(holder, position);
            CheckBox checkBox = holder.getView(R.id.check);
            // The old listener is removed first so the setChecked below does not write a recycled
            // row's state into another position.
            checkBox.setOnCheckedChangeListener(null);
            // Unboxes the stored Boolean, so the position must already have an entry, as set to
            // false by requestUserPushSets.
            checkBox.setChecked(checkedStates.get(position));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position captured at bind time is the key the toggle writes back to.
                    checkedStates.put(position, isChecked);
                }
            });
        }
    }


    private void requestUserPushSets() {
        LLHttpManager.getUserPushSets(this, deviceSerialNo, new HttpCallback<HttpData<UserPushSetsBean>>(this) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<UserPushSetsBean> result) {
                super.onSucceed(result);
                UserPushSetsBean data = result.getData();
                userPushSets = data.getUserPushSets();
                // After loading, every row starts unchecked, whatever was saved before.
                userAdapter.setNewInstance(userPushSets);
                for (int i=0; i<userPushSets.size(); i++) {
                    checkedStates.put(i, false);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    private void showTerminalsDialog(List<UserPushSetsBean.UserPushSets.Terminals> list, CheckBox checkBox, int position) {
        // A new dialog is created on each tap with the tapped contact's terminals.
        terminalsDialog = new BottomTerminalsDialog(DeviceSaveActivity.this, list);
        terminalsDialog.setDialogClickListener(new BottomTerminalsDialog.TerminalsSelectListener() {
            @Override
            public void onSelected(List<UserPushSetsBean.UserPushSets.Terminals> selected) {
                // A non-empty selection checks the row and keeps the contact; an empty one
                // unchecks it and drops the contact.
                if (selected.size() != 0) {
                    checkBox.setChecked(true);
                    checkedStates.put(position, true);
                    // contains relies on the bean's equals, which prevents the same contact being
                    // added twice.
                    if (!selectedUserPushSets.contains(userPushSets.get(position))) {
                        selectedUserPushSets.add(userPushSets.get(position));
                    }
                } else {
                    checkBox.setChecked(false);
                    checkedStates.put(position, false);
                    selectedUserPushSets.remove(userPushSets.get(position));
                }
                int size = selectedUserPushSets.size();
                terminalsDialog.dismiss();
            }
        });
        // The XPopup builder attaches back-press dismissal and drag behaviour to the dialog before
        // it is shown.
        new com.lxj.xpopup.XPopup.Builder(DeviceSaveActivity.this)
                .dismissOnBackPressed(true)
                .enableDrag(true)
                .asCustom(terminalsDialog);
        terminalsDialog.show();
    }

}
