package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.weldanix.courier.R;

/** View binding for layout/row_order.xml. */
public final class RowOrderBinding implements ViewBinding {
    private final View rootView;
    public final TextView title, route, meta, price, status;

    private RowOrderBinding(View root) {
        rootView = root;
        title = root.findViewById(R.id.title);
        route = root.findViewById(R.id.route);
        meta = root.findViewById(R.id.meta);
        price = root.findViewById(R.id.price);
        status = root.findViewById(R.id.status);
    }

    @Override public View getRoot() { return rootView; }

    public static RowOrderBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static RowOrderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_order, parent, false);
        if (attachToParent) parent.addView(root);
        return new RowOrderBinding(root);
    }
}
