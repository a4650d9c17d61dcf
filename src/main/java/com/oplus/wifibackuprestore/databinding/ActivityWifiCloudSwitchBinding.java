/*
 * Gives typed access to the layout activity_wifi_cloud_switch through data binding. The inflate
 * overloads create the view tree from that layout, and the bind overloads attach to a view that
 * has already been inflated. Each one casts the library result to this type. The overloads without
 * a component argument pass DataBindingUtil's default component to the deprecated ones, so every
 * path ends in inflateInternal or bind with the same layout id.
 */
package com.oplus.wifibackuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.wifibackuprestore.R;

public abstract class ActivityWifiCloudSwitchBinding extends ViewDataBinding {

    /**
     * The root FrameLayout of the layout, set once by the constructor from the views the subclass
     * maps.
     */
    @NonNull
    public final FrameLayout rootLayout;

    protected ActivityWifiCloudSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static ActivityWifiCloudSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityWifiCloudSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the inflated tree is added to root, which may be null.
        return ((ActivityWifiCloudSwitchBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_wifi_cloud_switch, root, attachToRoot, component));
    }

    @NonNull
    public static ActivityWifiCloudSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityWifiCloudSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and leaves the tree detached, so the caller must add the
        // returned root view itself.
        return ((ActivityWifiCloudSwitchBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_wifi_cloud_switch, null, false, component));
    }

    public static ActivityWifiCloudSwitchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityWifiCloudSwitchBinding bind(@NonNull View view, @Nullable Object component) {
        // Attaches to an existing view tree from the layout instead of inflating a new one.
        return ((ActivityWifiCloudSwitchBinding) bind(component, view, R.layout.activity_wifi_cloud_switch));
    }
}
