package unnamed;

import androidx.fragment.app.FragmentActivity;

/**
 * 动态权限申请工具类
 */

public class PermissionRequester {

  /**
   * Must equal the literal tag used in getOrAddPermissionFragment, or lookups never find the added
   * fragment.
   */
  public static final String TAG = "uh1";

  public final static Object LOCK = new Object();

  public Subject<PermissionFragment> requestSubject;

  public PermissionRequester(FragmentActivity activity) {
    FragmentRegistry fragmentManager = activity.getSupportFragmentManager();
    // The subject is built once, from this activity's fragment manager.
    requestSubject = new LazyFragmentProvider(this, fragmentManager);
  }

  public interface Subject<V> {
  }

  public static PermissionFragment getOrAddPermissionFragment(PermissionRequester requester,
      FragmentRegistry fragmentManager) {
    // An existing fragment under this tag is reused, so requesters on the same activity share one
    // fragment.
    PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findByTag("uh1");
    if (permissionFragment == null) {
      permissionFragment = new PermissionFragment();
      FragmentTransactionRecord transaction = new FragmentTransactionRecord(fragmentManager);
      transaction.addOperation(0, permissionFragment, "uh1", 1);
      // Commit immediately; a transaction on the back stack cannot be executed this way.
      if (transaction.addToBackStack) {
        throw new IllegalStateException("This transaction is already being added to the back stack");
      }
      transaction.manager.executeSingle(transaction, false);
    }
    return permissionFragment;
  }

  /**
   * 请求所需的权限
   *
   * @param permissions permissions
   * @return 返回权限申请的结果
   */
  public ObservableStream<Boolean> request(String... permissions) {
    // LOCK is a single shared trigger item; every request starts from it.
    ObservableStream trigger = ObservableStream.just(LOCK);
    PermissionTransformer transformer = new PermissionTransformer(this, permissions);
    ObjectChecks.requireNonNull(transformer, "composer is null");
    StreamSource source = transformer.apply(trigger);
    ObjectChecks.requireNonNull(source, "source is null");
    // Unchecked cast. It holds only if the transformer returns a stream of Boolean.
    return (ObservableStream<Boolean>) source;
  }

}
