package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.IOException;

/**
 * A connection to the underlying {@link BreakpointInfo} storage.
 */
public interface BreakpointStore {
    /**
     * Find a breakpoint information object by its task associated unique id.
     *
     * @param id the unique id of the task associated
     * @return {@code null} if store does not contain the breakpoint information object.
     */
    @Nullable
    BreakpointInfo get(int id);

    boolean isOnlyMemoryCache();

    /**
     * Create a breakpoint information object for the download task.
     *
     * @param task the download task.
     * @return a new breakpoint information object.
     * @throws IOException If there was an error creating the information.
     */
    @NonNull
    BreakpointInfo createInfo(@NonNull DownloadTask task)
            throws IOException;

    /**
     * Update the {@code info} associated breakpoint information.
     *
     * @param info the breakpoint information object to be updated.
     * @throws IOException If there was an error updating the information.
     */
    boolean update(@NonNull BreakpointInfo info)
            throws IOException;


    /**
     * Identify the id of breakpoint information for the {@code task}.
     *
     * @param task The data source for the id
     */
    int findIdForTask(@NonNull DownloadTask task);

    /**
     * Determine whether have given {@code id} related breakpoint information or not.
     *
     * @param id the unique id of the task associated
     */
    boolean containsId(int id);

    /**
     * Remove the breakpoint information for the given {@code id}.
     *
     * @param id the unique id of the task which requires to remove.
     */
    void remove(int id);

    /**
     * Find the owner of the specific {@code filename}.
     *
     * @param filename the filename to search the owner for.
     * @return {@code null} if there isn't exist filename owner.
     */
    @Nullable
    String findFilenameOwner(String filename);

    /**
     * Replace exist breakpoint info of the {@code task} with special breakpoint info.
     *
     * @param task         task to reused exist breakpoint info or task file.
     * @param replaceWith  replaced breakpoint info.
     */
    @Nullable
    BreakpointInfo replaceInfo(@NonNull DownloadTask task,
                               @NonNull BreakpointInfo replaceWith);
}
