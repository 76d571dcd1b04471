/*
 * Runs one okdownload transfer for an app-level DownloadTask item and copies its progress onto
 * that item. start() creates the item's folder under the app download directory, builds the
 * library task and enqueues it with the listener; stop() cancels it. The listener writes status,
 * size, file name, speed, bytes and percent into the item. After each progress step it posts a
 * ProgressEvent on the default EventBus. The constructor sets the item once, every callback reads
 * it, and the task field stays null until start() runs.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DownloadController {

    /**
     * The app-level record that every listener callback updates; it is a different type from the
     * library task below, despite the shared simple name.
     */
    public DownloadTask item;
    /**
     * Library task built in start(); it is null before then, which is why stop() checks it.
     */
    public com.liulishuo.okdownload.DownloadTask task;


    /**
     * The builder throttles progress to at most once every 2000 ms. The per-block and connection
     * callbacks are empty, so only task-level events touch the item.
     */
    public DownloadListener listener = new DownloadListener4WithSpeed() {
        @Override
        public void taskStart(@NonNull com.liulishuo.okdownload.DownloadTask task) {
            // Status 2 is set as soon as the library reports the start, before the size or file
            // name are known.
            item.setStatus(2);
        }

        @Override
        public void infoReady(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            LogUtil.i("infoReady " + CommonUtils.toJson2(info));
            // Fills in the total size and file name from the breakpoint info, then asks the item
            // to publish the change; progress later reads that total.
            item.setTotalLength(info.getTotalLength());
            item.setFileName(info.getFilename());
            item.notifyUpdated();
        }

        @Override
        public void progress(@NonNull com.liulishuo.okdownload.DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
            item.setSpeed(taskSpeed.speed());
            item.setCurrentBytes(currentOffset);
            long total = item.getTotalSize();
            // A zero or negative total gives 0% instead of a long division by zero, which would
            // throw ArithmeticException.
            if (total <= 0) {
                item.setPercent(0);
            } else {
                // Multiplying by 100 before dividing keeps whole percents: 512 of 2048 bytes gives
                // 51200 / 2048 = 25. The long arithmetic keeps the product from overflowing on
                // large files.
                item.setPercent((int) (currentOffset *100 / total));
            }
            // Posted on every throttled progress callback; taskEnd changes the status without
            // posting an event.
            EventBus.getDefault().post(new ProgressEvent(item));
        }

        @Override
        public void taskEnd(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
            // Errors and failed pre-allocation map to status 5; completion and both busy causes
            // map to 4. Any cause not listed, such as a cancel, leaves the status as it was.
            switch (cause) {
                case ERROR:
                case PRE_ALLOCATE_FAILED:
                    item.setStatus(5);
                    break;
                case COMPLETED:
                case FILE_BUSY:
                case SAME_TASK_BUSY:
                    item.setStatus(4);
                    break;
            }
        }


        @Override
        public void connectStart(@NonNull com.liulishuo.okdownload.DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaders) {
        }

        @Override
        public void connectEnd(@NonNull com.liulishuo.okdownload.DownloadTask task, int blockIndex, final int responseCode,  @NonNull Map<String, List<String>> responseHeaders) {

        }

        @Override
        public void progressBlock(@NonNull com.liulishuo.okdownload.DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
        }

        @Override
        public void blockEnd(@NonNull com.liulishuo.okdownload.DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

        }
    };

    public DownloadController(DownloadTask item) {
        this.item = item;
    }

    public void start() {
        // The task's target directory is the item's folder. mkdir creates one level
        // only, so the download dir must already exist.
        File dir = new File(StorageDirs.getAppDownloadDir(), item.getName());
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Callbacks run on the download thread: delivered later on the UI thread, infoReady would
        // take a quick download's whole offset as its start and the progress would count it twice.
        task = new com.liulishuo.okdownload.DownloadTask.Builder(item.getUrl(), dir).setMinIntervalMillisCallbackProcess(2000)
                .setAutoCallbackToUIThread(false).build();
        // enqueue returns at once; callbacks then arrive on a library worker thread, as configured
        // above.
        task.enqueue(listener);
    }

    public void stop() {
        // Cancelling makes the library report taskEnd with a cancel cause, which the switch does
        // not handle, so the status stays unchanged.
        if (task != null) task.cancel();
    }

    /**
     * Static accessor for the controller's item; a null controller throws NullPointerException.
     */
    public static DownloadTask getItem(DownloadController controller) {
        return controller.item;
    }
}
