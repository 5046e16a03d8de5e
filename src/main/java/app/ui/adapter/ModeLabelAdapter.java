/*
 * Shows a row of string labels with at most one marked as selected; the mark highlights both the
 * label text and an underline view. selectedPosition survives rebinding, so bind restores the
 * highlight on whichever view shows that position. selectedView holds the row view that is
 * highlighted now, so selectPosition can clear it directly without refreshing the whole list.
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

public final class ModeLabelAdapter extends BaseListAdapter<String>{
	/**
	 * -1 means nothing is selected. bind compares each position against this value.
	 */
	private int selectedPosition = -1;
	private View selectedView;
	public ModeLabelAdapter(@NonNull Context context) {
		super(context);
	}

	@NonNull
	@Override
	public ModeLabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ModeLabelViewHolder();
	}

	@Override
	public long getItemId(int position) {
		// Equal label strings get the same id.
		return getData().get(position).hashCode();
	}
	public void selectPosition(int position){
		selectedPosition = position;
		// Only a holder laid out at that position can be updated directly. If there is none, the
		// new position still takes effect at its next bind.
		ModeLabelViewHolder viewHolder = (ModeLabelViewHolder) getRecyclerView().findViewHolderForLayoutPosition(position);
		if(viewHolder == null){
			return;
		}
		// The old highlight is cleared unless the target row is the same view that already holds
		// it.
		if(selectedView != null && viewHolder.itemView != selectedView){
			selectedView.findViewById(R.id.tv_label).setSelected(false);
			selectedView.findViewById(com.hjq.shape.R.id.line).setSelected(false);
		}
		viewHolder.labelText.setSelected(true);
		viewHolder.lineView.setSelected(true);
		selectedView = viewHolder.itemView;
	}
	public final class ModeLabelViewHolder extends BaseViewHolder2 {
		private final TextView labelText;
		private final ImageView lineView;
		{
			labelText = findViewById(R.id.tv_label);
			lineView = findViewById(com.hjq.shape.R.id.line);
		}

		private ModeLabelViewHolder() {
			super(R.layout.item_mode);
		}

		@Override
		public void bind(int position) {
			String label = getItem(position);
			labelText.setText(label);
			if(selectedPosition == position){
				labelText.setSelected(true);
				lineView.setSelected(true);
				// Storing itemView here keeps selectedView pointing at the recycled view that now
				// shows the selected label.
				selectedView = itemView;
			}else {
				labelText.setSelected(false);
				lineView.setSelected(false);
			}
		}
	}
}
