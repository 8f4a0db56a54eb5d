package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.repository.ChannelRepository;

import java.util.List;

/**
 * The channels for the screens. A channel by id comes as LiveData from getChannel,
 * findChannelById, getChannelById and getChannelLiveData, and once from findChannel and getById;
 * the other finds match a device's channel by its entity id. The finds block until the
 * repository's background task returns; channelDao is the repository too.
 */
public final class ChannelModel extends AndroidViewModel {
    public final ChannelRepository repository;
    public final ChannelRepository channelDao;

    public ChannelModel(Application application) {
        super(application);
        this.repository = new ChannelRepository(application);
        this.channelDao = this.repository;
    }

    public final void insert(Channel channel) {
        this.repository.insert(channel);
    }

    public final void insertChannel(Channel channel) {
        insert(channel);
    }

    public final void saveChannel(Channel channel) {
        insert(channel);
    }

    public final void update(Channel channel) {
        this.repository.update(channel);
    }

    public final void updateChannel(Channel channel) {
        update(channel);
    }

    public final LiveData<Channel> getChannel(int id) {
        return this.repository.findChannelById(id);
    }

    public final LiveData<Channel> findChannelById(int id) {
        return getChannel(id);
    }

    public final LiveData<Channel> getChannelById(int id) {
        return getChannel(id);
    }

    public final LiveData<Channel> getChannelLiveData(int id) {
        return getChannel(id);
    }

    public final Channel findChannel(int id) {
        return this.repository.findById(id);
    }

    public final Channel getById(int id) {
        return findChannel(id);
    }

    /** The channel with this entity id (e.g. "switch.1") on the device with this row id. */
    public final Channel getChannel(int deviceId, String channelId) {
        return this.repository.findChannelByDeviceIdAndChannelId(deviceId, channelId);
    }

    public final Channel getByEntityId(int deviceId, String channelId) {
        return getChannel(deviceId, channelId);
    }

    public final Channel findChannel(int deviceId, String channelId) {
        return getChannel(deviceId, channelId);
    }

    /** The channel with this entity id on the device with this netid. */
    public final Channel findChannel(String netId, String channelId) {
        return this.repository.findChannelByNetIdAndChannelId(netId, channelId);
    }

    public final Channel getRemoteChannel(String netId, String channelId) {
        return findChannel(netId, channelId);
    }

    public final Channel findChannelByNetId(String netId, String channelId) {
        return findChannel(netId, channelId);
    }

    public final List<Channel> getChannels(int deviceId) {
        return this.repository.findAllChannelByDeviceId(deviceId);
    }

    public final List<Channel> getByDeviceId(int deviceId) {
        return getChannels(deviceId);
    }

    public final List<Channel> getChannelsByDevice(int deviceId) {
        return getChannels(deviceId);
    }

    public final List<Channel> findChannelsByDeviceId(int deviceId) {
        return getChannels(deviceId);
    }
}
