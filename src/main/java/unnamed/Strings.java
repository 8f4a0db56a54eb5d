package unnamed;

import android.widget.TextView;

import com.dalsaro.smarthome.data.entity.Channel;

import kotlin.jvm.internal.Intrinsics;

/**
 * The steps by which a screen writes "name room state" into a text view: a builder for the view,
 * the channel's name and a separator, then the state's label in lower case as the view's text.
 */
public final class Strings {
    private Strings() {
    }

    public static StringBuilder newTextBuilder(TextView view, String name) {
        Intrinsics.checkNotNullExpressionValue(view, name);
        return new StringBuilder();
    }

    public static StringBuilder appendChannel(Channel channel, StringBuilder text, char separator) {
        return text.append(channel.getName()).append(separator);
    }

    public static void setLowerCaseText(String label, String labelExpression, String lowerCaseExpression, StringBuilder text, TextView view) {
        Intrinsics.checkNotNullExpressionValue(label, labelExpression);
        String lowerCase = label.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCase, lowerCaseExpression);
        view.setText(text.append(lowerCase).toString());
    }
}
