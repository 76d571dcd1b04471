/*
 * Extends the lifecycle listener with a nested callback that reports a single boolean result.
 */
package unnamed;

public interface BaseListener extends LifecycleListener{

    interface Callback2{
        void onResult(boolean v);
    }
}
