package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaro.smarthome.data.entity.Channel;

/**
 * kind picks the behaviour: 0 and 2 show temperature, 1 and 3 show humidity. owner must be an
 * EnvironmentScreen, or any change throws ClassCastException.
 */
public final class ChannelStatusObserver<T> implements DataObserver {
    public final int kind;
    public final Object owner;

    public ChannelStatusObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // unnamed.DataObserver
    public final void onChanged(Object o) {
        switch (this.kind) {
            case 0: {
                Channel channel = (Channel) o;
                // A null channel leaves every view unchanged.
                if (channel != null) {
                    LinearLayout layout = (LinearLayout) ((EnvironmentScreen) this.owner).findCachedViewById(ViewIds.layoutEnvironment);
                    if (layout != null) {
                        // 0 is View.VISIBLE, shown once any reading arrives.
                        layout.setVisibility(0);
                    }
                    // A null or non-numeric status makes parseFloat throw; the catch shows a dash
                    // placeholder instead of a number.
                    try {
                        TextView textView = (TextView) ((EnvironmentScreen) this.owner).findCachedViewById(ViewIds.tvTemperature);
                        Checks.checkNotNullExpression(textView, "tvTemperature");
                        textView.setText(StringUtil.formatValue(Float.parseFloat(channel.getStatus())) + " °C");
                    } catch (Exception e) {
                        // This lookup sits outside the try, so a missing view here fails the check
                        // uncaught.
                        TextView fallbackView = (TextView) ((EnvironmentScreen) this.owner).findCachedViewById(ViewIds.tvTemperature);
                        Checks.checkNotNullExpression(fallbackView, "tvTemperature");
                        fallbackView.setText("-- °C");
                    }
                    return;
                }
                return;
            }
            // Same steps as kind 0, for humidity with a percent sign.
            case 1: {
                Channel channel = (Channel) o;
                if (channel != null) {
                    LinearLayout layout = (LinearLayout) ((EnvironmentScreen) this.owner).findCachedViewById(ViewIds.layoutEnvironment);
                    if (layout != null) {
                        layout.setVisibility(0);
                    }
                    try {
                        TextView textView = (TextView) ((EnvironmentScreen) this.owner).findCachedViewById(ViewIds.tvHumidity);
                        Checks.checkNotNullExpression(textView, "tvHumidity");
                        textView.setText(StringUtil.formatValue(Float.parseFloat(channel.getStatus())) + " %");
                    } catch (Exception e) {
                        TextView fallbackView = (TextView) ((EnvironmentScreen) this.owner).findCachedViewById(ViewIds.tvHumidity);
                        Checks.checkNotNullExpression(fallbackView, "tvHumidity");
                        fallbackView.setText("-- %");
                    }
                    return;
                }
                return;
            }
            // Same as kind 0.
            case 2: {
                Channel channel = (Channel) o;
                if (channel != null) {
                    LinearLayout layout = (LinearLayout) ((EnvironmentScreen) this.owner).findCachedViewById(ViewIds.layoutEnvironment);
                    if (layout != null) {
                        layout.setVisibility(0);
                    }
                    try {
                        TextView textView = (TextView) ((EnvironmentScreen) this.owner).findCachedViewById(ViewIds.tvTemperature);
                        Checks.checkNotNullExpression(textView, "tvTemperature");
                        textView.setText(StringUtil.formatValue(Float.parseFloat(channel.getStatus())) + " °C");
                    } catch (Exception e) {
                        TextView fallbackView = (TextView) ((EnvironmentScreen) this.owner).findCachedViewById(ViewIds.tvTemperature);
                        Checks.checkNotNullExpression(fallbackView, "tvTemperature");
                        fallbackView.setText("-- °C");
                    }
                    return;
                }
                return;
            }
            // Same as kind 1.
            case 3: {
                Channel channel = (Channel) o;
                if (channel != null) {
                    LinearLayout layout = (LinearLayout) ((EnvironmentScreen) this.owner).findCachedViewById(ViewIds.layoutEnvironment);
                    if (layout != null) {
                        layout.setVisibility(0);
                    }
                    try {
                        TextView textView = (TextView) ((EnvironmentScreen) this.owner).findCachedViewById(ViewIds.tvHumidity);
                        Checks.checkNotNullExpression(textView, "tvHumidity");
                        textView.setText(StringUtil.formatValue(Float.parseFloat(channel.getStatus())) + " %");
                    } catch (Exception e) {
                        TextView fallbackView = (TextView) ((EnvironmentScreen) this.owner).findCachedViewById(ViewIds.tvHumidity);
                        Checks.checkNotNullExpression(fallbackView, "tvHumidity");
                        fallbackView.setText("-- %");
                    }
                    return;
                }
                return;
            }
            default:
                // Any other kind throws NullPointerException.
                throw null;
        }
    }
}
