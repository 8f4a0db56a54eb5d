/*
 * Runs runtime permission requests from inside a fragment and turns the system's answers into
 * RxJava streams. request answers granted permissions at once, asks the system once for the rest,
 * and returns all answers in input order. onRequestPermissionsResult later gives each pending
 * subject its single result and completes it; the pending map links the two calls from the ask
 * until the answer.
 */
package unnamed;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * A fragment without a view that asks the system for permissions and hands each answer on, one
 * stream per permission.
 */
public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private final Map<String, PublishSubject<Boolean>> pending = new HashMap<>();

    /** One answer per permission, in the order given; granted ones answer at once. */
    public Observable<Boolean> request(String[] permissions) {
        List<Observable<Boolean>> answers = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                answers.add(Observable.just(true));
                continue;
            }
            // A permission already awaiting an answer reuses its subject and is not asked again,
            // so overlapping requests share one system result.
            PublishSubject<Boolean> subject = pending.get(permission);
            if (subject == null) {
                subject = PublishSubject.create();
                pending.put(permission, subject);
                toAsk.add(permission);
            }
            answers.add(subject);
        }
        if (!toAsk.isEmpty()) {
            requestPermissions(toAsk.toArray(new String[0]), REQUEST_CODE);
        }
        // concat keeps input order: for A already granted and B asked, it emits true, then B's
        // answer once the system replies.
        return Observable.concat(answers);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Boolean> subject = pending.remove(permissions[i]);
            if (subject != null) {
                subject.onNext(grantResults[i] == PackageManager.PERMISSION_GRANTED);
                subject.onComplete();
            }
        }
    }
}
