/*
 * Binds the activity_wifi_cloud_switch layout for DataBindingUtil. The view-based getDataBinder
 * checks the root's tag before it builds the binding. getLayoutId maps that tag back to the layout
 * id. The other two methods return null in every case.
 */
package androidx.databinding;

import android.view.View;

import com.oplus.wifibackuprestore.R;
import com.oplus.wifibackuprestore.databinding.ActivityWifiCloudSwitchBindingImpl;

/**
 * The mapper that DataBindingUtil loads by this name: it binds the app's one data-binding layout,
 * whose root carries the tag "layout/activity_wifi_cloud_switch_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_wifi_cloud_switch) {
            Object tag = view.getTag();
            // A root with any other tag throws, naming the tag that was received.
            if ("layout/activity_wifi_cloud_switch_0".equals(tag)) {
                return new ActivityWifiCloudSwitchBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_wifi_cloud_switch is invalid. Received: " + tag);
        }
        // Null means this mapper binds no layout other than this one.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Any other tag gives 0, meaning no layout.
        return "layout/activity_wifi_cloud_switch_0".equals(tag) ? R.layout.activity_wifi_cloud_switch : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
