package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import unnamed.DownloadTask;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DownloadController {

    public DownloadItem item;
    public DownloadTask task;


    /**
     * Status codes used: 2 started, 4 ended (completed or busy), 5 failed.
     */
    public DownloadListener listener = new SimpleDownloadListener() {
        @Override
        public void taskStart(@NonNull DownloadTask task) {
            item.setStatus(2);
        }

        @Override
        public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull ListenerAssist.Listener1Model model) {
            LogUtil.i("infoReady " + CommonUtils.toJson2(info));
            item.setTotalLength(info.getTotalLength());
            item.setFilename(info.getFilename());
            item.notifyUpdated();
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
            item.setSpeed(taskSpeed.getSpeedText());
            item.setCurrentBytes(currentOffset);
            long total = item.getTotalBytes();
            // An unknown or zero total length reports 0%.
            if (total <= 0) {
                item.setPercent(0);
            } else {
                // Long arithmetic avoids overflow. Example: 512 of 2048 bytes gives 25.
                item.setPercent((int) (currentOffset *100 / total));
            }
            EventBus.c().i(new ProgressEvent(item));
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull DownloadStatus cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
            // End causes not listed leave the status unchanged.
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
        public void connectStart(@NonNull DownloadTask task, int blockIndex, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int blockIndex, final int responseCode,  @NonNull Map<String, List<String>> requestHeaders) {

        }

        @Override
        public void fetchStart(@NonNull DownloadTask task, int blockIndex, ResumeFailure resumeFailure, @NonNull SpeedCalculator taskSpeed) {
        }

        @Override
        public void fetchEnd(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> responseHeaders) {

        }
    };

    public DownloadController(DownloadItem item) {
        this.item = item;
    }

    public void start() {
        // The task's target directory is named after the item's filename. mkdir creates one level
        // only, so the download dir must already exist.
        File dir = new File(StorageDirs.getAppDownloadDir(), item.getFilename());
        if (!dir.exists()) {
            dir.mkdir();
        }
        task = new DownloadTask.Builder(item.getUrl(), dir).f(2000).a();
        task.k(listener);
    }

    public void stop() {
        // Does nothing if start() was never called.
        if (task != null) task.i();
    }

    public static DownloadItem getItem(DownloadController controller) {
        return controller.item;
    }
}
