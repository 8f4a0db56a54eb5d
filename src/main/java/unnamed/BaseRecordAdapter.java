/*
 * Holds file name strings in an AsyncListDiffer. setItems submits a new list, which is diffed off
 * the main thread and then dispatched to this adapter. getItemCount reads the differ's current
 * list, so subclasses should read items from differ.getCurrentList() as well.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A list of a camera's recording file names; setItems replaces the whole list. */
public abstract class BaseRecordAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The differ is tied to this adapter and sends it the insert, remove and move notifications.
     */
    public final AsyncListDiffer<String> differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<String>() {
        @Override
        public boolean areItemsTheSame(@NonNull String oldItem, @NonNull String newItem) {
            // A name is its own identity, so two rows with the same name look alike to the diff.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull String oldItem, @NonNull String newItem) {
            return oldItem.equals(newItem);
        }
    });

    public void setItems(List<String> items) {
        // Submitting the same list instance again does nothing; a new list shows in getCurrentList
        // only once its diff has been dispatched.
        differ.submitList(items);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }
}
