package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.weldanix.courier.R;

/** View binding for layout/fragment_wallet.xml. */
public final class FragmentWalletBinding implements ViewBinding {
    private final View rootView;
    public final SwipeRefreshLayout swipe;
    public final TextView balance, info, lowBalance, codHeld;
    public final Button btnCall;
    public final RecyclerView list;

    private FragmentWalletBinding(View root) {
        rootView = root;
        swipe = root.findViewById(R.id.swipe);
        balance = root.findViewById(R.id.balance);
        info = root.findViewById(R.id.info);
        lowBalance = root.findViewById(R.id.lowBalance);
        codHeld = root.findViewById(R.id.codHeld);
        btnCall = root.findViewById(R.id.btnCall);
        list = root.findViewById(R.id.list);
    }

    @Override public View getRoot() { return rootView; }

    public static FragmentWalletBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FragmentWalletBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_wallet, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentWalletBinding(root);
    }
}
