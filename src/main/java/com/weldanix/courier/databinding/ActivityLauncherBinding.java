package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.weldanix.courier.R;

/** View binding for layout/activity_launcher.xml. */
public final class ActivityLauncherBinding implements ViewBinding {
    private final View rootView;
    public final ProgressBar progress;
    public final TextView error;
    public final Button btnRetry;

    private ActivityLauncherBinding(View root) {
        rootView = root;
        progress = root.findViewById(R.id.progress);
        error = root.findViewById(R.id.error);
        btnRetry = root.findViewById(R.id.btnRetry);
    }

    @Override public View getRoot() { return rootView; }

    public static ActivityLauncherBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityLauncherBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_launcher, parent, false);
        if (attachToParent) parent.addView(root);
        return new ActivityLauncherBinding(root);
    }
}
