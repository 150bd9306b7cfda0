package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.weldanix.courier.R;

/** View binding for layout/row_doc.xml. */
public final class RowDocBinding implements ViewBinding {
    private final View rootView;
    public final TextView name, status;
    public final Button btn;

    private RowDocBinding(View root) {
        rootView = root;
        name = root.findViewById(R.id.name);
        status = root.findViewById(R.id.status);
        btn = root.findViewById(R.id.btn);
    }

    @Override public View getRoot() { return rootView; }

    public static RowDocBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static RowDocBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_doc, parent, false);
        if (attachToParent) parent.addView(root);
        return new RowDocBinding(root);
    }
}
