/*
 * Specializes SceneTaskAdapter for the private-scene editor. It turns off the footer and inflates
 * its own header layout, and leaves every other view type and all binding to the parent class.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.SceneDetailBean;
import com.elravo.phone.R;
import com.elravo.phone.ui.activity.EditScenePrivateActivity;

/**
 * 新建场景或编辑场景界面
 */
public class EditPrivateSceneAdapter extends SceneTaskAdapter {
    public EditPrivateSceneAdapter(EditScenePrivateActivity activity, SceneDetailBean sceneDetailBean2) {
        super(activity, sceneDetailBean2);
        // Assigned after super(...), so this value replaces whatever the parent constructor left
        // in showFooter.
        showFooter = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeHeader) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_private_scene_top, parent,
                    false);
            // The header holder keeps no view references, so nothing in this header is bound per
            // position.
            return new PrivateTopViewHolder(itemView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public class PrivateTopViewHolder extends RecyclerView.ViewHolder {

        public PrivateTopViewHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
        }
    }

}
