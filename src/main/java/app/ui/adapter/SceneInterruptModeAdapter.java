/*
 * Shows a scene's interrupt rules as one-line rows. The constructor loads the rules from the given
 * SceneInterruptModeBean once. Each row shows one InterruptSceneBean as the scene name, an arrow
 * and the sub-scene name.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.SceneInterruptModeBean;

import app.base.BaseListAdapter;

/**
 * A scene's interrupt rules, one row each: the scene and the sub-scene that interrupts it.
 */
public final class SceneInterruptModeAdapter extends BaseListAdapter<SceneInterruptModeBean.InterruptSceneBean> {

    public SceneInterruptModeAdapter(Context context, SceneInterruptModeBean interruptMode) {
        super(context);
        // The bean must not be null, and its rules are read only here, at construction.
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
            super(android.R.layout.simple_list_item_1); // Android's one-line row
            label = findViewById(android.R.id.text1);
        }

        @Override
        public void bind(int position) {
            SceneInterruptModeBean.InterruptSceneBean rule = getItem(position);
            // String concatenation shows a null name as "null".
            label.setText(rule.getSceneName() + " → " + rule.getSubSceneName());
        }
    }
}
