package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.dalsaro.smarthome.vo.AutomationItem;

import java.util.ArrayList;

/**
 * The automations list: each device's loader adds its item from a background thread, and the
 * screen clears the list on resume.
 */
public final class ListViewModel extends AndroidViewModel {
    public final MutableLiveData<ArrayList<AutomationItem>> liveData = new MutableLiveData<>(new ArrayList<>());

    public ListViewModel(Application application) {
        super(application);
    }

    public final void setItem(AutomationItem item) {
        ArrayList<AutomationItem> items = this.liveData.getValue();
        synchronized (items) {
            items.add(item);
        }
        this.liveData.postValue(items);
    }
}
