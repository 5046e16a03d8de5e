/*
 * Lists scenes with optional single- or multi-choice selection, stored by scene serial number in
 * an insertion-ordered map. setScenes keeps the full list and a favourites list computed from it
 * at that moment; onlySeeCommon decides which one setData receives. In select mode each row shows
 * a checkbox and multi-choice can be capped by maxSelectCount; otherwise rows show a settings view
 * and clicks go to the base handler. A single-choice change redraws the old row with the
 * "updateSingleSelect" payload, which onBindViewHolder handles by touching only the checkbox.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.base.BaseRecyclerAdapter;
import app.data.store.RoomDBManager;
import app.base.BaseListAdapter;

import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.widget.SimpleAnimationDraweeView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SceneSelectAdapter extends BaseListAdapter<SceneBean> {
    /**
     * Select mode is on by default, set in the constructor.
     */
    private boolean selectAct;
    private boolean singleSelect;
    /**
     * Zero or a negative value means no cap on multi-choice selection.
     */
    private int maxSelectCount;
    private boolean showFloorRoom = false;
    private boolean onlySeeCommon = false;
    private boolean showSettingButton = true;
    private List<SceneBean> scenes;
    /**
     * Computed once in setScenes; later favourite changes made through updateScene do not refresh
     * it.
     */
    private List<SceneBean> commonScenes;
    private Map<String, SceneBean> selectedMap = new LinkedHashMap<>();

    public SceneSelectAdapter(Context context) {
        super(context);
        selectAct = true;
        singleSelect = false;
    }

    /**
     * Reads scenes, so setScenes must have run first.
     */
    private List<SceneBean> getFavouriteScenes() {
        List<SceneBean> commonScenes = new ArrayList<>();
        for (SceneBean bean : scenes) {
            if (bean.getIsFavourite()) {
                commonScenes.add(bean);
            }
        }
        return commonScenes;
    }

    public void selectAll(boolean isSelect) {
        if (isSelect) {
            // Selects only the shown rows; deselecting clears everything.
            List<SceneBean> beans = getData();
            for (SceneBean bean : beans) {
                selectedMap.put(bean.getSceneSerialNo(), bean);
            }
        } else {
            selectedMap.clear();
        }
        notifyDataSetChanged();
    }

    public void selectScenes(List<SceneBean> scenes) {
        // Replaces the whole selection; scenes not present in the list are still stored.
        selectedMap.clear();
        for (SceneBean scene : scenes) {
            selectedMap.put(scene.getSceneSerialNo(), scene);
        }
        notifyDataSetChanged();
    }

    public void selectBySerialNos(List<String> serialNos) {
        // The selection is cleared in every case, but a redraw happens only when there were
        // serials and a non-empty list to match.
        selectedMap.clear();
        if (serialNos != null && getData() != null && getData().size() > 0) {
            for (String serialNo : serialNos) {
                for (SceneBean bean : getData()) {
                    if (bean.getSceneSerialNo().equals(serialNo)) {
                        selectedMap.put(serialNo, bean);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void clearSelected() {
        // No redraw; visible boxes keep their state until rebound.
        selectedMap.clear();
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the scene's own id rather than its position.
        SceneBean deviceBean = getData().get(position);
        return deviceBean.getId();
    }


    public List<SceneBean> getScenes() {
        return scenes;
    }

    public ArrayList<SceneBean> getSelectedScenes() {
        ArrayList<SceneBean> result = new ArrayList<>();
        Set<String> idSet = selectedMap.keySet();
        for (String id : idSet) {
            result.add(selectedMap.get(id));
        }
        return result;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerAdapter<?>.BaseViewHolder2 holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is examined; a non-empty list without the known payload leaves
        // the row untouched.
        if (payloads != null && payloads.size() > 0) {
            // partial refresh: only the check state changes in single-select mode
            Object payload = payloads.get(0);
            if ("updateSingleSelect".equals(payload)) {
                SceneBean item = getItem(position);
                if (selectedMap.get(item.getSceneSerialNo()) != null) {
                    ((SceneViewHolder) holder).checkBox.setChecked(true);
                } else {
                    ((SceneViewHolder) holder).checkBox.setChecked(false);
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SceneViewHolder();
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * Before setScenes only the flag is stored; it is applied by the next setScenes.
     */
    public SceneSelectAdapter setOnlySeeCommon(boolean onlySeeCommonly) {
        onlySeeCommon = onlySeeCommonly;
        if (this.scenes != null) {
            if (onlySeeCommonly) {
                setData(commonScenes);
            } else {
                setData(scenes);
            }
        }
        notifyDataSetChanged();
        return this;
    }

    public SceneSelectAdapter setSelectAct(boolean actSelectable) {
        selectAct = actSelectable;
        notifyDataSetChanged();
        return this;
    }

    public SceneSelectAdapter setShowFloorRoom(boolean show) {
        showFloorRoom = show;
        notifyDataSetChanged();
        return this;
    }

    /**
     * No redraw; applies at the next bind.
     */
    public void setShowSettingButton(boolean show) {
        showSettingButton = show;
    }

    public SceneSelectAdapter setSingleSelect(boolean enable) {
        // No redraw; the check drawable changes at the next bind.
        singleSelect = enable;
        return this;
    }

    public final class SceneViewHolder
            extends BaseViewHolder2 {
        private final SimpleAnimationDraweeView iconView;
        private final CheckBox checkBox;
        private final TextView nameView;
        private final TextView roomView;
        private final TextView favouriteView;
        private final View settingView;

        private SceneViewHolder() {
            super(R.layout.manager_scene_item);
            iconView = findViewById(R.id.icon_scene);
            checkBox = findViewById(R.id.checkbox);
            nameView = findViewById(R.id.tv_name);
            roomView = findViewById(R.id.floor_room_name);
            favouriteView = findViewById(R.id.tv_common_flag);
            checkBox.setOnClickListener(this);
            settingView = findViewById(R.id.setting);
        }

        @Override
        public void bind(int position) {
            SceneBean bean = getItem(position);

            itemView.setTag(bean);

            nameView.setText(bean.getName());

            if(selectedMap.get(bean.getSceneSerialNo())!=null){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }

            // Select mode shows the checkbox and hides the settings view; otherwise the reverse.
            if (selectAct) {
                checkBox.setVisibility(View.VISIBLE);
                settingView.setVisibility(View.GONE);
                if (singleSelect) {
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_single_check, 0, 0, 0);
                } else {
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_multiple_check, 0, 0, 0);
                }
            } else {
                checkBox.setVisibility(View.GONE);
                settingView.setVisibility(View.VISIBLE);
            }

            if (bean.getIsFavourite()) {
                favouriteView.setVisibility(View.VISIBLE);
            } else {
                favouriteView.setVisibility(View.GONE);
            }

            if (showFloorRoom) {
                roomView.setVisibility(View.VISIBLE);
                roomView.setText(RoomDBManager.getInstance(getContext()).getRoomDisplayName(bean.getRoomSerialNo()));
            } else {
                roomView.setVisibility(View.GONE);
            }

            String imageUrl = bean.getImage();

            iconView.setImageURI(imageUrl);
            // Applied after the select-mode branch, so a hidden setting button overrides it.
            if (!showSettingButton) {
                settingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Read from the tag set in bind, so it is the scene this row currently shows.
            SceneBean tag = (SceneBean) itemView.getTag();
            if (selectAct) {
                int position = getViewHolderPosition();
                if (position < 0 || position >= getItemCount()) {
                    return;
                }

                if (view == itemView) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
                // Unchecking in single-select mode keeps the item selected, because only a check
                // changes the selection; its box is ticked again.
                if (singleSelect) {
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                    } else {
                        // The map holds at most one entry here, so the loop finds that row, clears
                        // the map and rebinds only its checkbox.
                        for (int i = 0; i < getData().size(); i++) {
                            SceneBean bean = getData().get(i);
                            SceneBean selectedBean = selectedMap.get(bean.getSceneSerialNo());
                            if (selectedBean != null) {
                                selectedMap.clear();
                                notifyItemChanged(i, "updateSingleSelect");
                            }
                        }
                        // Cleared again in case the previous selection is not among the shown
                        // rows.
                        selectedMap.clear();
                        selectedMap.put(tag.getSceneSerialNo(), tag);
                    }
                } else {
                    if (checkBox.isChecked()) {
                        // With a cap of 3 and three scenes already selected, ticking a fourth
                        // reverts its box and leaves the map unchanged.
                        if (maxSelectCount > 0 && selectedMap.size() == maxSelectCount) {
                            checkBox.setChecked(false);
                        } else {
                            selectedMap.put(tag.getSceneSerialNo(), tag);
                        }
                    } else {
                        selectedMap.remove(tag.getSceneSerialNo());
                    }
                }
                // Fires for every handled select-mode click, including a refused tick past the
                // cap.
                if (getItemChildClickListeners() != null) {
                    BaseRecyclerAdapter.OnItemChildClickListener listener = getItemChildClickListeners().get(checkBox.getId());
                    if (listener != null) {
                        listener.onChildClick(getRecyclerView(), checkBox, position);
                    }
                }
            } else {
                super.onClick(view);
            }
        }
    }

    public void setScenes(List<SceneBean> scenes) {
        this.scenes = scenes;
        // Favourites are derived once here from the new full list.
        commonScenes = getFavouriteScenes();
        if (onlySeeCommon) {
            setData(commonScenes);
        } else {
            setData(this.scenes);
        }
    }

    /**
     * The loop starts at index 0, so every row can be updated.
     */
    public void updateScene(SceneBean scene) {
        for (int i = 0; i < getData().size(); i++) {
            SceneBean bean = getData().get(i);
            if (!TextUtils.isEmpty(bean.getSceneSerialNo()) && bean.getSceneSerialNo().equals(scene.getSceneSerialNo())) {
                // Only image, name, favourite flag and room are compared; the first matching row
                // is replaced and redrawn, and rows with an empty serial never match.
                if (!bean.getImage().equals(scene.getImage())
                        || !bean.getName().equals(scene.getName())
                        || bean.getIsFavourite() != scene.getIsFavourite()
                        || !bean.getRoomSerialNo().equals(scene.getRoomSerialNo())) {
                    getData().set(i, scene);
                    notifyItemChanged(i);
                }
                break;
            }
        }
    }
}
