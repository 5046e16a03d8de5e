/*
 * Lists floors as selectable text tabs and tracks one selected floor. Selection is set either from
 * outside through selectFloor, which redraws the list, or by tapping a row, whose click handler
 * takes the floor from the view tag and redraws. bind compares each floor's serial number with the
 * selected one. A match is drawn larger, bold and fully opaque; any other floor is drawn smaller,
 * regular and faded to 0.6. Two special serial numbers get no leading icon.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import com.elravo.api.entity.FloorBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public final class FloorAdapter extends BaseListAdapter<FloorBean> {

    /**
     * Starts as null, so no row is highlighted until a floor is chosen.
     */
    private FloorBean selectedFloor = null;

    public FloorAdapter(Context context){
        super(context);
    }

    /**
     * A null floor is ignored, leaving both the current selection and the list as they were.
     */
    public void selectFloor(FloorBean floor) {
        if (floor != null) {
            setSelectedFloor(floor);
            notifyDataSetChanged();
        }
    }

    public FloorBean getSelectedFloor() {
        return selectedFloor;
    }

    /**
     * Null is ignored, so once a floor is set this method can only replace the selection, never
     * clear it.
     */
    public void setSelectedFloor(FloorBean selectedFloor) {
        if (selectedFloor != null) {
            this.selectedFloor =  selectedFloor;
        }

    }

    @NonNull
    @Override
    public FloorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FloorViewHolder();
    }

    public final class FloorViewHolder extends BaseViewHolder2 {

        private final TextView floorNameView;

        private FloorViewHolder() {
            super(R.layout.home_floor_item);
            floorNameView = (TextView) findViewById(R.id.tv_floor_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A row that is already selected ignores further taps, so repeat taps neither refresh
            // the list nor reach the base click handling.
            if (view.isSelected()) {
                return;
            }
            view.setSelected(!view.isSelected());
            // The tag is read from the clicked view, but bind() sets the tag on floorNameView; the
            // two match only if the item view is that TextView.
            FloorBean rec  = (FloorBean) view.getTag();
            selectedFloor = rec;
            notifyDataSetChanged();
            // The base handler runs only after selectedFloor has been updated and the redraw
            // requested.
            super.onClick(view);

        }

        @Override
        public void bind(int position) {
            FloorBean rec =  getItem(position);
            floorNameView.setText(rec.getFloorName());
            floorNameView.setTag(rec);
            // The favourite and common entries have their compound drawables removed. Every other
            // floor gets the themed floor icon on the left.
            if ("favourite".equals(rec.getFloorSerialNo()) || "common".equals(rec.getFloorSerialNo())){
                floorNameView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            } else {
                floorNameView.setCompoundDrawablesWithIntrinsicBounds(AppApplication.getInstance().getThemeDrawable(R.attr.icon_home_floor), null, null, null);
            }
            // Matching is by serial number, not object identity, so a selected floor taken from a
            // fresh list still highlights the equal row.
            if(getSelectedFloor()!=null && getSelectedFloor().getFloorSerialNo().equals(rec.getFloorSerialNo())) {
                floorNameView.setSelected(true);
                floorNameView.setAlpha(1);
                floorNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_18));
                floorNameView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                floorNameView.setSelected(false);
                floorNameView.setAlpha(0.6f);
                floorNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_16));
                floorNameView.setTypeface(Typeface.DEFAULT);

            }
        }
    }


}
