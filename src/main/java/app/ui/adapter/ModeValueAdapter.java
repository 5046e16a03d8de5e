/*
 * Lists device mode values as text items with a top icon, drawn in either a hot style or a cold
 * style. selectedIndex marks the chosen item and is reset to -1 whenever new data arrives. setMode
 * sets the hot style by resolving the selected item's name as a string resource and comparing it
 * with the hot-mode string. bind shows a localized name where one exists, then puts the mode's
 * themed icon into the layer of the compound drawable that matches the selection state.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.entity.DeviceModeValue;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.List;

import app.base.BaseListAdapter;

public final class ModeValueAdapter extends BaseListAdapter<DeviceModeValue> {
	private int selectedIndex = -1;
	/**
	 * Changed only in setMode, and only when isHot is true and data is present. With isHot false,
	 * the previous style stays.
	 */
	private boolean hotMode  = false;
	public ModeValueAdapter(@NonNull Context context) {
		super(context);
	}

	@Override
	public void setData(@Nullable List<DeviceModeValue> data) {
		// Reset before the data is replaced, so the old index does not mark an item in the new
		// list.
		selectedIndex = -1;
		super.setData(data);
	}

	public void clearSelection(){
		selectedIndex = -1;
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public ModeValueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ModeValueViewHolder();
	}
	public void selectIndex(int index){
		selectedIndex = index;
		notifyDataSetChanged();
	}
	public void setMode(boolean isHot, int index){
		selectedIndex = index;
		if(isHot && getData() != null && selectedIndex < getData().size()){
			final DeviceModeValue deviceModeValue = getData().get(selectedIndex);
			// getIdentifier returns 0 when no string has that name. 0 never equals the hot
			// string's id, so hotMode becomes false.
			int resId = getResources().getIdentifier(deviceModeValue.getName(), "string", getContext().getPackageName());
			hotMode = resId == R.string.Air_Mode_Hot;
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Equal mode values get the same id.
		return getData().get(position).hashCode();
	}

	public final class ModeValueViewHolder extends BaseViewHolder2 {

		@Override
		public void bind(int position) {
			DeviceModeValue item = getItem(position);
			// The item view itself is cast to TextView, so the root of item_mode_value must be a
			// TextView.
			TextView v = (TextView) itemView;
			if(hotMode) {
				v.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.mode_drawable_hot, 0, 0);
				/*刷新颜色*/
				v.setTextColor(AppApplication.getInstance().getThemeColorStateList(R.attr.modeHotTextSelector));

			}else {
				v.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.mode_drawable_clod, 0, 0);
				v.setTextColor(AppApplication.getInstance().getThemeColorStateList(R.attr.modeColdTextSelector));

			}
			if(position == selectedIndex){
				itemView.setSelected(true);
			}else {
				itemView.setSelected(false);
			}
			// A name that matches a string resource shows the localized text; any other name is
			// shown as it is.
			final int resource = getResources().getIdentifier(item.getName(), "string", getContext().getPackageName());
			if(resource == 0){
				v.setText(item.getName());
			}else {
				v.setText(resource);
			}
			int resId = AppApplication.getInstance().getResourceId(item.getImage(), "attr");
			// The unselected icon is the attribute named by the image name with "_close" appended.
			int resId2 = AppApplication.getInstance().getResourceId(item.getImage() + "_close", "attr");
			// put the mode's themed icon into the layer of the current selection state
			Drawable drawable = v.getCompoundDrawables()[1];

			if(drawable instanceof StateListDrawable){
				// setSelected has already run above, so getCurrent returns the state drawable for
				// that state. Only that state's layer is replaced. For example, a selected view
				// gets the resId icon in selected_layer.
				drawable = ((StateListDrawable) drawable).getCurrent();
				if (drawable instanceof LayerDrawable) {
					LayerDrawable layerDrawable = (LayerDrawable) drawable;
					if(v.isSelected()){
						layerDrawable.setDrawableByLayerId(R.id.selected_layer, AppApplication.getInstance().getThemeDrawable(resId));
					}else {
						layerDrawable.setDrawableByLayerId(R.id.unselected_layer, AppApplication.getInstance().getThemeDrawable(resId2));
					}
				}
			}

		}

		private ModeValueViewHolder() {
			super(R.layout.item_mode_value);
		}
	}
}
