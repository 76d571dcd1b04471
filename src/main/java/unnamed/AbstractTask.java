/*
 * Keeps a running flag under the object's own monitor so that start2 and stop2 call the subclass
 * hooks onStart and onStop only when they actually flip that flag.
 */
package unnamed;

public abstract class AbstractTask {
    public boolean running = false;

    public String id;
    public String label;

    public AbstractTask(String id) {
        this.id = id;
    }

    public void start2() {
        // The check and the flip share one lock, so concurrent start2 calls run onStart once; the
        // hook itself runs after the lock is released.
        synchronized (this) {
            if (isRunning()) return;
            setRunning(true);
        }
        onStart();
    }


    public void stop2() {
        synchronized (this) {
            if (!isRunning()) return;
            setRunning(false);
        }
        onStop();
    }

    public abstract void onStart();
    public abstract void onStop();

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public final synchronized void setRunning(boolean running) {
        this.running = running;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
