/*
 * Holds one ACSavedRepository built from the application, shared by the screens that use this view
 * model for as long as it lives.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.dalsaro.smarthome.data.repository.ACSavedRepository;

/**
 * The saved climate presets of a channel.
 */
public final class SavedViewModel extends AndroidViewModel {
    public final ACSavedRepository repository;

    public SavedViewModel(Application application) {
        super(application);
        this.repository = new ACSavedRepository(application);
    }
}
