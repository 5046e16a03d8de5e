/*
 * Plain fragment whose whole view is the empty_room_layout placeholder, with no data or state of
 * its own.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elravo.phone.R;

public class EmptyRoomFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return getLayoutInflater().inflate(R.layout.empty_room_layout, container, false);
    }

}
