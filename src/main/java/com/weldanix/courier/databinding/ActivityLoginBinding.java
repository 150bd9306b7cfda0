package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.weldanix.courier.R;

/** View binding for layout/activity_login.xml. */
public final class ActivityLoginBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout stepPhone, stepCode;
    public final EditText inputPhone, inputCode;
    public final Button btnSend, btnOpenTelegram, btnVerify, btnResend, btnChangeNumber;
    public final TextView codeHint;
    public final ProgressBar progress;

    private ActivityLoginBinding(View root) {
        rootView = root;
        stepPhone = root.findViewById(R.id.stepPhone);
        inputPhone = root.findViewById(R.id.inputPhone);
        btnSend = root.findViewById(R.id.btnSend);
        stepCode = root.findViewById(R.id.stepCode);
        codeHint = root.findViewById(R.id.codeHint);
        btnOpenTelegram = root.findViewById(R.id.btnOpenTelegram);
        inputCode = root.findViewById(R.id.inputCode);
        btnVerify = root.findViewById(R.id.btnVerify);
        btnResend = root.findViewById(R.id.btnResend);
        btnChangeNumber = root.findViewById(R.id.btnChangeNumber);
        progress = root.findViewById(R.id.progress);
    }

    @Override public View getRoot() { return rootView; }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) parent.addView(root);
        return new ActivityLoginBinding(root);
    }
}
