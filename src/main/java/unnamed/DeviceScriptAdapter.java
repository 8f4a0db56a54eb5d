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

/**
 * Shows DeviceScript items as rows. Each row gets its name and room, a status text, an icon and a
 * background, all chosen from the item's type and status.
 */
public final class DeviceScriptAdapter extends ListAdapter<DeviceScript, RecyclerView.ViewHolder> {
    /**
     * Both checks cast to DeviceScript, so the list must hold only DeviceScript items.
     */
    public static final DiffUtil.ItemCallback<DeviceScript> DIFF_CALLBACK = new DiffUtil.ItemCallback<DeviceScript>() {
        // Same item: equal id and parent id.
        @Override
        public boolean areItemsTheSame(DeviceScript oldObject, DeviceScript newObject) {
            DeviceScript oldItem = (DeviceScript) oldObject;
            DeviceScript newItem = (DeviceScript) newObject;
            return oldItem.getId() == newItem.getId() && Intrinsics.areEqual(oldItem.getParentId(), newItem.getParentId());
        }

        // Same contents: every displayed field is equal.
        @Override
        public boolean areContentsTheSame(DeviceScript oldObject, DeviceScript newObject) {
            DeviceScript oldItem = (DeviceScript) oldObject;
            DeviceScript newItem = (DeviceScript) newObject;
            // The status text for "0", "1", "on" and "off" also depends on the channel found at
            // bind time. Channel changes are not part of this check.
            return oldItem.getShow() == newItem.getShow() && Intrinsics.areEqual(oldItem.getType(), newItem.getType()) && Intrinsics.areEqual(oldItem.getName(), newItem.getName()) && Intrinsics.areEqual(oldItem.getRoomId(), newItem.getRoomId()) && Intrinsics.areEqual(oldItem.getRoomName(), newItem.getRoomName()) && Intrinsics.areEqual(oldItem.getStatus(), newItem.getStatus());
        }
    };

    /**
     * Read during binding to find the channel for the statuses "0", "1", "on" and "off".
     */
    public final ChannelModel channelViewModel;
    /**
     * Either listener may stay null. Taps then still play the animation but notify nobody.
     */
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    /**
     * Looks up the five row views once. The holder itself handles taps and long presses on the
     * whole row.
     */
    public final class ScriptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView iconView;
        public TextView nameView;
        public ProgressBar progressBar;
        public LinearLayout scriptLayout;
        public TextView statusView;

        @Override
        public boolean onLongClick(View v) {
            View view = this.itemView;
            // Tap and long press play the same animation, and it starts before the listener is
            // called.
            Animation animAlpha = AnimationUtils.loadAnimation(view.getContext(), 2130772012);
            View view2 = this.itemView;
            view2.setAnimation(animAlpha);
            OnItemLongClickListener listener = DeviceScriptAdapter.this.itemLongClickListener;
            if (listener != null) {
                listener.onItemLongClick(v, getBindingAdapterPosition());
            }
            // Returning true consumes the long press, so lifting the finger does not also deliver
            // onClick.
            return true;
        }

        @Override
        public void onClick(View v) {
            View view = this.itemView;
            Animation animAlpha = AnimationUtils.loadAnimation(view.getContext(), 2130772012);
            View view2 = this.itemView;
            view2.setAnimation(animAlpha);
            OnItemClickListener listener = DeviceScriptAdapter.this.itemClickListener;
            if (listener != null) {
                listener.onItemClick(v, getBindingAdapterPosition());
            }
        }

        public ScriptViewHolder(View itemView) {
            super(itemView);
            // Each cast fails when the holder is built if the view under that id has another
            // class.
            View findViewById = itemView.findViewById(R.id.tvName);
            this.nameView = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.tvStatus);
            this.statusView = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.imvIcon);
            this.iconView = (ImageView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.progressBar);
            this.progressBar = (ProgressBar) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.layoutDevicesScripts);
            this.scriptLayout = (LinearLayout) findViewById5;
            // Listener fields are read at tap time, so listeners set after binding still take
            // effect.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Must be non-null once any row has status "0", "1", "on" or "off", because binding calls
     * findChannel on it.
     */
    public DeviceScriptAdapter(ChannelModel channelViewModel) {
        super(DIFF_CALLBACK);
        this.channelViewModel = channelViewModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(2131558516, parent, false);
        return new ScriptViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScriptViewHolder scriptViewHolder = (ScriptViewHolder) holder;
        scriptViewHolder.iconView.clearAnimation();
        // Type and status must be non-null. Both are switched on, and a null throws
        // NullPointerException.
        DeviceScript deviceScript = getCurrentList().get(position);
        TextView tvName = scriptViewHolder.nameView;
        StringBuilder sb = new StringBuilder();
        sb.append(deviceScript.getName());
        sb.append("\n");
        // A null room name leaves an empty second line. Example: name "Lamp" and room "Kitchen"
        // give "Lamp\nKitchen".
        sb.append(deviceScript.getRoomName() != null ? deviceScript.getRoomName() : "");
        tvName.setText(sb.toString());
        // 4 is INVISIBLE and 0 is VISIBLE. INVISIBLE keeps the bar's space, so the row layout does
        // not shift while loading.
        if (!Intrinsics.areEqual(deviceScript.getStatus(), "loading")) {
            scriptViewHolder.progressBar.setVisibility(4);
        } else {
            scriptViewHolder.progressBar.setVisibility(0);
        }
        String type = deviceScript.getType();
        // Each hash case is confirmed with equals. A string that shares a hash but differs falls
        // through to the general path below.
        switch (type.hashCode()) {
            case -624082937:
                if (type.equals("Wi-Fi Camera")) {
                    scriptViewHolder.iconView.setImageResource(2131230889);
                    // This type shows the same status text whatever its status is, and the
                    // progress bar above still follows "loading".
                    scriptViewHolder.statusView.setText(2131886347);
                    scriptViewHolder.scriptLayout.setBackgroundResource(2131099701);
                    return;
                }
                break;
            case -5862655:
                if (type.equals("Generic Wi-Fi Device")) {
                    scriptViewHolder.iconView.setImageResource(2131230923);
                    // "loading" and "error" get their own texts. Every other status, including
                    // unknown ones, gets the same text as the first type.
                    String status = deviceScript.getStatus();
                    int hashCode = status.hashCode();
                    // The equals checks mean that another status with the same hash code gets the
                    // default text.
                    if (hashCode != 96784904) {
                        if (hashCode == 336650556 && status.equals("loading")) {
                            scriptViewHolder.statusView.setText(2131886264);
                        } else {
                            scriptViewHolder.statusView.setText(2131886347);
                        }
                    } else if (status.equals("error")) {
                        scriptViewHolder.statusView.setText(2131886208);
                    } else {
                        scriptViewHolder.statusView.setText(2131886347);
                    }
                    scriptViewHolder.scriptLayout.setBackgroundResource(2131099701);
                    return;
                }
                break;
            case 1273507037:
                if (type.equals("Home Assistant")) {
                    scriptViewHolder.iconView.setImageResource(2131230903);
                    String status2 = deviceScript.getStatus();
                    int hashCode2 = status2.hashCode();
                    if (hashCode2 != 96784904) {
                        if (hashCode2 == 336650556 && status2.equals("loading")) {
                            scriptViewHolder.statusView.setText(2131886264);
                        } else {
                            scriptViewHolder.statusView.setText(2131886347);
                        }
                    } else if (status2.equals("error")) {
                        scriptViewHolder.statusView.setText(2131886208);
                    } else {
                        scriptViewHolder.statusView.setText(2131886347);
                    }
                    scriptViewHolder.scriptLayout.setBackgroundResource(2131099701);
                    return;
                }
                break;
        }
        // General path for every type not handled above.
        TextView tvStatus = scriptViewHolder.statusView;
        String status3 = deviceScript.getStatus();
        // Known statuses get a string resource; 0 shows the raw status.
        int statusId = 0;
        // Strings repeated in several cases must stay in step when one is changed. "2" and "high"
        // share a text, "open" shares with door "on", "closed" shares with door "off", and "mid"
        // shares with "1" for light and noise.
        switch (status3) {
            case "active":
                statusId = 2131886110;
                break;
            case "closed":
                statusId = 2131886147;
                break;
            case "docked":
                statusId = 2131886193;
                break;
            case "locked":
                statusId = 2131886268;
                break;
            case "paused":
                statusId = 2131886337;
                break;
            case "returning":
                statusId = 2131886361;
                break;
            case "unavailable":
                statusId = 2131886405;
                break;
            case "unknown":
                statusId = 2131886406;
                break;
            case "unlocked":
                statusId = 2131886407;
                break;
            case "0": {
                // The channel is looked up by the script's id. A null result, or a channel id
                // matching none of the words, leaves statusId 0 and shows the raw status.
                Channel deviceChannel = this.channelViewModel.findChannel(deviceScript.getId());
                if (deviceChannel != null) {
                    // The words are tested in order, and the first match decides the text.
                    if (StringsKt.contains(deviceChannel.getChanelId(), "air_quality", false)) {
                        statusId = 2131886237;
                    } else if (StringsKt.contains(deviceChannel.getChanelId(), "light", false)) {
                        statusId = 2131886174;
                    } else if (StringsKt.contains(deviceChannel.getChanelId(), "noise", false)) {
                        statusId = 2131886253;
                    }
                }
                break;
            }
            // For air_quality this gives the same text as "0". Light and noise together get one
            // text.
            case "1": {
                Channel deviceChannel2 = this.channelViewModel.findChannel(deviceScript.getId());
                if (deviceChannel2 != null) {
                    if (StringsKt.contains(deviceChannel2.getChanelId(), "air_quality", false)) {
                        statusId = 2131886237;
                    } else if (StringsKt.contains(deviceChannel2.getChanelId(), "light", false) || StringsKt.contains(deviceChannel2.getChanelId(), "noise", false)) {
                        statusId = 2131886275;
                    }
                }
                break;
            }
            case "2":
                statusId = 2131886245;
                break;
            case "-1":
                statusId = 2131886343;
                break;
            // Door, windows and _contact are tested before the motion group. A channel id matching
            // both groups therefore gets the door text.
            case "on": {
                Channel deviceChannel3 = this.channelViewModel.findChannel(deviceScript.getId());
                if (deviceChannel3 != null) {
                    // Gives the same text as status "open".
                    if (StringsKt.contains(deviceChannel3.getChanelId(), "door", false) || StringsKt.contains(deviceChannel3.getChanelId(), "windows", false) || StringsKt.contains(deviceChannel3.getChanelId(), "_contact", false)) {
                        statusId = 2131886326;
                    } else if (StringsKt.contains(deviceChannel3.getChanelId(), "motion", false) || StringsKt.contains(deviceChannel3.getChanelId(), "smoke", false) || StringsKt.contains(deviceChannel3.getChanelId(), "occupancy", false) || Intrinsics.areEqual(deviceChannel3.getType(), "Motion Sensor")) {
                        statusId = 2131886421;
                    } else {
                        statusId = 2131886325;
                    }
                }
                break;
            }
            case "dry":
                statusId = 2131886196;
                break;
            case "fan":
                statusId = 2131886227;
                break;
            case "low":
                statusId = 2131886270;
                break;
            case "mid":
                statusId = 2131886275;
                break;
            case "off": {
                Channel deviceChannel4 = this.channelViewModel.findChannel(deviceScript.getId());
                if (deviceChannel4 != null) {
                    // Gives the same text as status "closed".
                    if (StringsKt.contains(deviceChannel4.getChanelId(), "door", false) || StringsKt.contains(deviceChannel4.getChanelId(), "windows", false) || StringsKt.contains(deviceChannel4.getChanelId(), "_contact", false)) {
                        statusId = 2131886147;
                    } else if (StringsKt.contains(deviceChannel4.getChanelId(), "motion", false) || StringsKt.contains(deviceChannel4.getChanelId(), "smoke", false) || Intrinsics.areEqual(deviceChannel4.getType(), "Motion Sensor")) {
                        statusId = 2131886316;
                    } else {
                        statusId = 2131886323;
                    }
                }
                break;
            }
            case "sos":
                statusId = 2131886389;
                break;
            case "auto":
                statusId = 2131886128;
                break;
            case "cool":
                statusId = 2131886168;
                break;
            case "heat":
                statusId = 2131886242;
                break;
            case "high":
                statusId = 2131886245;
                break;
            case "idle":
                statusId = 2131886254;
                break;
            case "open":
                statusId = 2131886326;
                break;
            case "error":
                statusId = 2131886208;
                break;
            case "heat_cool":
                statusId = 2131886243;
                break;
            case "disarmed":
                statusId = 2131886137;
                break;
            case "loading":
                statusId = 2131886264;
                break;
            case "no_motion":
                statusId = 2131886319;
                break;
            case "cleaning":
                statusId = 2131886145;
                break;
            case "fan_only":
                statusId = 2131886229;
                break;
            case "motion_detected":
                statusId = 2131886183;
                break;
            case "armed_away":
                statusId = 2131886233;
                break;
            case "armed_home":
                statusId = 2131886328;
                break;
            // Any status not listed is shown as the raw string. Example: "45%" appears as "45%".
            default:
                tvStatus.setText(deviceScript.getStatus());
                break;
        }
        if (statusId != 0) {
            tvStatus.setText(statusId);
        } else {
            tvStatus.setText(deviceScript.getStatus());
        }
        // Statuses in which the device counts as active get the "on" icon and background.
        if (Intrinsics.areEqual(deviceScript.getStatus(), "on") || Intrinsics.areEqual(deviceScript.getStatus(), "active") || Intrinsics.areEqual(deviceScript.getStatus(), "open") || ((StringsKt.contains(deviceScript.getStatus(), "%", false) && !Intrinsics.areEqual(deviceScript.getStatus(), "99%") && !Intrinsics.areEqual(deviceScript.getStatus(), "100%")) || Intrinsics.areEqual(deviceScript.getStatus(), "heat") || Intrinsics.areEqual(deviceScript.getStatus(), "fan") || Intrinsics.areEqual(deviceScript.getStatus(), "cool") || Intrinsics.areEqual(deviceScript.getStatus(), "dry") || Intrinsics.areEqual(deviceScript.getStatus(), "auto") || Intrinsics.areEqual(deviceScript.getStatus(), "cleaning") || Intrinsics.areEqual(deviceScript.getStatus(), "fan_only") || Intrinsics.areEqual(deviceScript.getStatus(), "unlocked") || Intrinsics.areEqual(deviceScript.getStatus(), "heat_cool"))) {
            String type2 = deviceScript.getType();
            // Icons for the active state. "Script" and "Scene" share one icon. An unlisted type,
            // or a hash match that fails equals, gets the shared fallback icon.
            switch (type2.hashCode()) {
                case -1823818517:
                    if (type2.equals("Script")) {
                        scriptViewHolder.iconView.setImageResource(2131230912);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case -1805606060:
                    if (type2.equals("Switch")) {
                        scriptViewHolder.iconView.setImageResource(2131230916);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case -1745524218:
                    if (type2.equals("Water Heater")) {
                        scriptViewHolder.iconView.setImageResource(2131230922);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case -1740213291:
                    if (type2.equals("Vacuum")) {
                        scriptViewHolder.iconView.setImageResource(2131230920);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case -1503318414:
                    if (type2.equals("Curtain")) {
                        scriptViewHolder.iconView.setImageResource(2131230896);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case -641065116:
                    if (type2.equals("Motion Sensor")) {
                        scriptViewHolder.iconView.setImageResource(2131230910);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case 2690:
                    if (type2.equals("TV")) {
                        scriptViewHolder.iconView.setImageResource(2131230918);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case 70387:
                    if (type2.equals("Fan")) {
                        scriptViewHolder.iconView.setImageResource(2131230900);
                        View view = scriptViewHolder.itemView;
                        // This animation starts on every active bind. Every bind clears it first,
                        // so a reused holder of another row does not keep spinning.
                        Animation fanAnimation = AnimationUtils.loadAnimation(view.getContext(), 2130772010);
                        scriptViewHolder.iconView.startAnimation(fanAnimation);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case 2373963:
                    if (type2.equals("Lock")) {
                        scriptViewHolder.iconView.setImageResource(2131230908);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case 73417974:
                    if (type2.equals("Light")) {
                        scriptViewHolder.iconView.setImageResource(2131230906);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case 79702124:
                    if (type2.equals("Scene")) {
                        scriptViewHolder.iconView.setImageResource(2131230912);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case 884362348:
                    if (type2.equals("Door Sensor")) {
                        scriptViewHolder.iconView.setImageResource(2131230898);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case 1286046962:
                    if (type2.equals("Air Conditioner")) {
                        scriptViewHolder.iconView.setImageResource(2131230887);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                case 2125743943:
                    if (type2.equals("Garage")) {
                        scriptViewHolder.iconView.setImageResource(2131230902);
                        break;
                    }
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
                default:
                    scriptViewHolder.iconView.setImageResource(2131230914);
                    break;
            }
            // All active rows share this background. Inactive rows and the three early types use
            // the other one.
            scriptViewHolder.scriptLayout.setBackgroundResource(2131099702);
            return;
        }
        String type3 = deviceScript.getType();
        // Icons for the inactive state. Each type has its own icon here, different from its active
        // one, and the fallback icon is the same in both switches.
        switch (type3.hashCode()) {
            case -1823818517:
                if (type3.equals("Script")) {
                    scriptViewHolder.iconView.setImageResource(2131230911);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case -1805606060:
                if (type3.equals("Switch")) {
                    scriptViewHolder.iconView.setImageResource(2131230915);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case -1745524218:
                if (type3.equals("Water Heater")) {
                    scriptViewHolder.iconView.setImageResource(2131230921);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case -1740213291:
                if (type3.equals("Vacuum")) {
                    scriptViewHolder.iconView.setImageResource(2131230919);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case -1503318414:
                if (type3.equals("Curtain")) {
                    scriptViewHolder.iconView.setImageResource(2131230895);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case -641065116:
                if (type3.equals("Motion Sensor")) {
                    scriptViewHolder.iconView.setImageResource(2131230909);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case 2690:
                if (type3.equals("TV")) {
                    scriptViewHolder.iconView.setImageResource(2131230917);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case 70387:
                if (type3.equals("Fan")) {
                    scriptViewHolder.iconView.setImageResource(2131230899);
                    // Stops the animation started when this Fan row was last active, as the
                    // clear at the start of every bind also does.
                    if (scriptViewHolder.iconView.getAnimation() != null) {
                        scriptViewHolder.iconView.getAnimation().cancel();
                    }
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case 2373963:
                if (type3.equals("Lock")) {
                    scriptViewHolder.iconView.setImageResource(2131230907);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case 73417974:
                if (type3.equals("Light")) {
                    scriptViewHolder.iconView.setImageResource(2131230905);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case 79702124:
                if (type3.equals("Scene")) {
                    scriptViewHolder.iconView.setImageResource(2131230911);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case 884362348:
                if (type3.equals("Door Sensor")) {
                    scriptViewHolder.iconView.setImageResource(2131230897);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case 1286046962:
                if (type3.equals("Air Conditioner")) {
                    scriptViewHolder.iconView.setImageResource(2131230886);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            case 2125743943:
                if (type3.equals("Garage")) {
                    scriptViewHolder.iconView.setImageResource(2131230901);
                    break;
                }
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
            default:
                scriptViewHolder.iconView.setImageResource(2131230914);
                break;
        }
        scriptViewHolder.scriptLayout.setBackgroundResource(2131099701);
    }

    /**
     * The position must be valid for the same list that binding reads, or the lookup throws.
     */
    public final DeviceScript getScriptAt(int position) {
        DeviceScript scriptSceneDevice = getCurrentList().get(position);
        return scriptSceneDevice;
    }

    @Override
    public DeviceScript getItem(int position) {
        return super.getItem(position);
    }
}
