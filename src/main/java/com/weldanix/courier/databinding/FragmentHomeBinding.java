package com.weldanix.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.weldanix.courier.R;
import org.maplibre.android.maps.MapView;

/** View binding for layout/fragment_home.xml. */
public final class FragmentHomeBinding implements ViewBinding {
    private final View rootView;
    public final MapView map;
    public final ImageButton btnLocate;
    public final LinearLayout earnCol;
    public final TextView todayValue;
    public final LinearLayout balanceCol;
    public final TextView balanceValue;
    public final TextView lowCard;
    public final LinearLayout activeCard;
    public final TextView activeTitle;
    public final TextView activeStatus;
    public final TextView empty;
    public final RecyclerView list;

    private FragmentHomeBinding(View rootView) {
        this.rootView = rootView;
        map = rootView.findViewById(R.id.map);
        btnLocate = rootView.findViewById(R.id.btnLocate);
        earnCol = rootView.findViewById(R.id.earnCol);
        todayValue = rootView.findViewById(R.id.todayValue);
        balanceCol = rootView.findViewById(R.id.balanceCol);
        balanceValue = rootView.findViewById(R.id.balanceValue);
        lowCard = rootView.findViewById(R.id.lowCard);
        activeCard = rootView.findViewById(R.id.activeCard);
        activeTitle = rootView.findViewById(R.id.activeTitle);
        activeStatus = rootView.findViewById(R.id.activeStatus);
        empty = rootView.findViewById(R.id.empty);
        list = rootView.findViewById(R.id.list);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentHomeBinding(root);
    }
}
