/*
 * Lists the members of the current house. The member whose role type is 0 appears in a separate
 * owner row, and every other member appears in a RecyclerView. The list is fetched again on every
 * onResume, so changes made on MemberInfoActivity appear on return. Users whose own house role
 * type is not 0 lose the title bar's right button, which otherwise opens a bottom dialog for
 * inviting a member. Names matching the logged-in user's serial number get the theme color and a
 * suffix marking them as the current user.
 */
package com.elravo.phone.ui.activity;

import com.lxj.xpopup.XPopup;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.listener.HttpCallback;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.MemberBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.dialog.BottomAddMemberDialog;

import java.util.ArrayList;
import java.util.List;

public class MemberManagerActivity extends AppActivity {
    private RecyclerView memberList;
    private View ownerLayout;
    private TextView ownerNameView;
    private MemberAdapter memberAdapter;
    /**
     * Rebuilt as a new list on each load and handed to the adapter; inviteMember later appends to
     * this same list.
     */
    public List<MemberBean> members;
    private MemberBean owner;
    private BottomAddMemberDialog addMemberDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_manager;
    }

    @Override
    public void initView() {
        // With the right view hidden, users with other role types cannot reach onRightClick and so
        // cannot invite members.
        if (AppApplication.getInstance().getHouseBean().getRoleType() != 0) {
            getTitleBar().getRightView().setVisibility(View.GONE);
        }
        ownerNameView = findViewById(R.id.owner_name);
        memberList = findViewById(R.id.other_house_list);
        ownerLayout = findViewById(R.id.owner_ly);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new MemberAdapter();
        // Opens the detail screen for the tapped row, looking the member up by position in the
        // adapter's current data.
        memberAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> helper, @NonNull View view,
                          int position) {
                MemberBean member = memberAdapter.getData().get(position);
                MemberInfoActivity.start(MemberManagerActivity.this, member);
            }
        });
        memberList.setAdapter(memberAdapter);

    }

    @Override
    public void initData() {

    }


    /**
     * Reloading on each resume, rather than once in initData, keeps the list current after the
     * detail screen edits a remark or deletes a member.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadMembers();
    }

    /**
     * Starts an empty list before the request. In the response, each member with role type 0 is
     * assigned to owner, so if several match the last one wins; all others go into members. For
     * example, a response of owner A plus B and C gives owner A and a two-row list of B and C.
     */
    private void loadMembers() {
        members = new ArrayList<>();
        LLHttpManager.getHouseMembers(this, AppApplication.getInstance().getHouseSerialNo(),
                new HttpCallback<HttpData<List<MemberBean>>>(this) {


                    @Override
                    public void onSucceed(HttpData<List<MemberBean>> data) {
                        for (MemberBean member : data.getData()) {
                            if (member.getRoleType() == 0) {
                                owner = member;
                            } else {
                                members.add(member);
                            }
                        }
                        memberAdapter.setNewInstance(members);

                        if (owner != null) {
                            ownerLayout.setVisibility(View.VISIBLE);
                            // The owner row is colored and suffixed the same way the adapter marks
                            // the logged-in user.
                            if (AppApplication.getInstance().getLoginBeanValue().getUserInfo().getUserSerialNo()
                                    .equals(owner.getUserSerialNo())) {
                                ownerNameView.setTextColor(
                                        AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                                ownerNameView.setText(owner.getUserNickName() + " (我)");
                            } else {
                                ownerNameView.setTextColor(
                                        AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
                                ownerNameView.setText(owner.getUserNickName());

                            }

                        } else {
                            ownerLayout.setVisibility(View.GONE);
                        }


                    }
                });

    }

    /**
     * The dialog is created once and then reused. Both the phone and remark fields are cleared
     * before each show so earlier input does not reappear.
     */
    private void showAddMemberDialog() {
        if (addMemberDialog == null) {
            addMemberDialog = new BottomAddMemberDialog(this);
            addMemberDialog.setDialogClickListener(new BottomAddMemberDialog.DialogClickListener() {
                @Override
                public void onConfirm() {
                    inviteMember(addMemberDialog.getText());
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(addMemberDialog);
        }
        addMemberDialog.setPhoneText("");
        addMemberDialog.setRemarkText("");
        addMemberDialog.show();
    }

    @Override
    public void onRightClick(View v) {
        showAddMemberDialog();
    }


    /**
     * Passes the first two entries of the dialog's text array to the invite request. On success, a
     * non-null returned member is appended to members and the adapter is notified, without
     * reloading the list.
     */
    private void inviteMember(String[] text) {
        LLHttpManager.inviteMember(this, AppApplication.getInstance().getHouseSerialNo(), text[0], text[1],
                new HttpCallback<HttpData<MemberBean>>(this) {


                    @Override
                    public void onSucceed(HttpData<MemberBean> data) {
                        super.onSucceed(data);
                        if (data.getData() != null) {
                            members.add(data.getData());
                            memberAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Binds one member row. A user state of -1 puts the phone in the name field and a fixed string
     * in the phone field. Any other state shows the nickname, colored and suffixed when it is the
     * logged-in user, with the phone below.
     */
    public class MemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

        public MemberAdapter() {
            super(R.layout.member_item);
        }

        @Override
        public void convert(BaseViewHolder helper, MemberBean item) {
            if (item.getUserState() == -1) {
                helper.setText(R.id.name, item.getUserPhone());
                helper.setText(R.id.phone, R.string.not_regist_member);
            } else {

                if (AppApplication.getInstance().getLoginBeanValue().getUserInfo().getUserSerialNo()
                        .equals(item.getUserSerialNo())) {
                    helper.setTextColor(R.id.name, AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                    helper.setText(R.id.name, item.getUserNickName() + " (我)");
                } else {
                    helper.setTextColor(R.id.name, AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
                    helper.setText(R.id.name, item.getUserNickName());
                }
                helper.setText(R.id.phone, item.getUserPhone());
            }


        }
    }
}
