/*
 * Shows each entry of the inherited differ's current list as a file name row. Row taps go to
 * mItemClickListener when one is set, with the holder's position at tap time.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.R;

/** The rows of CameraVideoActivity: one recording each; a tap goes to mItemClickListener. */
public final class VideoAdapter extends BaseRecordAdapter<VideoAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener mItemClickListener;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvFileName;

        ViewHolder(View itemView) {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tvFileName);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The list entry is used as the row's text as it stands, with no formatting.
        holder.tvFileName.setText(differ.getCurrentList().get(position));
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // A holder already removed from the adapter can report RecyclerView.NO_POSITION
                // here, and the listener receives it as is.
                mItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }
}
