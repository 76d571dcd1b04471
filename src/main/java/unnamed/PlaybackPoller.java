/*
 * The thread calls the controller's getPositionInfo for the device, hands the first two returned
 * strings to the listener, then sleeps one second. It ends when interrupted, whether the interrupt
 * arrives during the loop check or during the sleep.
 */
package unnamed;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;

/**
 * Asks the renderer for its position (GetPositionInfo) once a second until interrupted.
 */
public class PlaybackPoller extends Thread {
    public Device device;
    public MediaController controller;
    public PollListener listener;

    public PlaybackPoller(Device device, MediaController controller, PollListener listener) {
        this.device = device;
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            String[] info = controller.getPositionInfo(device);
            // A null answer or a missing listener skips this round, but the loop still waits and
            // asks again.
            if (info != null && listener != null) {
                listener.onPoll(info[0], info[1]);
            }
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public interface PollListener {
        void onPoll(String relTime, String duration);
    }
}
