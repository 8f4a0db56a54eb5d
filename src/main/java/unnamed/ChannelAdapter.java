/*
 * Shows a list of Zigbee channels in a RecyclerView, one row per channel with its friendly name, a
 * text color chosen by whether the channel is added to the app, and an icon chosen from its device
 * type. Submitted lists are copied and then diffed by DiffCallback, which matches rows by entity
 * id and device id and then compares the fields a row displays. A click on a row goes from its
 * view holder to the single listener set through setOnItemClickListener, along with the row's
 * current binding position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.R;

import com.dalsaro.smarthome.model.ZigbeeChannel;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelAdapter extends ListAdapter<ZigbeeChannel, ChannelAdapter.ChannelViewHolder> {

    /**
     * Shared by every adapter instance; it keeps no state, so one callback serves them all.
     */
    public static final DiffCallback DIFF_CALLBACK = new DiffCallback();
    /**
     * Null until setOnItemClickListener is called, and clicks do nothing while it is null; holders
     * read it on each click, so replacing it also affects rows already created.
     */
    public OnItemClickListener itemClickListener;

    public ChannelAdapter() {
        super(DIFF_CALLBACK);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ZigbeeChannel getItem(int position) {
        // Overridden as public so code outside the adapter, such as a click listener, can look up
        // the channel at a given position.
        return super.getItem(position);
    }

    @Override
    public void submitList(List<ZigbeeChannel> list) {
        // A fresh ArrayList means later changes to the caller's list cannot alter what the differ
        // compares against, and because ListAdapter skips diffing when the same list instance is
        // submitted again, the copy makes every submit produce a diff; null clears the list.
        List<ZigbeeChannel> copy = list != null ? new ArrayList<>(list) : null;
        super.submitList(copy);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's parameters resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_controlled_channel, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ZigbeeChannel zigbeeChannel = getCurrentList().get(position);

        View view = holder.itemView;

        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        ((TextView) view.findViewById(ResourceIds.tvTitle)).setText(zigbeeChannel.getFriendlyName());

        // Both branches set a color, so a recycled row never keeps the previous channel's color:
        // channels added to the app get black text, all others dark gray.
        if (zigbeeChannel.getAddToApp()) {
            View view2 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view2, "holder.itemView");
            TextView textView = (TextView) view2.findViewById(ResourceIds.tvTitle);
            View view3 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view3, "holder.itemView");
            textView.setTextColor(ContextCompat.getColor(view3.getContext(), android.R.color.black));
        } else {
            View view2 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view2, "holder.itemView");
            TextView textView = (TextView) view2.findViewById(ResourceIds.tvTitle);
            View view3 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view3, "holder.itemView");
            textView.setTextColor(ContextCompat.getColor(view3.getContext(), android.R.color.darker_gray));
        }
        String str = zigbeeChannel.getDeviceType();
        // Matching is exact and case-sensitive, so "light" falls to the default tile rather than
        // the light icon; a null device type makes the String switch throw a NullPointerException.
        switch (str) {
            case "Lock":
                View view45 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view45, "holder.itemView");
                ((ImageView) view45.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.ic_lock);
                break;
            case "Fan":
                View view47 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view47, "holder.itemView");
                ((ImageView) view47.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.ic_fan);
                break;
            case "Switch":
                View view49 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view49, "holder.itemView");
                ((ImageView) view49.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.ic_switch);
                break;
            case "Air Conditioner":
                View view43 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view43, "holder.itemView");
                ((ImageView) view43.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.ic_ac);
                break;
            case "Door Sensor":
                View view42 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view42, "holder.itemView");
                ((ImageView) view42.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.ic_door);
                break;
            case "Water Heater":
                View view46 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view46, "holder.itemView");
                ((ImageView) view46.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.ic_water_heater);
                break;
            case "Curtain":
                View view41 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view41, "holder.itemView");
                ((ImageView) view41.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.ic_curtain);
                break;
            case "Motion Sensor":
                View view52 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view52, "holder.itemView");
                ((ImageView) view52.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.tile_motion_on);
                break;
            case "Vacuum":
                View view48 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view48, "holder.itemView");
                ((ImageView) view48.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.ic_vacuum_cleaner);
                break;
            case "TV":
                View view50 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view50, "holder.itemView");
                ((ImageView) view50.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.ic_tv);
                break;
            case "Garage":
                View view44 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view44, "holder.itemView");
                ((ImageView) view44.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.ic_garage);
                break;
            case "Light":
                View view51 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view51, "holder.itemView");
                ((ImageView) view51.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.ic_light);
                break;
            // Any device type not listed, including an empty string, gets the generic tile; every
            // branch sets an image, so a recycled row never shows a stale icon.
            default:
                View view40 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view40, "holder.itemView");
                ((ImageView) view40.findViewById(ResourceIds.imvIcon)).setImageResource(R.drawable.tile_generic);
                break;
        }
    }

    /**
     * Rows are keyed by the entity id and device id together, so a change of name, addToApp flag
     * or device type on the same key rebinds that row in place instead of removing and inserting
     * it.
     */
    public static final class DiffCallback extends DiffUtil.ItemCallback<ZigbeeChannel> {
        @Override
        public boolean areContentsTheSame(ZigbeeChannel oldItem, ZigbeeChannel newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Checks the two ids and then the three fields onBindViewHolder displays; the first
            // mismatch returns false and makes DiffUtil rebind that row.
            if (!Intrinsics.areEqual(oldItem.getEntityId(), newItem.getEntityId())) return false;
            if (!Intrinsics.areEqual(oldItem.getDeviceId(), newItem.getDeviceId())) return false;
            if (!Intrinsics.areEqual(oldItem.getFriendlyName(), newItem.getFriendlyName())) return false;
            if (oldItem.getAddToApp() != newItem.getAddToApp()) return false;
            if (!Intrinsics.areEqual(oldItem.getDeviceType(), newItem.getDeviceType())) return false;
            return true;
        }

        @Override
        public boolean areItemsTheSame(ZigbeeChannel oldItem, ZigbeeChannel newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Both ids must match; Intrinsics.areEqual counts two nulls as equal, so channels that
            // both lack an id compare as the same item.
            return Intrinsics.areEqual(oldItem.getEntityId(), newItem.getEntityId()) &&
                    Intrinsics.areEqual(oldItem.getDeviceId(), newItem.getDeviceId());
        }
    }

    /**
     * Receives the clicked row's view and its binding adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public final class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ChannelViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // The holder itself handles the click, so each row has one listener object that lives
            // as long as the holder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
            // being removed or before pending changes are laid out, and that value is passed
            // through unchanged, so a listener must not index the list with -1.
            if (itemClickListener != null) {
                Intrinsics.checkNotNull(itemClickListener);
                itemClickListener.onItemClick(v, getBindingAdapterPosition());
            }
        }
    }
}
