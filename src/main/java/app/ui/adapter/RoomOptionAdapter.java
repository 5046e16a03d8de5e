/*
 * Shows rooms as a list of options; the selected room's row is marked selected and drawn in bold.
 * The selection is held as the RoomBean itself and matched with equals during bind. Clicking an
 * unselected row reads that row's room from the view tag, stores it, refreshes every row, and then
 * passes the click to the base handler.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;

import app.base.BaseListAdapter;

public final class RoomOptionAdapter extends BaseListAdapter<RoomBean> {
	private RoomBean selectedRoom = null;
	/**
	 * A null room is ignored and the previous selection stays.
	 */
	public void selectRoom(RoomBean roomBean){
		if(roomBean != null){
			selectedRoom = roomBean;
			notifyDataSetChanged();
		}
	}

	/**
	 * Sets the selection like selectRoom but without a refresh, so rows change only when they are
	 * next bound. Null is ignored.
	 */
	public void setRoomSilently(RoomBean roomBean){
		if(roomBean != null){
			selectedRoom = roomBean;
		}
	}

	public RoomBean getCurrentRoom(){
		return selectedRoom;
	}

	public RoomOptionAdapter(Context context) {
		super(context);
	}

	@NonNull
	@Override
	public RoomOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new RoomOptionViewHolder();
	}

	public final class RoomOptionViewHolder extends BaseViewHolder2 {

		private final TextView optionText;

		{
			optionText = findViewById(R.id.tv_option);
			// The holder itself handles clicks on the whole row.
			itemView.setOnClickListener(this);
		}

		private RoomOptionViewHolder() {
			super(R.layout.attach_option_item);
		}

		@Override
		public void bind(int position) {
			final RoomBean item = getItem(position);
			optionText.setText(item.getRoomName());
			// The tag carries the bound room, so onClick can read the room without looking up a
			// position.
			itemView.setTag(item);
			// No row is shown as selected until selectedRoom has been set.
			if(selectedRoom != null && selectedRoom.equals(getItem(position))){
				itemView.setSelected(true);
				optionText.setTypeface(Typeface.DEFAULT_BOLD);
			}else {
				itemView.setSelected(false);
				optionText.setTypeface(Typeface.DEFAULT);
			}
		}

		@Override
		public void onClick(View v) {
			// Clicking the row that is already selected does nothing and never reaches the base
			// handler.
			if(v.isSelected()){
				return;
			}
			v.setSelected(!v.isSelected());
			selectedRoom = (RoomBean) v.getTag();
			notifyDataSetChanged();
			// The base handler runs after the selection is updated, so anything it calls that
			// reads getCurrentRoom sees the new room.
			super.onClick(v);
		}
	}
}
