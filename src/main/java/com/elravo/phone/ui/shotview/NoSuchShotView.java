/*
 * Placeholder action view that inflates its own layout and has no widgets, listeners or state to
 * refresh.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;

import com.elravo.phone.R;

public class NoSuchShotView extends BaseDeviceActView{

    public NoSuchShotView(Context context){
        super(context);
    }

    @Override
    public void initViews() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.no_such_shot_view;
    }

    @Override
    public void refreshState() {

    }
}
