package com.dalsaro.smarthome.devices;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.CloudTestBase;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.entity.Room;
import com.dalsaro.smarthome.data.repository.ChannelRepository;
import com.dalsaro.smarthome.data.repository.DeviceRepository;
import com.dalsaro.smarthome.data.repository.RoomRepository;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The device screens' tests: signed in as the data file's account, whose devices the login has
 * imported from the cloud's device list; the database is read through the app's repositories.
 */
abstract class DeviceTestBase extends CloudTestBase {
    /** What the licence check's refusal says (the stand-in never finds a device genuine). */
    static final String REFUSAL = "Thiết bị của bạn không chính hãng. Vui lòng liên hệ với chúng tôi để được hỗ trợ.";

    final Application app = RuntimeEnvironment.getApplication();

    /** Signs in and waits for the login's import of the account's devices (the hub's lock comes last). */
    @Override
    protected Activity signIn() {
        Activity home = super.signIn();
        long end = System.currentTimeMillis() + 10000;
        while (channel("3000001", "lock.front_door") == null && System.currentTimeMillis() < end) {
            phone.settle(100);
        }
        return home;
    }

    Device device(String netid) {
        return new DeviceRepository(app).findDeviceByNetId(netid);
    }

    List<Channel> channels(Device device) {
        return new ChannelRepository(app).findAllChannelByDeviceId(device.getId());
    }

    Channel channel(String netid, String id) {
        return new ChannelRepository(app).findChannelByNetIdAndChannelId(netid, id);
    }

    Room room(String name) {
        return new RoomRepository(app).findByName(name);
    }

    /** Opens a screen with the extras its caller in the app sets. */
    void open(Class<? extends Activity> screen, Intent extras) {
        phone.launch(screen, extras.setClass(app, screen));
    }

    String textOf(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    int rows(int list) {
        return ((RecyclerView) phone.top().findViewById(list)).getAdapter().getItemCount();
    }

    /** Waits up to ms for the list to have at least this many rows. */
    boolean waitForRows(int list, int count, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (rows(list) < count && System.currentTimeMillis() < end) {
            phone.settle(100);
        }
        return rows(list) >= count;
    }

    /** A screen that this one started for a result answers it, as the user's choice there would. */
    void answer(int resultCode, Intent data) {
        phone.top().setResult(resultCode, data);
        phone.top().finish();
        phone.settle(300);
    }
}
