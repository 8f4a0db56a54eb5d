package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.dalsaro.smarthome.data.entity.SceneStatus;
import com.dalsaro.smarthome.data.repository.SceneStatusRepository;

/**
 * A scene's channels and their states. channelSceneDao is the repository too, so its calls are
 * safe on the main thread.
 */
public final class SceneChannelModel extends AndroidViewModel {
    public final SceneStatusRepository repository;
    public final SceneStatusRepository channelSceneDao;

    public SceneChannelModel(Application application) {
        super(application);
        this.repository = new SceneStatusRepository(application);
        this.channelSceneDao = this.repository;
    }

    public final void insert(SceneStatus sceneStatus) {
        this.repository.insert(sceneStatus);
    }
}
