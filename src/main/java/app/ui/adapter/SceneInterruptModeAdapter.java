package app.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.SceneInterruptModeBean;
import com.elravo.phone.R;

import app.base.BaseListAdapter;

/**
 * A scene's interrupt rules, one row each: the scene and the sub-scene that interrupts it.
 */
public final class SceneInterruptModeAdapter extends BaseListAdapter<SceneInterruptModeBean.InterruptSceneBean> {

    public SceneInterruptModeAdapter(Context context, SceneInterruptModeBean interruptMode) {
        super(context);
        setData(interruptMode.getRules());
    }

    @NonNull
    @Override
    public RuleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RuleViewHolder();
    }

    public final class RuleViewHolder extends BaseViewHolder2 {

        private final TextView label;

        private RuleViewHolder() {
            super(new TextView(getContext()));
            label = (TextView) getItemView();
            int padding = (int) getResources().getDimension(R.dimen.dp_12);
            label.setPadding(padding, padding, padding, padding);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_16));
        }

        @Override
        public void bind(int position) {
            SceneInterruptModeBean.InterruptSceneBean rule = getItem(position);
            label.setText(rule.getSceneName() + " → " + rule.getSubSceneName());
        }
    }
}
