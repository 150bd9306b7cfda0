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
    public final LinearLayout stepPhone;
    public final EditText inputPhone;
    public final Button btnSend;
    public final LinearLayout stepCode;
    public final TextView codeHint;
    public final Button btnOpenTelegram;
    public final EditText inputCode;
    public final Button btnVerify;
    public final Button btnResend;
    public final Button btnChangeNumber;
    public final ProgressBar progress;

    private ActivityLoginBinding(View rootView) {
        this.rootView = rootView;
        stepPhone = rootView.findViewById(R.id.stepPhone);
        inputPhone = rootView.findViewById(R.id.inputPhone);
        btnSend = rootView.findViewById(R.id.btnSend);
        stepCode = rootView.findViewById(R.id.stepCode);
        codeHint = rootView.findViewById(R.id.codeHint);
        btnOpenTelegram = rootView.findViewById(R.id.btnOpenTelegram);
        inputCode = rootView.findViewById(R.id.inputCode);
        btnVerify = rootView.findViewById(R.id.btnVerify);
        btnResend = rootView.findViewById(R.id.btnResend);
        btnChangeNumber = rootView.findViewById(R.id.btnChangeNumber);
        progress = rootView.findViewById(R.id.progress);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) parent.addView(root);
        return new ActivityLoginBinding(root);
    }
}
