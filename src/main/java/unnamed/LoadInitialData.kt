package unnamed

import com.dalsaro.smarthome.activity.MainActivity
import com.dalsaro.smarthome.data.repository.DeviceRepository
import com.dalsaro.smarthome.data.repository.SceneRepository

/**
 * Run as the home opens: a device left "loading" or a scene left "active" by a run that stopped in
 * the middle of its call is put back at rest, so its tile does not wait for ever. (Channels get their
 * states from the poll on resume.)
 */
fun loadInitialData(activity: MainActivity) {
    val devices = DeviceRepository(activity.application)
    for (device in devices.findAll().filter { it.status == "loading" }) {
        device.status = "ready"
        devices.update(device)
    }
    val scenes = SceneRepository(activity.application)
    for (scene in scenes.findAll().filter { it.status == "active" }) {
        scene.status = "idle"
        scenes.update(scene)
    }
}
