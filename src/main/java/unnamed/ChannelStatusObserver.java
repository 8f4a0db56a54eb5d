/*
 * Observes channel updates and writes each channel's status into a device list fragment as a
 * temperature or humidity reading. For a non-null channel it shows the environment layout, parses
 * the status as a float, formats it and appends a unit. When that fails, it shows a dashed
 * placeholder with the same unit. Null updates change nothing. Each update looks its views up
 * again through the fragment's view cache.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dalsaro.smarthome.data.entity.Channel;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind picks the behaviour: 0 and 2 show temperature, 1 and 3 show humidity. owner must be a
 * DeviceListFragment, or any change throws ClassCastException.
 */
public final class ChannelStatusObserver<T> implements Observer {
    /**
     * Read on every update; a value outside 0 to 3 reaches the default branch, whose throw null
     * raises NullPointerException.
     */
    public final int kind;
    /**
     * The cast happens only after the null check, so null updates never touch the owner.
     */
    public final Object owner;

    public ChannelStatusObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object o) {
        switch (this.kind) {
            case 0: {
                Channel channel = (Channel) o;
                if (channel != null) {
                    // findCachedViewById may return null here, so visibility is set only when the
                    // layout exists.
                    LinearLayout layout = (LinearLayout) ((DeviceListFragment) this.owner).findCachedViewById(ResourceIds.layoutEnvironment);
                    if (layout != null) {
                        // Shown once any reading arrives.
                        layout.setVisibility(View.VISIBLE);
                    }
                    // Lookup, null check, parsing and formatting share one try block. A
                    // non-numeric status, a null status (Float.parseFloat throws
                    // NullPointerException) or a missing text view all lead to the placeholder.
                    try {
                        TextView textView = (TextView) ((DeviceListFragment) this.owner).findCachedViewById(ResourceIds.tvTemperature);
                        Intrinsics.checkNotNullExpressionValue(textView, "tvTemperature");
                        // Example: a status of "21.5" parses to 21.5f, and the formatted number is
                        // shown followed by " °C".
                        textView.setText(StringUtil.formatValue(Float.parseFloat(channel.getStatus())) + " °C");
                    } catch (Exception e) {
                        // Looked up again because the try block's variable is out of scope; a null
                        // check failing here is not caught and propagates out of onChanged.
                        TextView fallbackView = (TextView) ((DeviceListFragment) this.owner).findCachedViewById(ResourceIds.tvTemperature);
                        Intrinsics.checkNotNullExpressionValue(fallbackView, "tvTemperature");
                        fallbackView.setText("-- °C");
                    }
                    return;
                }
                return;
            }
            // Same steps as case 0, writing to the humidity view with a percent unit.
            case 1: {
                Channel channel = (Channel) o;
                if (channel != null) {
                    LinearLayout layout = (LinearLayout) ((DeviceListFragment) this.owner).findCachedViewById(ResourceIds.layoutEnvironment);
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                    }
                    try {
                        TextView textView = (TextView) ((DeviceListFragment) this.owner).findCachedViewById(ResourceIds.tvHumidity);
                        Intrinsics.checkNotNullExpressionValue(textView, "tvHumidity");
                        // Example: a status of "abc" makes parseFloat throw NumberFormatException,
                        // so the catch shows "-- %".
                        textView.setText(StringUtil.formatValue(Float.parseFloat(channel.getStatus())) + " %");
                    } catch (Exception e) {
                        TextView fallbackView = (TextView) ((DeviceListFragment) this.owner).findCachedViewById(ResourceIds.tvHumidity);
                        Intrinsics.checkNotNullExpressionValue(fallbackView, "tvHumidity");
                        fallbackView.setText("-- %");
                    }
                    return;
                }
                return;
            }
            // Identical to case 0, so kinds 0 and 2 behave the same.
            case 2: {
                Channel channel = (Channel) o;
                if (channel != null) {
                    LinearLayout layout = (LinearLayout) ((DeviceListFragment) this.owner).findCachedViewById(ResourceIds.layoutEnvironment);
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                    }
                    try {
                        TextView textView = (TextView) ((DeviceListFragment) this.owner).findCachedViewById(ResourceIds.tvTemperature);
                        Intrinsics.checkNotNullExpressionValue(textView, "tvTemperature");
                        textView.setText(StringUtil.formatValue(Float.parseFloat(channel.getStatus())) + " °C");
                    } catch (Exception e) {
                        TextView fallbackView = (TextView) ((DeviceListFragment) this.owner).findCachedViewById(ResourceIds.tvTemperature);
                        Intrinsics.checkNotNullExpressionValue(fallbackView, "tvTemperature");
                        fallbackView.setText("-- °C");
                    }
                    return;
                }
                return;
            }
            // Identical to case 1.
            case 3: {
                Channel channel = (Channel) o;
                if (channel != null) {
                    LinearLayout layout = (LinearLayout) ((DeviceListFragment) this.owner).findCachedViewById(ResourceIds.layoutEnvironment);
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                    }
                    try {
                        TextView textView = (TextView) ((DeviceListFragment) this.owner).findCachedViewById(ResourceIds.tvHumidity);
                        Intrinsics.checkNotNullExpressionValue(textView, "tvHumidity");
                        textView.setText(StringUtil.formatValue(Float.parseFloat(channel.getStatus())) + " %");
                    } catch (Exception e) {
                        TextView fallbackView = (TextView) ((DeviceListFragment) this.owner).findCachedViewById(ResourceIds.tvHumidity);
                        Intrinsics.checkNotNullExpressionValue(fallbackView, "tvHumidity");
                        fallbackView.setText("-- %");
                    }
                    return;
                }
                return;
            }
            default:
                throw null;
        }
    }
}
