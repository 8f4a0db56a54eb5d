package unnamed;

import androidx.fragment.app.FragmentManager;

/**
 * Finds or adds the requester's permission fragment the first time it is needed, then keeps it.
 */
public final class LazyFragmentProvider implements PermissionRequester.Subject<PermissionFragment> {
    private final PermissionRequester requester;
    private final FragmentManager fragmentManager;
    private PermissionFragment fragment;

    public LazyFragmentProvider(PermissionRequester requester, FragmentManager fragmentManager) {
        this.requester = requester;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public synchronized PermissionFragment get() {
        if (fragment == null) {
            fragment = PermissionRequester.getOrAddPermissionFragment(requester, fragmentManager);
        }
        return fragment;
    }
}
