/*
 * Lists the saved login accounts taken from AppApplication. Any account except the current one can
 * be deleted by swiping its row and confirming. Tapping another account's row fetches fresh user
 * info through LLHttpManager.getUserInfo and hands the refreshed bean to
 * AppApplication.switchAccount. If that request fails with one of three server codes, the account
 * is dropped instead. Both removal paths edit the shared accounts list in place, write it back
 * with saveLoginBeans and redraw every row. The right title button opens LoginActivity so another
 * account can be signed in.
 */
package com.elravo.phone.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.glide.ImageLoader;
import app.dialog.ConfirmDialog;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.swipelayout.SwipeListener;
import com.hjq.widget.swipelayout.adapter.BaseSwipeAdapter;

import com.hjq.widget.swipelayout.SwipeLayout;
import com.elravo.api.entity.LoginBean;
import com.elravo.api.entity.UserInfoBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.exception.ResultException;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.List;

import okhttp3.Call;

public class ChangeAccountActivity extends AppActivity {
    private RecyclerView recyclerView;
    private AccountAdapter adapter;
    /**
     * Shared by the adapter and requestAccountInfo. When it is null, getItemCount reports zero and
     * no rows are shown.
     */
    private List<LoginBean> accounts;
    /**
     * Holds the latest delete confirmation; each tap on a row's delete area builds and shows a new
     * dialog in its place.
     */
    private BaseDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_account;
    }

    @Override
    public void initData() {
        // The list is taken from AppApplication, and removals below change it in place before it
        // is written back through AppApplication.saveLoginBeans.
        accounts = AppApplication.getInstance().getLoginBeans();
        adapter = new AccountAdapter();
        // initData uses recyclerView, so it must run after initView has found the view and set its layout
        // manager.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onRightClick(View v) {
        hideKeyboard(v);
        // Hides the soft keyboard for v, then opens LoginActivity through its change-account entry
        // with true as its flag.
        LoginActivity.startFromChangeAccount(getActivity(), true);
    }

    /**
     * Adapter over the outer accounts list. swipeItemManager comes from BaseSwipeAdapter and
     * tracks the open state of each row's SwipeLayout.
     */
    public class AccountAdapter extends BaseSwipeAdapter {

        private AccountAdapter() {}

        @Override
        public int getSwipeViewId(int position) {
            // Tells the swipe manager which child of each row is the SwipeLayout to track; every
            // row uses the same id.
            return R.id.swipe_layout;
        }

        @Override
        public int getItemCount() {
            if (accounts == null) {
                return 0;
            }
            return accounts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // position is fixed when the row is bound. The click handlers below read
            // getAdapterPosition instead, because rows shift after a delete.
            final LoginBean item = accounts.get(position);
            final AccountViewHolder viewHolder = (AccountViewHolder) holder;

            viewHolder.bind(item);
            viewHolder.getDeleteLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new ConfirmDialog.ConfirmDialogBuilder(getContext())
                            .setContentText(R.string.delete_account_hint)
                            .setRightButtonText(R.string.ok)
                            .setRightButtonBackground(R.drawable.btn_theme_round_4dp)
                            .setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onLeftClick(BaseDialog dialog) {

                                }

                                @Override
                                public void onRightClick(BaseDialog dialog) {
                                    // Closes every open row before the removal and the full
                                    // refresh below.
                                    swipeItemManager.closeAll();
                                    // Removes the item at the row's current position, saves the
                                    // shorter list, then rebinds every row. For example, deleting
                                    // the second of three accounts leaves two, and the former
                                    // third account is bound again at position 1.
                                    accounts.remove(holder.getAdapterPosition());

                                    AppApplication.getInstance().saveLoginBeans(accounts);
                                    notifyDataSetChanged();
                                }
                            }).create();
                    dialog.show();
                }
            });
            viewHolder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeItemManager.closeAll();
                    // Rows are matched by user serial number, not by object identity. A tap on the
                    // account already in use only closes the open rows and stops here.
                    if (accounts.get(holder.getAdapterPosition()).getUserInfo().getUserSerialNo().equals(AppApplication.getInstance().getLoginBeanValue().getUserInfo().getUserSerialNo())) {
                        return;
                    }

                    android.util.Log.i("66666----", position + "----" + holder.getAdapterPosition());
                    // Any other account starts the switch using the row's current position.
                    requestAccountInfo(holder.getAdapterPosition());
                }
            });
            viewHolder.getSwipeLayout().addSwipeListener(new SwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    // Only one row may be open at a time, so opening this one closes the others.
                    // The holder is kept out of recycling while open, so its open state stays with
                    // this item.
                    swipeItemManager.closeAllExcept(layout);
                    viewHolder.setIsRecyclable(false);
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    viewHolder.setIsRecyclable(true);
                }
            });
            // Registers the row with the swipe manager under the position it was bound at.
            swipeItemManager.bindView(viewHolder.itemView, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout params but does not attach, because RecyclerView
            // adds the view itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.account_item_ly, parent, false);
            return new AccountViewHolder(view);
        }

        /**
         * Looks up the row's child views once per inflated row, so each later bind only sets
         * values.
         */
        public class AccountViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout deleteLayout;
            private ImageView avatarView;
            private TextView nameView;
            private TextView phoneView;
            private View checkView;
            private SwipeLayout swipeLayout;
            private View itemLayout;

            public AccountViewHolder(@NonNull View itemView) {
                super(itemView);
                deleteLayout = itemView.findViewById(R.id.delete);
                avatarView = itemView.findViewById(R.id.image);
                nameView = itemView.findViewById(R.id.name);
                phoneView = itemView.findViewById(R.id.phone);
                checkView = itemView.findViewById(R.id.check);
                swipeLayout = itemView.findViewById(R.id.swipe_layout);
                itemLayout = itemView.findViewById(R.id.item_ly);
            }

            public LinearLayout getDeleteLayout() {
                return deleteLayout;
            }

            public View getItemLayout() {
                return itemLayout;
            }

            public SwipeLayout getSwipeLayout() {
                return swipeLayout;
            }

            public void bind(LoginBean item) {
                // Uses the image already shown as both placeholder and error image, so a slow or
                // failed load keeps the previous picture. The transform applies CenterInside and
                // then CenterCrop.
                ImageLoader.with(getContext()).load(item.getUserInfo().getAvatar()).placeholder(avatarView.getDrawable())
                        .error(avatarView.getDrawable())
                        .transform(new MultiTransformation<>(new CenterInside(), new CenterCrop()))
                        .into(avatarView);

                nameView.setText(item.getUserInfo().getNickName());
                phoneView.setText(item.getUserInfo().getPhone());
                // The current account's row is checked and cannot be swiped, so it offers no
                // delete. Every other row is unchecked and swipeable. Both branches set both
                // states because holders are reused for different accounts.
                if (AppApplication.getInstance().getLoginBeanValue().getUserInfo().getUserSerialNo().equals(item.getUserInfo().getUserSerialNo())) {
                    checkView.setSelected(true);
                    swipeLayout.setSwipeEnabled(false);
                }else{
                    swipeLayout.setSwipeEnabled(true);
                    checkView.setSelected(false);
                }
            }
        }
    }

    /**
     * Shows a delayed wait dialog when the request starts. On success the bean gets the new user
     * info and switchAccount takes over. Codes 10401, 90010 and 90007 show the invalid-login toast
     * and remove the account. Any other failure goes to the base callback.
     */
    private void requestAccountInfo(int position) {
        LoginBean loginBean = accounts.get(position);
        LLHttpManager.getUserInfo(getActivity(), loginBean, new HttpCallback<HttpData<UserInfoBean>>(getActivity()) {
            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.changing_account));
            }

            @Override
            public void onSucceed(HttpData<UserInfoBean> data) {
                super.onSucceed(data);
                // Updates the same bean object that sits in accounts, so the list holds the new
                // info when switchAccount receives it.
                loginBean.setUserInfo(data.getData());
                AppApplication.getInstance().switchAccount(getActivity(),loginBean);
            }

            @Override
            public void onFail(Exception e) {
                // Only a ResultException carries a server code. Any other exception, and any other
                // code, is passed to the base callback's failure handling.
                if (e instanceof ResultException) {
                    int code = ((ResultException) e).getHttpData().getCode();
                    if (code == 10401 || code == 90010 || code == 90007) {
                        toast(R.string.logint_invalid);
                        // Removes by the position captured when the request was made, then saves
                        // and redraws the same way the delete dialog does.
                        accounts.remove(position);
                        AppApplication.getInstance().saveLoginBeans(accounts);
                        adapter.notifyDataSetChanged();
                    }else {
                        super.onFail(e);
                    }
                }else {
                    super.onFail(e);
                }
            }
        });

    }
}
