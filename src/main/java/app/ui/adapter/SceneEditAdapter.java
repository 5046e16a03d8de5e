/*
 * Adapts the scene task list for editing by adding a header row and a footer delete button; every
 * other view type is created by the parent. The header shows the scene's name, icon, room and
 * favourite switch. Its fields are filled once, when its holder is created, from the inherited
 * sceneDetail. All of its controls share the inherited footerClickListener. Later changes reach
 * the header through payload rebinds: a string payload picks the single field to refresh, and an
 * empty payload list falls back to the ordinary full bind.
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
import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.phone.R;
import com.elravo.phone.ui.activity.EditSceneActivityNew;
import com.elravo.phone.widget.SimpleAnimationDraweeView;

import java.util.List;

import app.data.store.RoomDBManager;

public class SceneEditAdapter extends SceneTaskAdapter {

    public SceneEditAdapter(EditSceneActivityNew activityNew, SceneDetailBean sceneDetail) {
        super(activityNew, sceneDetail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // typeHeader and typeFooter are inherited view type values. Any other type is passed to
        // the parent.
        if (viewType == typeHeader) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_edit_scene_top, viewGroup, false);
            viewHolder = new TopItemViewHolder(view);
        } else if (viewType == typeFooter) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_delete_btn, viewGroup, false);
            viewHolder = new DeleteButtonHolder(view);
        } else {
            viewHolder = super.onCreateViewHolder(viewGroup, viewType);
        }
        return viewHolder;
    }

    public class TopItemViewHolder extends RecyclerView.ViewHolder {
        private SettingBar nameBar;
        private SimpleAnimationDraweeView sceneIcon;
        private SettingBar iconBar;
        private SettingBar roomBar;
        private SwitchButton favouriteSwitch;
        private ImageView moreButton;

        public TopItemViewHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
            nameBar = itemView.findViewById(R.id.set_name);
            iconBar = itemView.findViewById(R.id.select_icon);
            sceneIcon = itemView.findViewById(R.id.scene_icon);
            roomBar = itemView.findViewById(R.id.select_room);
            favouriteSwitch = itemView.findViewById(R.id.frequently_switch);
            moreButton = itemView.findViewById(R.id.btn_scene_condition_setting_more);
            // The header is bound here instead of in a bind call, so a new holder shows the
            // current scene values as soon as it exists. After that, only payload rebinds update
            // it.
            bindName(this);
            bindIcon(this);
            bindRoom(this);
            bindFavourite(this);
            // One listener serves all six controls, so it can only tell them apart by the clicked
            // view.
            nameBar.setOnClickListener(footerClickListener);
            iconBar.setOnClickListener(footerClickListener);
            sceneIcon.setOnClickListener(footerClickListener);
            roomBar.setOnClickListener(footerClickListener);
            favouriteSwitch.setOnClickListener(footerClickListener);
            moreButton.setOnClickListener(footerClickListener);
        }
    }

    private void bindFavourite(TopItemViewHolder topItemViewHolder) {
        topItemViewHolder.favouriteSwitch.setChecked(sceneDetail.getFavourite());
    }

    private void bindIcon(TopItemViewHolder topItemViewHolder) {
        String img = sceneDetail.getImage();
        // An empty or null image hides the icon and clears the right text. With an image, the icon
        // is shown and the right text is set to blank spaces.
        if (TextUtils.isEmpty(img)) {
            topItemViewHolder.sceneIcon.setVisibility(View.GONE);
            topItemViewHolder.iconBar.setRightText("");
        } else {
            topItemViewHolder.sceneIcon.setVisibility(View.VISIBLE);
            topItemViewHolder.sceneIcon.setImageURI(img);
            topItemViewHolder.iconBar.getRightView().setText("  ");
        }
    }

    private void bindName(TopItemViewHolder topItemViewHolder) {
        // Only a null name shows the not-set text; an empty name is shown as it is.
        if (sceneDetail.getName() == null) {
            topItemViewHolder.nameBar.setRightText(R.string.not_set);
        } else {
            topItemViewHolder.nameBar.setRightText(sceneDetail.getName());
        }
    }

    private void bindRoom(TopItemViewHolder topItemViewHolder) {
        // The room's display name is looked up in the local room store by the scene's room serial
        // number, then shown as returned.
        String roomCode = RoomDBManager.getInstance(activity)
                .getRoomDisplayName(sceneDetail.getRoomSerialNo());
        topItemViewHolder.roomBar.setRightText(roomCode);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // An empty payload list means a full rebind through the two-argument onBindViewHolder.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            // partial refresh of the top item
            switch ((String) payloads.get(0)) {
                // Only the first payload is read. It is cast to String and the holder to
                // TopItemViewHolder, so payloads must be sent only for the header position and
                // must be one of these three strings. Any other string changes nothing.
                case "updateName":
                    bindName((TopItemViewHolder) holder);
                    break;
                case "updateIcon":
                    bindIcon((TopItemViewHolder) holder);
                    break;
                case "updateRoom":
                    bindRoom((TopItemViewHolder) holder);
                    break;

            }

        }


    }

}
