/*
 * Requests Android runtime permissions through a PermissionFragment attached to the activity under
 * a fixed tag, and returns the outcome as an RxJava Observable of Boolean. The constructor builds
 * requestSubject, a LazyFragmentProvider created from this requester and the activity's fragment
 * manager. request then passes a one-item Observable of LOCK through a PermissionTransformer and
 * returns the stream that transformer produces.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * 动态权限申请工具类
 */

public class PermissionRequester {

  /**
   * The tag under which getOrAddPermissionFragment finds or adds the fragment.
   */
  public static final String TAG = "uh1";

  /**
   * The single item that request's trigger Observable emits; the same shared instance is used for
   * every call.
   */
  public final static Object LOCK = new Object();

  public Subject<PermissionFragment> requestSubject;

  public PermissionRequester(FragmentActivity activity) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    // Built in the constructor, so the activity's support fragment manager must be usable when the
    // requester is created.
    requestSubject = new LazyFragmentProvider(this, fragmentManager);
  }

  public interface Subject<V> {
    V get();
  }

  public static PermissionFragment getOrAddPermissionFragment(PermissionRequester requester,
      FragmentManager fragmentManager) {
    // Reusing the fragment found by TAG keeps this method from adding a second permission fragment
    // to the same manager; commitNow throws IllegalStateException if it is called during another
    // transaction or after the state has been saved.
    PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
    if (permissionFragment == null) {
      permissionFragment = new PermissionFragment();
      // Commit immediately, so the fragment can be asked for permissions right away.
      fragmentManager.beginTransaction().add(permissionFragment, TAG).commitNow();
    }
    return permissionFragment;
  }

  /**
   * 请求所需的权限
   *
   * @param permissions permissions
   * @return 返回权限申请的结果
   */
  public Observable<Boolean> request(String... permissions) {
    Observable<Object> trigger = Observable.just(LOCK);
    PermissionTransformer transformer = new PermissionTransformer(this, permissions);
    // These are the same null checks Observable.compose performs; the cast below assumes the
    // transformer returns an Observable.
    ObjectHelper.requireNonNull(transformer, "composer is null");
    ObservableSource<Boolean> source = transformer.apply(trigger);
    ObjectHelper.requireNonNull(source, "source is null");
    return (Observable<Boolean>) source;
  }

}
