package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.repository.ChannelRepository;
import com.dalsaro.smarthome.data.repository.DeviceRepository;
import com.dalsaro.smarthome.data.repository.DeviceScriptRepository;

/**
 * Live device states and the lists of icons and channels to pick from: repository and
 * channelRepository are the channels, deviceStates the devices, deviceScriptRepository the icons.
 */
public final class ChannelViewModel extends AndroidViewModel {
    public final ChannelRepository repository;
    public final ChannelRepository channelRepository;
    public final DeviceRepository deviceStates;
    public final DeviceScriptRepository deviceScriptRepository;

    public ChannelViewModel(Application application) {
        super(application);
        this.repository = new ChannelRepository(application);
        this.channelRepository = this.repository;
        this.deviceStates = new DeviceRepository(application);
        this.deviceScriptRepository = new DeviceScriptRepository(application);
    }

    /**
     * Stores a state polled or pushed for one entity of a device; null attributes keep the stored
     * ones.
     */
    public final void updateState(int deviceId, String entityId, String state, String attributes) {
        this.repository.update(deviceId, entityId, state, attributes);
    }

    public final void updateChannelStatus(int deviceId, String entityId, String state, String attributes) {
        updateState(deviceId, entityId, state, attributes);
    }

    public final Channel getChannelById(int id) {
        return this.repository.findById(id);
    }
}
