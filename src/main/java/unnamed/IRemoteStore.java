/*
 * Android binder interface whose calls take a RemoteObject target and a name, and return either an
 * int or a RemoteObject. Every call may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteStore extends IInterface {
   int queryVersion(RemoteObject target, String name, boolean flag) throws RemoteException;

   int getApiVersion() throws RemoteException;

   RemoteObject loadContext(RemoteObject target, String name, int version) throws RemoteException;

   int lookupVersion(RemoteObject target, String name, boolean flag) throws RemoteException;

   RemoteObject openContext(RemoteObject target, String name, int version) throws RemoteException;
}
