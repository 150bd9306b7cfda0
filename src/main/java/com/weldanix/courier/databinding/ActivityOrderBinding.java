package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.weldanix.courier.R;
import com.weldanix.courier.ui.SlideView;
import org.maplibre.android.maps.MapView;

/** View binding for layout/activity_order.xml. */
public final class ActivityOrderBinding implements ViewBinding {
    private final View rootView;
    public final MaterialToolbar toolbar;
    public final MapView map;
    public final TextView headline;
    public final TextView pickupName;
    public final TextView pickupAddress;
    public final Button btnCallPickup;
    public final Button btnNavPickup;
    public final TextView dropoffName;
    public final TextView dropoffAddress;
    public final Button btnCallDropoff;
    public final Button btnNavDropoff;
    public final TextView parcel;
    public final TextView cash;
    public final SlideView slide;
    public final LinearLayout deliverBox;
    public final Button btnCode;
    public final Button btnPhoto;
    public final LinearLayout doneBox;
    public final TextView doneText;
    public final Button btnClose;

    private ActivityOrderBinding(View rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        map = rootView.findViewById(R.id.map);
        headline = rootView.findViewById(R.id.headline);
        pickupName = rootView.findViewById(R.id.pickupName);
        pickupAddress = rootView.findViewById(R.id.pickupAddress);
        btnCallPickup = rootView.findViewById(R.id.btnCallPickup);
        btnNavPickup = rootView.findViewById(R.id.btnNavPickup);
        dropoffName = rootView.findViewById(R.id.dropoffName);
        dropoffAddress = rootView.findViewById(R.id.dropoffAddress);
        btnCallDropoff = rootView.findViewById(R.id.btnCallDropoff);
        btnNavDropoff = rootView.findViewById(R.id.btnNavDropoff);
        parcel = rootView.findViewById(R.id.parcel);
        cash = rootView.findViewById(R.id.cash);
        slide = rootView.findViewById(R.id.slide);
        deliverBox = rootView.findViewById(R.id.deliverBox);
        btnCode = rootView.findViewById(R.id.btnCode);
        btnPhoto = rootView.findViewById(R.id.btnPhoto);
        doneBox = rootView.findViewById(R.id.doneBox);
        doneText = rootView.findViewById(R.id.doneText);
        btnClose = rootView.findViewById(R.id.btnClose);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityOrderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityOrderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_order, parent, false);
        if (attachToParent) parent.addView(root);
        return new ActivityOrderBinding(root);
    }
}
