package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.entity.Scene;
import com.dalsaro.smarthome.data.repository.SceneRepository;

import java.util.List;

/**
 * The scenes for the screens. sceneDao is the repository too, so its calls are safe on the main
 * thread.
 */
public final class SceneModel extends AndroidViewModel {
    public final SceneRepository repository;
    public final SceneRepository sceneDao;
    public final LiveData<List<Scene>> liveData;

    public SceneModel(Application application) {
        super(application);
        this.repository = new SceneRepository(application);
        this.sceneDao = this.repository;
        this.liveData = this.repository.getAllScenes();
    }

    /** Returns the new scene's id. */
    public final long insert(Scene scene) {
        return this.repository.insert(scene);
    }

    public final long insertScene(Scene scene) {
        return insert(scene);
    }
}
