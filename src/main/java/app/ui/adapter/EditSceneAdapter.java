/*
 * Runs the scene create/edit list on top of SceneTaskAdapter, adding a header with the scene's
 * name and icon and a footer with a delete button. Header views are found and first bound when the
 * holder is created. Later, a payload of "updateName" or "updateIcon" reruns only bindName or
 * bindIcon against sceneDetail, and an empty payload list falls back to a full bind in the parent.
 * The three header views all share footerClickListener, so one handler receives those clicks.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.phone.R;
import com.elravo.phone.ui.activity.EditSceneBaseActivity;

import java.util.List;

import app.config.release.AppConfig;
import com.elravo.phone.glide.ImageLoader;

/**
 * 新建场景或编辑场景界面
 */
public class EditSceneAdapter extends SceneTaskAdapter {

    public EditSceneAdapter(EditSceneBaseActivity activity, SceneDetailBean sceneDetailBean2) {
        super(activity, sceneDetailBean2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeHeader) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_scene_intent_top, parent, false);
            return new TopItemViewHolder(itemView);
        }

        if (viewType == typeFooter) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delete_btn, parent, false);
            return new DeleteButtonHolder(itemView);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (!payloads.isEmpty()) {
            // Only the first payload is read, and it is cast to String. A string other than the
            // two cases changes nothing. The holder is cast to TopItemViewHolder, so these
            // payloads are meant for the header position only.
            String updateType= (String) payloads.get(0);
            switch (updateType) {
                case "updateName": {
                   bindName((TopItemViewHolder) holder);
                    break;
                }
                case "updateIcon": {
                   bindIcon((TopItemViewHolder) holder);
                    break;
                }
            }
        }else{
            // With no payloads, a full rebind goes through the two-argument overload, which defers
            // to the parent.
            onBindViewHolder(holder,position);
        }

    }

    private void bindIcon(TopItemViewHolder topItemViewHolder) {
        String imageUrlPart = sceneDetail.getImage();
        String imageUrl;
        // An empty or null image name hides the icon and clears the bar's right text. Otherwise
        // the URL is built from a fixed base path, AppConfig's theme path and the image name plus
        // ".png".
        if (TextUtils.isEmpty(imageUrlPart)) {
            topItemViewHolder.sceneIcon.setVisibility(View.GONE);
            topItemViewHolder.iconBar.setRightText("");
        } else {
            topItemViewHolder.sceneIcon.setVisibility(View.VISIBLE);
            imageUrl = "https://assets.example/" + "production/platform-config/scene/" + AppConfig.getThemePath() + imageUrlPart + ".png";
            ImageLoader.with(activity).load(imageUrl).into(topItemViewHolder.sceneIcon);
            topItemViewHolder.iconBar.getRightView().setText("  ");
        }
    }

    private void bindName(TopItemViewHolder topItemViewHolder) {
        topItemViewHolder.nameBar.setRightText(sceneDetail.getName());
    }

    public class TopItemViewHolder extends RecyclerView.ViewHolder {
        private SettingBar nameBar;
        private SettingBar iconBar;
        private ImageView sceneIcon;

        public TopItemViewHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
            nameBar = itemView.findViewById(R.id.set_name);
            iconBar = itemView.findViewById(R.id.select_icon);
            sceneIcon = itemView.findViewById(R.id.scene_icon);

            // Binding in the constructor shows the current name and icon as soon as the header
            // exists. Later edits reach it through the payload path.
            bindName(this);
            bindIcon(this);

            // The same listener serves the name bar, the icon bar and the icon image, so the
            // handler has to tell them apart by the clicked view.
            nameBar.setOnClickListener(footerClickListener);
            iconBar.setOnClickListener(footerClickListener);
            sceneIcon.setOnClickListener(footerClickListener);
        }
    }
}
