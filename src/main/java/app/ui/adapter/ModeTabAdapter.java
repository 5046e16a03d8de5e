/*
 * Shows string tabs with at most one highlighted, marking both the label and an underline view.
 * The selected position is kept so that bind can restore the highlight. selectedView tracks the
 * highlighted row view so selectPosition can move the highlight without a full refresh. bind also
 * drops selectedView when that view is recycled for another position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.phone.R;

import app.base.BaseListAdapter;

public final class ModeTabAdapter extends BaseListAdapter<String>{
	private int selectedPosition = -1;
	private View selectedView;
	public ModeTabAdapter(@NonNull Context context) {
		super(context);
	}

	@NonNull
	@Override
	public ModeTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ModeTabViewHolder();
	}

	@Override
	public long getItemId(int position) {
		// Equal tab strings get the same id.
		return getData().get(position).hashCode();
	}
	public void selectPosition(int position){
		selectedPosition = position;
		ModeTabViewHolder viewHolder = (ModeTabViewHolder) getRecyclerView().findViewHolderForLayoutPosition(position);
		if(viewHolder == null){
			return;
		}
		// Selecting the row that is already highlighted does nothing. Otherwise the new row is
		// highlighted first and the old row is cleared afterwards.
		if(viewHolder.itemView != selectedView){
			viewHolder.labelText.setSelected(true);
			viewHolder.lineView.setSelected(true);
			if(selectedView != null){
				selectedView.findViewById(R.id.tv_label).setSelected(false);
				selectedView.findViewById(com.hjq.shape.R.id.line).setSelected(false);
			}
			selectedView = viewHolder.itemView;
		}
	}
	public final class ModeTabViewHolder extends BaseViewHolder2 {
		private final TextView labelText;
		private final ImageView lineView;
		{
			labelText = findViewById(R.id.tv_label);
			lineView = findViewById(com.hjq.shape.R.id.line);
		}

		private ModeTabViewHolder() {
			super(R.layout.item_mode);
		}

		@Override
		public void bind(int position) {
			String label = getItem(position);
			labelText.setText(label);
			if(selectedPosition == position){
				labelText.setSelected(true);
				lineView.setSelected(true);
				selectedView = itemView;
			}else {
				labelText.setSelected(false);
				lineView.setSelected(false);
				// A recycled view that held the highlight but now shows another position is
				// forgotten. Without this, a later selectPosition would clear a row that is not
				// selected.
				if(selectedView == itemView){
					selectedView = null;
				}
			}
		}
	}
}
