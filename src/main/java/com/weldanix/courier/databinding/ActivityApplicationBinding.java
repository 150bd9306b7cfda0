package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.weldanix.courier.R;

/** View binding for layout/activity_application.xml. */
public final class ActivityApplicationBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout statusBox, form, docs;
    public final TextView status;
    public final Button btnRefresh, btnSave, btnSubmit, btnLogout;
    public final EditText firstName, lastName, email, plate, make, model, color;
    public final AutoCompleteTextView vehicleClass;
    public final ProgressBar progress;

    private ActivityApplicationBinding(View root) {
        rootView = root;
        statusBox = root.findViewById(R.id.statusBox);
        status = root.findViewById(R.id.status);
        btnRefresh = root.findViewById(R.id.btnRefresh);
        form = root.findViewById(R.id.form);
        firstName = root.findViewById(R.id.firstName);
        lastName = root.findViewById(R.id.lastName);
        email = root.findViewById(R.id.email);
        vehicleClass = root.findViewById(R.id.vehicleClass);
        plate = root.findViewById(R.id.plate);
        make = root.findViewById(R.id.make);
        model = root.findViewById(R.id.model);
        color = root.findViewById(R.id.color);
        docs = root.findViewById(R.id.docs);
        progress = root.findViewById(R.id.progress);
        btnSave = root.findViewById(R.id.btnSave);
        btnSubmit = root.findViewById(R.id.btnSubmit);
        btnLogout = root.findViewById(R.id.btnLogout);
    }

    @Override public View getRoot() { return rootView; }

    public static ActivityApplicationBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityApplicationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_application, parent, false);
        if (attachToParent) parent.addView(root);
        return new ActivityApplicationBinding(root);
    }
}
