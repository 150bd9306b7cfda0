package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.weldanix.courier.R;

/** View binding for layout/row_tx.xml. */
public final class RowTxBinding implements ViewBinding {
    private final View rootView;
    public final TextView title, meta, amount;

    private RowTxBinding(View root) {
        rootView = root;
        title = root.findViewById(R.id.title);
        meta = root.findViewById(R.id.meta);
        amount = root.findViewById(R.id.amount);
    }

    @Override public View getRoot() { return rootView; }

    public static RowTxBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static RowTxBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_tx, parent, false);
        if (attachToParent) parent.addView(root);
        return new RowTxBinding(root);
    }
}
