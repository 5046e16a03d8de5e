/*
 * Shows scenes as tiles, each a quarter of the width given to the constructor, with name, icon
 * image and, optionally, the scene's room display name looked up through RoomDBManager. Tapping a
 * tile reads its position from the view tag and opens a ScenePopup anchored on the tile for that
 * scene's serial number. The popup is created on the first tap and reused for every later one.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.RoomDBManager;

import app.base.BaseListAdapter;
import app.popup.ScenePopup;

import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.widget.SimpleAnimationDraweeView;

public final class SceneAdapter extends BaseListAdapter<SceneBean> {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the adapter position written in bind, so it matches the last binding
            // of this tile.
            int position = (int) v.getTag();
            SceneBean sceneBean = getData().get(position);
            if (actionMenu == null) {
                actionMenu = new ScenePopup(getContext());
            }
            actionMenu.show(v, sceneBean.getSceneSerialNo());
        }
    };

    private int totalWidth;
    private Handler handler;
    private boolean showFloorRoom;

    private ScenePopup actionMenu;

    public SceneAdapter(Context context, int totalWidth, boolean showFloorRoom) {
        super(context);
        this.totalWidth = totalWidth;
        this.showFloorRoom = showFloorRoom;
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SceneViewHolder();
    }


    public final class SceneViewHolder extends BaseViewHolder2 {

        private final SimpleAnimationDraweeView sceneIcon;
        private final TextView sceneNameView;
        private final TextView floorRoomView;

        private SceneViewHolder() {
            super(R.layout.home_scene_item);
            sceneIcon = findViewById(R.id.icon_scene);
            sceneNameView = findViewById(R.id.tv_scene_name);
            floorRoomView = findViewById(R.id.tv_floor_room);
            itemView.setOnClickListener(clickListener);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Set once per holder because it does not depend on the item; for example a totalWidth
            // of 1080 gives 270 pixels, and the cast drops any fraction.
            layoutParams.width = (int) (totalWidth / 4f);
        }


        @Override
        public void bind(int postion) {
            SceneBean sceneBean = getItem(postion);
            sceneNameView.setText(sceneBean.getName());
            if (showFloorRoom) {
                floorRoomView.setVisibility(View.VISIBLE);
                // The room name is looked up by serial number on every bind.
                floorRoomView.setText(RoomDBManager.getInstance(getContext()).getRoomDisplayName(sceneBean.getRoomSerialNo()));
            } else {
                floorRoomView.setVisibility(View.GONE);
            }
            String image = sceneBean.getImage();
            sceneIcon.setImageURI(image);
            itemView.setTag(postion);
            itemView.setEnabled(true);
        }

    }


}
