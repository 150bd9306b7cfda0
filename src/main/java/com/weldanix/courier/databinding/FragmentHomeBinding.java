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
    public final LinearLayout earnCol, balanceCol, activeCard;
    public final TextView todayValue, balanceValue, lowCard, activeTitle, activeStatus, empty;
    public final RecyclerView list;

    private FragmentHomeBinding(View root) {
        rootView = root;
        map = root.findViewById(R.id.map);
        btnLocate = root.findViewById(R.id.btnLocate);
        earnCol = root.findViewById(R.id.earnCol);
        todayValue = root.findViewById(R.id.todayValue);
        balanceCol = root.findViewById(R.id.balanceCol);
        balanceValue = root.findViewById(R.id.balanceValue);
        lowCard = root.findViewById(R.id.lowCard);
        activeCard = root.findViewById(R.id.activeCard);
        activeTitle = root.findViewById(R.id.activeTitle);
        activeStatus = root.findViewById(R.id.activeStatus);
        empty = root.findViewById(R.id.empty);
        list = root.findViewById(R.id.list);
    }

    @Override public View getRoot() { return rootView; }

    public static FragmentHomeBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentHomeBinding(root);
    }
}
