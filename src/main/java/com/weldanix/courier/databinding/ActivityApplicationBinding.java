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
    public final LinearLayout statusBox;
    public final TextView status;
    public final Button btnRefresh;
    public final LinearLayout form;
    public final EditText firstName;
    public final EditText lastName;
    public final EditText email;
    public final AutoCompleteTextView vehicleClass;
    public final EditText plate;
    public final EditText make;
    public final EditText model;
    public final EditText color;
    public final LinearLayout docs;
    public final ProgressBar progress;
    public final Button btnSave;
    public final Button btnSubmit;
    public final Button btnLogout;

    private ActivityApplicationBinding(View rootView) {
        this.rootView = rootView;
        statusBox = rootView.findViewById(R.id.statusBox);
        status = rootView.findViewById(R.id.status);
        btnRefresh = rootView.findViewById(R.id.btnRefresh);
        form = rootView.findViewById(R.id.form);
        firstName = rootView.findViewById(R.id.firstName);
        lastName = rootView.findViewById(R.id.lastName);
        email = rootView.findViewById(R.id.email);
        vehicleClass = rootView.findViewById(R.id.vehicleClass);
        plate = rootView.findViewById(R.id.plate);
        make = rootView.findViewById(R.id.make);
        model = rootView.findViewById(R.id.model);
        color = rootView.findViewById(R.id.color);
        docs = rootView.findViewById(R.id.docs);
        progress = rootView.findViewById(R.id.progress);
        btnSave = rootView.findViewById(R.id.btnSave);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnLogout = rootView.findViewById(R.id.btnLogout);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityApplicationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityApplicationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_application, parent, false);
        if (attachToParent) parent.addView(root);
        return new ActivityApplicationBinding(root);
    }
}
