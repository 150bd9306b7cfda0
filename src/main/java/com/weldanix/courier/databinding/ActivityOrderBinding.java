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
    public final TextView headline, pickupName, pickupAddress, dropoffName, dropoffAddress, parcel, cash, doneText;
    public final Button btnCallPickup, btnNavPickup, btnCallDropoff, btnNavDropoff, btnCode, btnPhoto, btnClose;
    public final SlideView slide;
    public final LinearLayout deliverBox, doneBox;

    private ActivityOrderBinding(View root) {
        rootView = root;
        toolbar = root.findViewById(R.id.toolbar);
        map = root.findViewById(R.id.map);
        headline = root.findViewById(R.id.headline);
        pickupName = root.findViewById(R.id.pickupName);
        pickupAddress = root.findViewById(R.id.pickupAddress);
        btnCallPickup = root.findViewById(R.id.btnCallPickup);
        btnNavPickup = root.findViewById(R.id.btnNavPickup);
        dropoffName = root.findViewById(R.id.dropoffName);
        dropoffAddress = root.findViewById(R.id.dropoffAddress);
        btnCallDropoff = root.findViewById(R.id.btnCallDropoff);
        btnNavDropoff = root.findViewById(R.id.btnNavDropoff);
        parcel = root.findViewById(R.id.parcel);
        cash = root.findViewById(R.id.cash);
        slide = root.findViewById(R.id.slide);
        deliverBox = root.findViewById(R.id.deliverBox);
        btnCode = root.findViewById(R.id.btnCode);
        btnPhoto = root.findViewById(R.id.btnPhoto);
        doneBox = root.findViewById(R.id.doneBox);
        doneText = root.findViewById(R.id.doneText);
        btnClose = root.findViewById(R.id.btnClose);
    }

    @Override public View getRoot() { return rootView; }

    public static ActivityOrderBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityOrderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_order, parent, false);
        if (attachToParent) parent.addView(root);
        return new ActivityOrderBinding(root);
    }
}
