package unnamed;

/**
 * Posted when a download task's state or progress changes.
 */
public class ProgressEvent {
    public DownloadTask item;

    public ProgressEvent(DownloadTask item) {
        this.item = item;
    }

    public DownloadTask getItem() {
        return item;
    }
}
