package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.weldanix.courier.R;

/** View binding for layout/fragment_deliveries.xml. */
public final class FragmentDeliveriesBinding implements ViewBinding {
    private final View rootView;
    public final SwipeRefreshLayout swipe;
    public final RecyclerView list;
    public final TextView empty;

    private FragmentDeliveriesBinding(View root) {
        rootView = root;
        swipe = root.findViewById(R.id.swipe);
        list = root.findViewById(R.id.list);
        empty = root.findViewById(R.id.empty);
    }

    @Override public View getRoot() { return rootView; }

    public static FragmentDeliveriesBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FragmentDeliveriesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_deliveries, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentDeliveriesBinding(root);
    }
}
