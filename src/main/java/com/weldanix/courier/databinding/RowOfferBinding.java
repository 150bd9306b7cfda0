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
    public final TextView title;
    public final TextView route;
    public final TextView meta;
    public final TextView price;
    public final Button btnDecline;
    public final Button btnAccept;

    private RowOfferBinding(View rootView) {
        this.rootView = rootView;
        title = rootView.findViewById(R.id.title);
        route = rootView.findViewById(R.id.route);
        meta = rootView.findViewById(R.id.meta);
        price = rootView.findViewById(R.id.price);
        btnDecline = rootView.findViewById(R.id.btnDecline);
        btnAccept = rootView.findViewById(R.id.btnAccept);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static RowOfferBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RowOfferBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_offer, parent, false);
        if (attachToParent) parent.addView(root);
        return new RowOfferBinding(root);
    }
}
