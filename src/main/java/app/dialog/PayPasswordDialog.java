/*
 * Shows a pay-password dialog whose body is a three-column numeric keypad built on a RecyclerView.
 * PayPasswordBuilder creates the views, gives the twelve KEYS to PasswordKeyboardAdapter and
 * receives every key tap in onItemClick, which grows or shrinks inputBuffer and copies its size
 * into the PasswordView. When the sixth digit is entered, the joined digits go to
 * OnPayPasswordListener.onComplete 300 ms later; the close icon reports onCancel instead.
 * autoDismiss decides whether either path also dismisses the dialog.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.aop.SingleClick;
import app.base.BaseListAdapter;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.base.BaseDialog;

import com.elravo.phone.R;
import com.elravo.phone.widget.PasswordView;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * 支付密码输入对话框
 */
public final class PayPasswordDialog {

    /**
     * Both callbacks receive the dialog from getDialog(); onComplete also gets the six digits
     * joined in tap order.
     */
    public interface OnPayPasswordListener {
        void onCancel(BaseDialog dialog);

        void onComplete(BaseDialog dialog, String password);
    }

    public static final class PayPasswordBuilder extends BaseDialog.Builder<PayPasswordBuilder>
            implements BaseRecyclerAdapter.OnItemClickListener {

        /**
         * Labels for the twelve keypad cells, row by row in three columns. Index 9 is the blank
         * bottom-left cell and index 11 is the delete cell, matching getItemViewType, so the two
         * empty strings never reach the password.
         */
        private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", ""};

        /**
         * Stays null until setPayListener is called, and every callback site checks for null
         * first. Without a listener the dialog only dismisses (when autoDismiss is set) and
         * reports nothing.
         */
        @Nullable
        private OnPayPasswordListener payListener;

        /**
         * When true (the default), both the close icon and a finished password dismiss the dialog
         * before the listener runs. When false, the caller must dismiss it.
         */
        private boolean autoDismiss = true;

        /**
         * Holds one digit string per tap. onItemClick() keeps its size between 0 and 6.
         */
        private final LinkedList<String> inputBuffer = new LinkedList<>();

        private final TextView titleView;
        private final ImageView closeView;
        private final TextView subTitleView;
        private final TextView moneyView;
        private final PasswordView passwordView;
        private final RecyclerView keyboardView;
        private final PasswordKeyboardAdapter keyboardAdapter;

        /**
         * setCancelable(false) stops back presses and outside touches from closing the dialog, so
         * the close icon and a finished password are the only built-in exits. The adapter gets
         * this builder as its item listener, so every cell tap reaches onItemClick.
         */
        public PayPasswordBuilder(Context context) {
            super(context);

            setContentView(R.layout.pay_password_dialog);
            setCancelable(false);

            titleView = findViewById(R.id.tv_pay_title);
            closeView = findViewById(R.id.iv_pay_close);
            subTitleView = findViewById(R.id.tv_pay_sub_title);
            moneyView = findViewById(R.id.tv_pay_money);
            passwordView = findViewById(R.id.pw_pay_view);
            keyboardView = findViewById(R.id.rv_pay_list);

            setOnClickListener(closeView);

            keyboardAdapter = new PasswordKeyboardAdapter(getContext());
            keyboardAdapter.setData(Arrays.asList(KEYS));
            keyboardAdapter.setOnItemClickListener(this);
            keyboardView.setAdapter(keyboardAdapter);
        }

        public PayPasswordBuilder setAutoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return this;
        }

        public PayPasswordBuilder setPayListener(OnPayPasswordListener listener) {
            payListener = listener;
            return this;
        }

        /**
         * Same effect as setSubTitleResId: it resolves the string and hands it to setSubTitle.
         */
        public PayPasswordBuilder setSubTitleRes(@StringRes int id) {
            return setSubTitle(getString(id));
        }

        public PayPasswordBuilder setMoney(CharSequence money) {
            moneyView.setText(money);
            return this;
        }

        public PayPasswordBuilder setSubTitleResId(@StringRes int id) {
            return setSubTitle(getString(id));
        }

        public PayPasswordBuilder setSubTitle(CharSequence subTitle) {
            subTitleView.setText(subTitle);
            return this;
        }

        public PayPasswordBuilder setTitleRes(@StringRes int id) {
            return setTitle(getString(id));
        }

        public PayPasswordBuilder setTitle(CharSequence title) {
            titleView.setText(title);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // The close icon is the only view registered through setOnClickListener. Dismissal
            // happens before onCancel, so with autoDismiss the listener sees a dialog that is
            // already dismissed.
            if (view == closeView) {
                if (autoDismiss) {
                    dismiss();
                }
                if (payListener == null) {
                    return;
                }
                payListener.onCancel(getDialog());
            }
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            switch (keyboardAdapter.getItemViewType(position)) {
                case PasswordKeyboardAdapter.TYPE_NORMAL:
                    // Taps past the sixth digit are not stored, and only the tap that stores the
                    // sixth digit completes the password.
                    if (inputBuffer.size() < 6) {
                        inputBuffer.add(KEYS[position]);
                        if (inputBuffer.size() == 6) {
                            // The call is deferred by 300 ms, but passwordView is set to six dots
                            // below right away. The digits are read only when the delayed call
                            // runs.
                            postDelayed(this::notifyPasswordComplete, 300);
                        }
                    }
                    break;
                case PasswordKeyboardAdapter.TYPE_DELETE:
                    // Delete on an empty buffer does nothing, because removeLast() would throw
                    // NoSuchElementException.
                    if (inputBuffer.size() == 0) {
                        break;
                    }
                    inputBuffer.removeLast();
                    break;
                case PasswordKeyboardAdapter.TYPE_EMPTY:
                    break;
            }

            // Runs after every kind of tap, so the dot count always equals the buffer size; for
            // example, five digits followed by delete shows four dots.
            passwordView.setPassWordLength(inputBuffer.size());
        }

        /**
         * Joins inputBuffer in tap order, so taps 1,2,3,4,5,6 give "123456". The buffer is not
         * cleared, so while the dialog stays open further digit taps are ignored until a delete
         * frees a slot.
         */
        private void notifyPasswordComplete() {
            if (autoDismiss) {
                dismiss();
            }

            StringBuilder password = new StringBuilder();
            for (String s : inputBuffer) {
                password.append(s);
            }

            if (payListener == null) {
                return;
            }
            payListener.onComplete(getDialog(), password.toString());
        }
    }

    /**
     * Supplies the keypad cells. Its constructor is private, so only code inside PayPasswordDialog
     * can create it.
     */
    public static final class PasswordKeyboardAdapter extends BaseListAdapter<String> {

        private static final int TYPE_NORMAL = 0x00;
        private static final int TYPE_DELETE = 0x01;
        private static final int TYPE_EMPTY = 0x02;

        private PasswordKeyboardAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
            // Three columns turn the twelve KEYS into four rows: 1-3, 4-6, 7-9, then blank, 0 and
            // delete.
            return new GridLayoutManager(getContext(), 3);
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            switch (position) {
                case 9:
                    type = TYPE_EMPTY;
                    break;
                case 11:
                    type = TYPE_DELETE;
                    break;
                default:
                    type = TYPE_NORMAL;
                    break;
            }
            return type;
        }

        @NonNull
        @Override
        public BaseRecyclerAdapter<?>.BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Unknown types fall through to the digit holder, the same as TYPE_NORMAL.
            switch (viewType) {
                case TYPE_DELETE:
                    return new BaseListAdapter.SimpleHolder(R.layout.pay_password_delete_item);
                case TYPE_EMPTY:
                    return new SimpleHolder(R.layout.pay_password_empty_item);
                case TYPE_NORMAL:
                default:
                    return new NormalKeyHolder();
            }
        }

        public final class NormalKeyHolder extends BaseRecyclerAdapter<?>.BaseViewHolder2 {

            /**
             * Field initializers run after super(...), so getItemView() here returns the view made
             * for pay_password_normal_item. That layout's root must be a TextView, or the cast
             * fails.
             */
            private final TextView textView = (TextView) getItemView();

            private NormalKeyHolder() {
                super(R.layout.pay_password_normal_item);
            }

            @Override
            public void bind(int position) {
                // Shows the KEYS entry at this position; for example, position 10 shows "0".
                textView.setText(getItem(position));
            }
        }
    }
}
