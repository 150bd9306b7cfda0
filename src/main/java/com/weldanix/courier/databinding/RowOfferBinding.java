package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.weldanix.courier.R;

/** View binding for layout/row_offer.xml. */
public final class RowOfferBinding implements ViewBinding {
    private final View rootView;
    public final TextView title, route, meta, price;
    public final Button btnDecline, btnAccept;

    private RowOfferBinding(View root) {
        rootView = root;
        title = root.findViewById(R.id.title);
        route = root.findViewById(R.id.route);
        meta = root.findViewById(R.id.meta);
        price = root.findViewById(R.id.price);
        btnDecline = root.findViewById(R.id.btnDecline);
        btnAccept = root.findViewById(R.id.btnAccept);
    }

    @Override public View getRoot() { return rootView; }

    public static RowOfferBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static RowOfferBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_offer, parent, false);
        if (attachToParent) parent.addView(root);
        return new RowOfferBinding(root);
    }
}
