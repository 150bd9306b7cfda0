package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.weldanix.courier.R;

/** View binding for layout/activity_main.xml. */
public final class ActivityMainBinding implements ViewBinding {
    private final View rootView;
    public final SwitchMaterial switchOnline;
    public final FrameLayout container;
    public final BottomNavigationView bottomNav;

    private ActivityMainBinding(View root) {
        rootView = root;
        switchOnline = root.findViewById(R.id.switchOnline);
        container = root.findViewById(R.id.container);
        bottomNav = root.findViewById(R.id.bottomNav);
    }

    @Override public View getRoot() { return rootView; }

    public static ActivityMainBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) parent.addView(root);
        return new ActivityMainBinding(root);
    }
}
