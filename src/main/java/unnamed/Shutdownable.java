/*
 * Contract for a component that can be stopped with one shutdown call.
 */
package unnamed;

/**
 * 这个接口抽象一个可以停止的功能
 */

public interface Shutdownable {
    void shutdown();
}
