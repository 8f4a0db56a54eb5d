/*
 * Handles a list item click by calling builder.r.onClick with the controller's b and the clicked
 * position, then dismisses b unless builder.t is true.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertController.b builder;
    public final AlertController dialog;

    public DialogItemClickListener(AlertController.b params, AlertController alertController) {
        this.builder = params;
        this.dialog = alertController;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The callback runs before the dismiss check, so it is always called, even when b is then
        // dismissed.
        this.builder.r.onClick(this.dialog.b, position);
        if (!this.builder.t) {
            this.dialog.b.dismiss();
        }
    }
}
