/*
 * A clickable tile that inflates the add-device layout into itself and, when tapped, asks the
 * hosting RoomDeviceActivity to add a device to the room given by roomSerial. The three-argument
 * constructor supplies the room; the layout constructors leave roomSerial null.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.elravo.phone.R;
import com.elravo.phone.ui.activity.RoomDeviceActivity;

public class HomeAddDeviceView extends ClickFrameLayout  {

    private int deviceType;
    public ShapeLinearLayout deviceBackView;

    private String roomSerial;


    public HomeAddDeviceView(Context context) {
        this(context, null);
    }

    public HomeAddDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public HomeAddDeviceView(Context context,int type, String roomSerial) {
        super(context, null);
        this.deviceType = type;
        this.roomSerial = roomSerial;
        initView();
    }


    public int getLayoutId() {
        return R.layout.home_device_add_item;
    }

   public void initView() {
       // With attachToRoot true, inflate returns this view, so the click listener covers the whole
       // tile.
       View  view = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
       deviceBackView = findViewById(R.id.view_device_back);

        view.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                handleClick(HomeAddDeviceView.this);
           }
       });

    }

    /**
     * The context must be a RoomDeviceActivity, or the cast throws ClassCastException.
     */
    private void navigateToAddDevice() {
        ((RoomDeviceActivity)getContext()).addDevice(roomSerial);
    }

    public static void handleClick(HomeAddDeviceView item) {
            item.navigateToAddDevice();
    }

}
