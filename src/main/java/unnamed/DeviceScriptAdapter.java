/*
 * Turns a list of DeviceScript items into RecyclerView rows that show the name with the room below
 * it, a translated status, a type icon and an on or off tile colour. Taps and long presses go to
 * optional listeners along with the row position. ListAdapter diffs each new list with
 * DIFF_CALLBACK and binds only the rows it finds added or changed. Binding reads the item's type
 * and status, and for a few raw statuses it also asks channelViewModel for the channel with the
 * script's id. Three types return early with fixed icons and an off background, skipping the
 * status words and the active check.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.vo.DeviceScript;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DeviceScriptAdapter extends ListAdapter<DeviceScript, RecyclerView.ViewHolder> {
    /**
     * ListAdapter uses areItemsTheSame to match old and new rows, and areContentsTheSame to decide
     * whether a matched row is rebound. A field shown by onBindViewHolder but left out of the
     * second check would leave that row stale after a list update.
     */
    public static final DiffUtil.ItemCallback<DeviceScript> DIFF_CALLBACK = new DiffUtil.ItemCallback<DeviceScript>() {
        // Same item: equal id and parent id.
        @Override
        public boolean areItemsTheSame(DeviceScript oldItem, DeviceScript newItem) {
            // Intrinsics.areEqual is null-safe, so two null parent ids count as equal, while the
            // ids are compared with ==.
            return oldItem.getId() == newItem.getId() && Intrinsics.areEqual(oldItem.getParentId(), newItem.getParentId());
        }

        // Same contents: every displayed field is equal.
        @Override
        public boolean areContentsTheSame(DeviceScript oldItem, DeviceScript newItem) {
            // The channel found through channelViewModel is not compared, so a channel change
            // alone does not mark the row as changed.
            return oldItem.getShow() == newItem.getShow() && Intrinsics.areEqual(oldItem.getType(), newItem.getType()) && Intrinsics.areEqual(oldItem.getName(), newItem.getName()) && Intrinsics.areEqual(oldItem.getRoomId(), newItem.getRoomId()) && Intrinsics.areEqual(oldItem.getRoomName(), newItem.getRoomName()) && Intrinsics.areEqual(oldItem.getStatus(), newItem.getStatus());
        }
    };

    /**
     * Read only while binding, and only for the raw statuses "0", "1", "on" and "off", which look
     * up a channel by the script's id.
     */
    public final ChannelModel channelViewModel;
    /**
     * Public and nullable. The holder reads it when each click arrives, so it can be set or
     * replaced after the adapter is attached, and while it is null a tap only blinks the row.
     */
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    /**
     * An inner class, so the click handlers read the adapter's current listener fields. The row's
     * child views are looked up once here and reused each time the holder is rebound.
     */
    public final class ScriptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView iconView;
        public TextView nameView;
        public ProgressBar progressBar;
        public LinearLayout scriptLayout;
        public TextView statusView;

        @Override
        public boolean onLongClick(View v) {
            // The blink is set on the whole row (itemView), not on the icon that may be rotating,
            // and a new instance is loaded for each press.
            Animation animAlpha = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.blink);
            itemView.setAnimation(animAlpha);
            OnItemLongClickListener listener = DeviceScriptAdapter.this.itemLongClickListener;
            if (listener != null) {
                // The position is read when the press happens. It can be RecyclerView.NO_POSITION
                // (-1) while the row is being removed or the list update is still pending, so a
                // listener must check it before calling getScriptAt.
                listener.onItemLongClick(v, getBindingAdapterPosition());
            }
            // Returning true consumes the long press, so lifting the finger does not also deliver
            // onClick.
            return true;
        }

        @Override
        public void onClick(View v) {
            // This is the same blink as a long press, with the same position rule passed on to
            // onItemClick.
            Animation animAlpha = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.blink);
            itemView.setAnimation(animAlpha);
            OnItemClickListener listener = DeviceScriptAdapter.this.itemClickListener;
            if (listener != null) {
                listener.onItemClick(v, getBindingAdapterPosition());
            }
        }

        /**
         * findViewById returns null for an id the inflated layout lacks, and onBindViewHolder
         * would then fail on that field.
         */
        public ScriptViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tvName);
            this.statusView = (TextView) itemView.findViewById(R.id.tvStatus);
            this.iconView = (ImageView) itemView.findViewById(R.id.imvIcon);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            this.scriptLayout = (LinearLayout) itemView.findViewById(R.id.layoutDevicesScripts);
            // The holder registers itself for both events on the whole row, so any part of the
            // tile is a touch target.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
    }

    /**
     * position is the binding adapter position at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * position follows the same rule as OnItemClickListener.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * channelViewModel is dereferenced during binding for the channel-dependent statuses, so it
     * has to be non-null for those rows.
     */
    public DeviceScriptAdapter(ChannelModel channelViewModel) {
        super(DIFF_CALLBACK);
        this.channelViewModel = channelViewModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent is passed so the layout params from XML apply, and attachToRoot is false because
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_script, parent, false);
        // There is only one row type, so viewType is not used.
        return new ScriptViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ScriptViewHolder.
        ScriptViewHolder scriptViewHolder = (ScriptViewHolder) holder;
        // This runs before any of the early returns below, so rows of the three fixed types also
        // lose a rotation left over from an earlier row.
        scriptViewHolder.iconView.clearAnimation();
        // Reads from the same current list that getScriptAt and the diff use.
        DeviceScript deviceScript = getCurrentList().get(position);
        TextView tvName = scriptViewHolder.nameView;
        // The room goes on a second line. With name "Lamp" and room "Hall" the text is
        // "Lamp\nHall", and with a null room it is "Lamp\n".
        StringBuilder sb = new StringBuilder();
        sb.append(deviceScript.getName());
        sb.append("\n");
        sb.append(deviceScript.getRoomName() != null ? deviceScript.getRoomName() : "");
        tvName.setText(sb.toString());
        // INVISIBLE keeps the bar's space, so the row layout does
        // not shift while loading.
        if (!Intrinsics.areEqual(deviceScript.getStatus(), "loading")) {
            scriptViewHolder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            scriptViewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        // getType must be non-null because hashCode is called on it. Each case is confirmed with
        // equals, so a different type with the same hash breaks out to the general path at the
        // status mapping.
        String type = deviceScript.getType();
        switch (type.hashCode()) {
            // The camera type always shows "ready" with the off background, whatever its status
            // is.
            case -624082937:
                if (type.equals("Wi-Fi Camera")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_camera);
                    scriptViewHolder.statusView.setText(R.string.ready);
                    scriptViewHolder.scriptLayout.setBackgroundResource(R.color.tile_off);
                    return;
                }
                break;
            case -5862655:
                if (type.equals("Generic Wi-Fi Device")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_wifi_device);
                    // Only two raw statuses get their own text here. For example, "loading" gives
                    // loading, "error" gives error, and "on" or any other value gives ready.
                    String status = deviceScript.getStatus();
                    int hashCode = status.hashCode();
                    if (hashCode != 96784904) {
                        if (hashCode == 336650556 && status.equals("loading")) {
                            scriptViewHolder.statusView.setText(R.string.loading);
                        } else {
                            scriptViewHolder.statusView.setText(R.string.ready);
                        }
                    } else if (status.equals("error")) {
                        scriptViewHolder.statusView.setText(R.string.error);
                    } else {
                        scriptViewHolder.statusView.setText(R.string.ready);
                    }
                    // The background stays off even when the status is "on", because the active
                    // check further down is never reached.
                    scriptViewHolder.scriptLayout.setBackgroundResource(R.color.tile_off);
                    return;
                }
                break;
            case 1273507037:
                if (type.equals("Home Assistant")) {
                    // This uses the same status mapping and off background as the branch above,
                    // with its own icon.
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_home_assistant);
                    String status2 = deviceScript.getStatus();
                    int hashCode2 = status2.hashCode();
                    if (hashCode2 != 96784904) {
                        if (hashCode2 == 336650556 && status2.equals("loading")) {
                            scriptViewHolder.statusView.setText(R.string.loading);
                        } else {
                            scriptViewHolder.statusView.setText(R.string.ready);
                        }
                    } else if (status2.equals("error")) {
                        scriptViewHolder.statusView.setText(R.string.error);
                    } else {
                        scriptViewHolder.statusView.setText(R.string.ready);
                    }
                    scriptViewHolder.scriptLayout.setBackgroundResource(R.color.tile_off);
                    return;
                }
                break;
        }
        // Every type other than the three above continues from here.
        TextView tvStatus = scriptViewHolder.statusView;
        String status3 = deviceScript.getStatus();
        // Known statuses get a string resource; 0 shows the raw status.
        int statusId = 0;
        // Switching on a String throws NullPointerException when the value is null, so getStatus
        // must be non-null here as well.
        switch (status3) {
            case "active":
                statusId = R.string.active;
                break;
            case "closed":
                statusId = R.string.closed;
                break;
            case "docked":
                statusId = R.string.docked;
                break;
            case "locked":
                statusId = R.string.locked;
                break;
            case "paused":
                statusId = R.string.paused;
                break;
            case "returning":
                statusId = R.string.returning;
                break;
            case "unavailable":
                statusId = R.string.unavailable;
                break;
            case "unknown":
                statusId = R.string.unknown;
                break;
            case "unlocked":
                statusId = R.string.unlocked;
                break;
            // The checks run in order and are case-sensitive substring tests. A channel id
            // "room_light_2" gives dark, and one holding both "air_quality" and "light" gives
            // good.
            case "0": {
                // The channel is looked up by the script's id. A null result, or a channel id
                // matching none of the words, leaves statusId 0 and shows the raw status.
                Channel deviceChannel = this.channelViewModel.findChannel(deviceScript.getId());
                if (deviceChannel != null) {
                    if (StringsKt.contains(deviceChannel.getChanelId(), "air_quality", false)) {
                        statusId = R.string.good;
                    } else if (StringsKt.contains(deviceChannel.getChanelId(), "light", false)) {
                        statusId = R.string.dark;
                    } else if (StringsKt.contains(deviceChannel.getChanelId(), "noise", false)) {
                        statusId = R.string.quiet;
                    }
                }
                break;
            }
            // Air quality keeps good at level "1", while light and noise both become medium. A
            // channel matching neither shows the raw "1".
            case "1": {
                Channel deviceChannel2 = this.channelViewModel.findChannel(deviceScript.getId());
                if (deviceChannel2 != null) {
                    if (StringsKt.contains(deviceChannel2.getChanelId(), "air_quality", false)) {
                        statusId = R.string.good;
                    } else if (StringsKt.contains(deviceChannel2.getChanelId(), "light", false) || StringsKt.contains(deviceChannel2.getChanelId(), "noise", false)) {
                        statusId = R.string.medium;
                    }
                }
                break;
            }
            // This level needs no channel lookup, so "2" is high for every channel.
            case "2":
                statusId = R.string.high;
                break;
            case "-1":
                statusId = R.string.fault;
                break;
            // Contact-type channels read "on" as open, and presence-type channels read it as yes.
            // If findChannel returns null, statusId stays 0 and the raw text "on" is shown instead
            // of the on string.
            case "on": {
                Channel deviceChannel3 = this.channelViewModel.findChannel(deviceScript.getId());
                if (deviceChannel3 != null) {
                    if (StringsKt.contains(deviceChannel3.getChanelId(), "door", false) || StringsKt.contains(deviceChannel3.getChanelId(), "windows", false) || StringsKt.contains(deviceChannel3.getChanelId(), "_contact", false)) {
                        statusId = R.string.open;
                    } else if (StringsKt.contains(deviceChannel3.getChanelId(), "motion", false) || StringsKt.contains(deviceChannel3.getChanelId(), "smoke", false) || StringsKt.contains(deviceChannel3.getChanelId(), "occupancy", false) || Intrinsics.areEqual(deviceChannel3.getType(), "Motion Sensor")) {
                        statusId = R.string.yes;
                    } else {
                        statusId = R.string.on;
                    }
                }
                break;
            }
            case "dry":
                statusId = R.string.dry;
                break;
            case "fan":
                statusId = R.string.fan;
                break;
            case "low":
                statusId = R.string.low;
                break;
            case "mid":
                statusId = R.string.medium;
                break;
            // This mirrors "on" but without the "occupancy" test. A channel "hall_occupancy"
            // therefore shows yes for "on" but off, not no, for "off".
            case "off": {
                Channel deviceChannel4 = this.channelViewModel.findChannel(deviceScript.getId());
                if (deviceChannel4 != null) {
                    if (StringsKt.contains(deviceChannel4.getChanelId(), "door", false) || StringsKt.contains(deviceChannel4.getChanelId(), "windows", false) || StringsKt.contains(deviceChannel4.getChanelId(), "_contact", false)) {
                        statusId = R.string.closed;
                    } else if (StringsKt.contains(deviceChannel4.getChanelId(), "motion", false) || StringsKt.contains(deviceChannel4.getChanelId(), "smoke", false) || Intrinsics.areEqual(deviceChannel4.getType(), "Motion Sensor")) {
                        statusId = R.string.no;
                    } else {
                        statusId = R.string.off;
                    }
                }
                break;
            }
            case "sos":
                statusId = R.string.sos;
                break;
            case "auto":
                statusId = R.string.auto;
                break;
            case "cool":
                statusId = R.string.cool;
                break;
            case "heat":
                statusId = R.string.heat;
                break;
            case "high":
                statusId = R.string.high;
                break;
            case "idle":
                statusId = R.string.idle;
                break;
            case "open":
                statusId = R.string.open;
                break;
            case "error":
                statusId = R.string.error;
                break;
            case "heat_cool":
                statusId = R.string.heat_cool;
                break;
            case "disarmed":
                statusId = R.string.disarmed;
                break;
            case "loading":
                statusId = R.string.loading;
                break;
            case "no_motion":
                statusId = R.string.no_motion;
                break;
            case "cleaning":
                statusId = R.string.cleaning;
                break;
            case "fan_only":
                statusId = R.string.fan_only;
                break;
            case "motion_detected":
                statusId = R.string.detected;
                break;
            case "armed_away":
                statusId = R.string.armed_away;
                break;
            case "armed_home":
                statusId = R.string.armed_home;
                break;
            // Statuses not listed, such as "45%" or "21.5", keep statusId 0 and appear as
            // received.
            default:
                tvStatus.setText(deviceScript.getStatus());
                break;
        }
        // setText(int) treats its argument as a string resource id, which is why 0 serves as the
        // marker for showing the raw text.
        if (statusId != 0) {
            tvStatus.setText(statusId);
        } else {
            tvStatus.setText(deviceScript.getStatus());
        }
        // Statuses in which the device counts as active get the "on" icon and background.
        if (Intrinsics.areEqual(deviceScript.getStatus(), "on") || Intrinsics.areEqual(deviceScript.getStatus(), "active") || Intrinsics.areEqual(deviceScript.getStatus(), "open") || ((StringsKt.contains(deviceScript.getStatus(), "%", false) && !Intrinsics.areEqual(deviceScript.getStatus(), "99%") && !Intrinsics.areEqual(deviceScript.getStatus(), "100%")) || Intrinsics.areEqual(deviceScript.getStatus(), "heat") || Intrinsics.areEqual(deviceScript.getStatus(), "fan") || Intrinsics.areEqual(deviceScript.getStatus(), "cool") || Intrinsics.areEqual(deviceScript.getStatus(), "dry") || Intrinsics.areEqual(deviceScript.getStatus(), "auto") || Intrinsics.areEqual(deviceScript.getStatus(), "cleaning") || Intrinsics.areEqual(deviceScript.getStatus(), "fan_only") || Intrinsics.areEqual(deviceScript.getStatus(), "unlocked") || Intrinsics.areEqual(deviceScript.getStatus(), "heat_cool"))) {
            // This picks the lit variant of each type's icon. Script and Scene share one icon, and
            // unlisted types, or a same-hash string that fails equals, get tile_generic.
            String type2 = deviceScript.getType();
            switch (type2.hashCode()) {
                case -1823818517:
                    if (type2.equals("Script")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_script_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case -1805606060:
                    if (type2.equals("Switch")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_switch_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case -1745524218:
                    if (type2.equals("Water Heater")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_water_heater_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case -1740213291:
                    if (type2.equals("Vacuum")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_vacuum_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case -1503318414:
                    if (type2.equals("Curtain")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_curtain_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case -641065116:
                    if (type2.equals("Motion Sensor")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_motion_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case 2690:
                    if (type2.equals("TV")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_tv_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case 70387:
                    // startAnimation runs the rotation on the icon at once, unlike the blink set
                    // on the row.
                    if (type2.equals("Fan")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_fan_on);
                        // This animation starts on every active bind. Every bind clears it first,
                        // so a reused holder of another row does not keep spinning.
                        Animation fanAnimation = AnimationUtils.loadAnimation(scriptViewHolder.itemView.getContext(), R.anim.rotate);
                        scriptViewHolder.iconView.startAnimation(fanAnimation);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case 2373963:
                    if (type2.equals("Lock")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_lock_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case 73417974:
                    if (type2.equals("Light")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_light_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case 79702124:
                    if (type2.equals("Scene")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_script_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case 884362348:
                    if (type2.equals("Door Sensor")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_door_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case 1286046962:
                    if (type2.equals("Air Conditioner")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_ac_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                case 2125743943:
                    if (type2.equals("Garage")) {
                        scriptViewHolder.iconView.setImageResource(R.drawable.tile_garage_on);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
                default:
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                    break;
            }
            // The return skips the inactive branch below, so its off icons and background never
            // overwrite these.
            scriptViewHolder.scriptLayout.setBackgroundResource(R.color.tile_on);
            return;
        }
        // This inactive branch uses the same type table, choosing the off variants of the icons.
        String type3 = deviceScript.getType();
        switch (type3.hashCode()) {
            case -1823818517:
                if (type3.equals("Script")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_script_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case -1805606060:
                if (type3.equals("Switch")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_switch_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case -1745524218:
                if (type3.equals("Water Heater")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_water_heater_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case -1740213291:
                if (type3.equals("Vacuum")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_vacuum_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case -1503318414:
                if (type3.equals("Curtain")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_curtain_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case -641065116:
                if (type3.equals("Motion Sensor")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_motion_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case 2690:
                if (type3.equals("TV")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_tv_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case 70387:
                if (type3.equals("Fan")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_fan_off);
                    // Stops the animation started when this Fan row was last active, as the
                    // clear at the start of every bind also does.
                    if (scriptViewHolder.iconView.getAnimation() != null) {
                        scriptViewHolder.iconView.getAnimation().cancel();
                    }
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case 2373963:
                if (type3.equals("Lock")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_lock_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case 73417974:
                if (type3.equals("Light")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_light_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case 79702124:
                if (type3.equals("Scene")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_script_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case 884362348:
                if (type3.equals("Door Sensor")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_door_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case 1286046962:
                if (type3.equals("Air Conditioner")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_ac_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            case 2125743943:
                if (type3.equals("Garage")) {
                    scriptViewHolder.iconView.setImageResource(R.drawable.tile_garage_off);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
            default:
                scriptViewHolder.iconView.setImageResource(R.drawable.tile_generic);
                break;
        }
        // Every inactive row reaching this point gets the off background, Fan included.
        scriptViewHolder.scriptLayout.setBackgroundResource(R.color.tile_off);
    }

    /**
     * position has to lie within the current list. For example, a NO_POSITION (-1) passed on from
     * a click listener makes get throw IndexOutOfBoundsException.
     */
    public final DeviceScript getScriptAt(int position) {
        return getCurrentList().get(position);
    }

    @Override
    public DeviceScript getItem(int position) {
        return super.getItem(position);
    }
}
