package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.weldanix.courier.R;

/** View binding for layout/fragment_profile.xml. */
public final class FragmentProfileBinding implements ViewBinding {
    private final View rootView;
    public final TextView name, phone, rating, vehicle, docs, support;
    public final Button btnLogout;

    private FragmentProfileBinding(View root) {
        rootView = root;
        name = root.findViewById(R.id.name);
        phone = root.findViewById(R.id.phone);
        rating = root.findViewById(R.id.rating);
        vehicle = root.findViewById(R.id.vehicle);
        docs = root.findViewById(R.id.docs);
        support = root.findViewById(R.id.support);
        btnLogout = root.findViewById(R.id.btnLogout);
    }

    @Override public View getRoot() { return rootView; }

    public static FragmentProfileBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentProfileBinding(root);
    }
}
