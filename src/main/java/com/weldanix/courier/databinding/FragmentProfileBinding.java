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
    public final TextView name;
    public final TextView phone;
    public final TextView rating;
    public final TextView vehicle;
    public final TextView docs;
    public final TextView support;
    public final Button btnLogout;

    private FragmentProfileBinding(View rootView) {
        this.rootView = rootView;
        name = rootView.findViewById(R.id.name);
        phone = rootView.findViewById(R.id.phone);
        rating = rootView.findViewById(R.id.rating);
        vehicle = rootView.findViewById(R.id.vehicle);
        docs = rootView.findViewById(R.id.docs);
        support = rootView.findViewById(R.id.support);
        btnLogout = rootView.findViewById(R.id.btnLogout);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentProfileBinding(root);
    }
}
