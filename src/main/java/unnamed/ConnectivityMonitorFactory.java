/*
 * Builds the connectivity listener. It returns a NetworkStateListener when the app holds the
 * network-state permission and an EmptyListener otherwise, so callers always get a usable listener
 * without checking the permission themselves.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class ConnectivityMonitorFactory implements ListenerFactory {
  @NonNull
  @Override
  public BaseListener build(@NonNull Context context, @NonNull BaseListener.Callback2 listener) {
      boolean isPermissionGranted =
          ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE")
              == PackageManager.PERMISSION_GRANTED;
      Log.isLoggable("ConnectivityMonitor", Log.DEBUG);
      return isPermissionGranted
          ? new NetworkStateListener(context, listener)
          : new EmptyListener();
  }
}
