/*
 * Lists members with a check mark and keeps the chosen ones in selectedMap, keyed by user serial
 * number in insertion order. selectSingle and selectList rebuild the selection from the current
 * data and redraw, so they only pick members already loaded. A tap on a row toggles its mark and
 * updates the map directly.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.elravo.api.entity.MemberBean;
import com.elravo.phone.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 *  描述：勾选接收人
 */

public final class ReceiverAdapter extends BaseListAdapter<MemberBean> {

    private LinkedHashMap<String, MemberBean> selectedMap = new LinkedHashMap<>();

    public ReceiverAdapter(Context context) {
        super(context);
    }

    public void selectSingle(String userSerialNo) {
        selectedMap.clear();
        // Stops at the first member with the serial; if none matches, the selection stays empty.
        for (MemberBean m: getData()) {
            if (m.getUserSerialNo().equals(userSerialNo)) {
                selectedMap.put(userSerialNo, m);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void selectList(List<String> selectedList) {
        selectedMap.clear();
        // A null or empty list clears all marks. The map keeps the order of selectedList, and a
        // repeated serial keeps its first position.
        if (selectedList != null && selectedList.size() > 0) {
            for (String userSerialNo: selectedList) {
                for (MemberBean m: getData()) {
                    if (m.getUserSerialNo().equals(userSerialNo)) {
                        selectedMap.put(userSerialNo, m);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The map itself is returned, not a copy, so changes made through it show in the marks at the
     * next bind.
     */
    public LinkedHashMap getSelectedMap() {
        return selectedMap;
    }

    @NonNull
    @Override
    public ReceiverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReceiverViewHolder();
    }

    public final class ReceiverViewHolder extends BaseViewHolder2 {

        private final TextView nameView;
        private final TextView nicknameView;

        private final TextView checkView;


        private ReceiverViewHolder() {
            super(R.layout.item_push_receiver);
            nameView = findViewById(R.id.tv_receiver_name);
            nicknameView = findViewById(R.id.tv_receiver_nickname);
            checkView = findViewById(R.id.check_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            MemberBean memberBean = getItem(position);
            // The mark is read from the map rather than kept in the recycled view, so a reused
            // holder shows the right state for its member.
            if (selectedMap.get(memberBean.getUserSerialNo()) != null) {
                checkView.setSelected(true);
            } else {
                checkView.setSelected(false);
            }
            nameView.setText(memberBean.getUserNickName());
            nicknameView.setText(memberBean.getMemberNickName());
            itemView.setTag(memberBean);
        }

        @Override
        public void onClick(View view) {
            MemberBean memberBean = (MemberBean) itemView.getTag();
            // The view is toggled first and the map then follows the new state, so the two stay in
            // step.
            checkView.setSelected(!checkView.isSelected());

            if (checkView.isSelected()) {
                selectedMap.put(memberBean.getUserSerialNo(), memberBean);
            } else {
                selectedMap.remove(memberBean.getUserSerialNo());
            }
            super.onClick(view);
        }
    }
}
