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
    public final TextView title;
    public final TextView route;
    public final TextView meta;
    public final TextView price;
    public final TextView status;

    private RowOrderBinding(View rootView) {
        this.rootView = rootView;
        title = rootView.findViewById(R.id.title);
        route = rootView.findViewById(R.id.route);
        meta = rootView.findViewById(R.id.meta);
        price = rootView.findViewById(R.id.price);
        status = rootView.findViewById(R.id.status);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static RowOrderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RowOrderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_order, parent, false);
        if (attachToParent) parent.addView(root);
        return new RowOrderBinding(root);
    }
}
