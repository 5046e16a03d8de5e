/*
 * Shows a bottom popup listing terminals, one checkbox each, and reports the chosen ones when the
 * save button is pressed. At creation, initData marks every terminal whose push flag is set as
 * checked and preselected, then binds the list to the RecyclerView. Two stores are kept.
 * checkStates, keyed by adapter position, restores each checkbox when a row is bound.
 * selectedTerminals and each item's push flag are updated from checkbox clicks, and the listener
 * receives selectedTerminals.
 */
package com.elravo.phone.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.api.entity.UserPushSetsBean;
import com.elravo.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomTerminalsDialog extends BottomPopupView {

    public interface TerminalsSelectListener {
        void onSelected(List<UserPushSetsBean.UserPushSets.Terminals> terminals);
    }

    private TerminalsSelectListener dialogListener;
    /**
     * Kept by reference; clicks in the adapter call setPush on these same items, so the caller's
     * objects change as the user toggles rows.
     */
    private List<UserPushSetsBean.UserPushSets.Terminals> terminals;
    private RecyclerView recyclerView;
    /**
     * Starts with the items whose push flag was set, then gains or loses an item on each checkbox
     * click.
     */
    private List<UserPushSetsBean.UserPushSets.Terminals> selectedTerminals = new ArrayList<>();
    /**
     * Has an entry for every index after initData; onBindViewHolder unboxes get(position), so a
     * bound position without an entry would throw.
     */
    private Map<Integer, Boolean> checkStates = new HashMap<>();

    public BottomTerminalsDialog(@NonNull Context context, List<UserPushSetsBean.UserPushSets.Terminals> terminals) {
        super(context);
        this.terminals = terminals;
    }

    public void setDialogClickListener(@Nullable TerminalsSelectListener dialogListener) {
        this.dialogListener = dialogListener;
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_terminals;
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.rv_terminals);

        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    // Hands over the live list itself, not a copy; with no listener set the press
                    // does nothing.
                    dialogListener.onSelected(selectedTerminals);
                }
            }
        });
        // Runs after recyclerView is looked up, since initData sets its adapter.
        initData();
    }

    private void initData() {

        // For push flags true, false, true this yields checkStates {0=true, 1=false, 2=true} and
        // selectedTerminals holding items 0 and 2.
        for (int i = 0; i < terminals.size(); i++) {
            if (terminals.get(i).isPush()) {
                checkStates.put(i, true);
                selectedTerminals.add(terminals.get(i));
            } else {
                checkStates.put(i, false);
            }
        }

        TerminalsAdapter terminalsAdapter = new TerminalsAdapter(terminals);
        recyclerView.setAdapter(terminalsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public class TerminalsAdapter extends BaseQuickAdapter<UserPushSetsBean.UserPushSets.Terminals, BaseViewHolder> {

        public TerminalsAdapter(@Nullable List<UserPushSetsBean.UserPushSets.Terminals> data) {
            super(R.layout.item_terminals, data);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The base call runs convert, so the row text and click listener are set before the
            // checked state below is restored.
            super.onBindViewHolder(holder, position);
            // 设置CheckBox的状态
            CheckBox checkBox = holder.getView(R.id.check);
            // Removed first so that restoring a recycled checkbox with setChecked does not fire
            // the listener left from its previous row and overwrite that row's entry.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checkStates.get(position));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Records the state under the position captured at this bind.
                    checkStates.put(position, isChecked);
                }
            });
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, UserPushSetsBean.UserPushSets.Terminals item) {
            holder.setText(R.id.terminal_name, item.getTerminalName());
            CheckBox checkBox = holder.getView(R.id.check);
            // A click listener rather than a checked-change listener, so only user taps touch the
            // push flag and selectedTerminals, not the setChecked calls made while binding.
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CompoundButton toggles before calling click listeners, so isChecked here is
                    // already the new state.
                    if (checkBox.isChecked()) {
                        item.setPush(true);
                        selectedTerminals.add(item);
                    } else {
                        item.setPush(false);
                        selectedTerminals.remove(item);
                    }
                }
            });

        }
    }


}
