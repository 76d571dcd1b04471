/*
 * Holds download breakpoint infos in memory and hands out integer task ids, filling the lowest
 * free number from 1. resolveId checks idMap, then the stored infos, then the sessions of tasks
 * that have an id but no info yet, and only then calls nextId and records a new session.
 * createInfo later stores the info and drops that session, and remove frees the id again. Most
 * changes to infos, ids and sessions happen under the instance lock, while completedIds uses its
 * own lock. getStoredInfo returns null for every id.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import unnamed.DownloadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TaskInfoStore implements DownloadStore {
    public final SparseArray<BreakpointInfo> infos;
    /**
     * Every allocated id in ascending order; nextId depends on this order to find gaps.
     */
    public final List<Integer> ids;
    public final List<Integer> completedIds;
    @NonNull public final IdMap idMap;

    /**
     * Maps a URL to the file name the server supplied, filled by update.
     */
    public final HashMap<String, String> redirects;
    /**
     * Tasks that resolveId gave an id to but that have no info yet; createInfo removes the entry.
     */
    public final SparseArray<TaskRecord> sessions = new SparseArray<>();

    public TaskInfoStore() {
        this(new SparseArray<BreakpointInfo>(), new ArrayList<Integer>(),
                new HashMap<String, String>());
    }

    @Override
    public boolean isResumable() {
        return true;
    }

    @Override
    public boolean markCompleted(int id) {
        // The check outside the lock is a fast path; it is repeated inside the lock so two threads
        // cannot add the same id.
        if (completedIds.contains(id)) return false;
        synchronized (completedIds) {
            if (completedIds.contains(id)) return false;
            return completedIds.add(id);
        }
    }

    @Override
    @NonNull public BreakpointInfo createInfo(@NonNull DownloadTask task) {
        final int id = task.c();
        final BreakpointInfo info = new BreakpointInfo(id, task.f(),
                task.d(), task.b());
        // resolveId takes the same lock, so it sees either the session or the info, never the
        // moment between them.
        synchronized (this) {
            infos.put(id, info);
            sessions.remove(id);
        }
        return info;
    }

    @Override public void onTaskStart(int id) { }

    @Override public void onTaskEnded(int id, @NonNull DownloadStatus endStatus,
                                      @Nullable Exception realCause) {
        // Only completed tasks are removed; every other end state keeps its info and id.
        if (endStatus == DownloadStatus.COMPLETED) remove(id);
    }

    @Override public boolean isCompleted(int id) {
        return completedIds.contains(id);
    }

    @Override
    @Nullable public BreakpointInfo getStoredInfo(int id) {
        // Null for every id.
        return null;
    }

    /**
     * Returns the first match, checked in this order: idMap, stored infos, pending sessions. A new
     * id is allocated only when all three miss.
     */
    @Override public synchronized int resolveId(@NonNull DownloadTask task) {
        final Integer exist = idMap.get(task);
        if (exist != null) return exist;

        final int size = infos.size();
        for (int i = 0; i < size; i++) {
            final BreakpointInfo info = infos.valueAt(i);
            if (info == null || !info.isSameTask(task)) continue;
            return info.id;
        }

        final int sessionSize = sessions.size();
        for (int i = 0; i < sessionSize; i++) {
            final TaskRecord record = sessions.valueAt(i);
            if (record == null || !record.matches(task)) continue;
            return record.getId();
        }

        final int newId = nextId();

        // The session, together with the idMap entry, lets a later call for the same task get this
        // id back before createInfo runs.
        sessions.put(newId, task.H(newId));
        idMap.put(task, newId);

        return newId;
    }

    @Override public BreakpointInfo get(int id) {
        return infos.get(id);
    }

    @Override public void updateBlockOffset(@NonNull BreakpointInfo info, int blockIndex,
                                            long offset) throws IOException {
        final BreakpointInfo storedInfo = infos.get(info.id);
        // Identity check: only the exact instance held in infos may be updated, not an equal one.
        if (info != storedInfo) throw new IOException("Info not on store!");
        storedInfo.getBlock(blockIndex).setBlockOffset(offset);
    }

    @Override
    public BreakpointInfo findOtherInfo(@NonNull DownloadTask task,
                                        @NonNull BreakpointInfo ignored) {
        BreakpointInfo otherInfo = null;
        // clone is for thread safe.
        SparseArray<BreakpointInfo> applySequenceInfoList;
        synchronized (this) {
            // The clone is scanned outside the lock, so puts made meanwhile do not disturb the
            // loop.
            applySequenceInfoList = this.infos.clone();
        }

        final int size = applySequenceInfoList.size();
        for (int i = 0; i < size; i++) {
            final BreakpointInfo info = applySequenceInfoList.valueAt(i);
            if (info == ignored || !info.isSameTask(task)) continue;
            otherInfo = info;
            break;
        }
        return otherInfo;
    }

    @Override public boolean removeCompleted(int id) {
        synchronized (completedIds) {
            // The cast selects List.remove(Object); remove(int) would drop the element at that
            // index instead.
            return completedIds.remove((Integer) id);
        }
    }

    @Override @Nullable public String findRedirect(String url) {
        return redirects.get(url);
    }

    public TaskInfoStore(
            SparseArray<BreakpointInfo> infos, List<Integer> completedIds,
            HashMap<String, String> redirects) {
        this.infos = infos;
        this.completedIds = completedIds;
        this.redirects = redirects;
        idMap = new IdMap();

        // ids is rebuilt from the given infos and sorted, because nextId assumes ascending order.
        final int size = infos.size();
        ids = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ids.add(infos.valueAt(i).id);
        }
        Collections.sort(ids);
    }

    /**
     * get new id
     */
    public synchronized int nextId() {
        // sequence tracks the end of the unbroken run 1, 2, 3, ...; result stays 0 until a gap is
        // found. With ids [1,2,4]: 1 sets sequence to 1, 2 moves it to 2, and 4 is not 3, so the
        // result is 3 and is inserted at index 2, giving [1,2,3,4]. With [2,3] the first id is not
        // 1, so 1 goes in at index 0. With [1,2,3] no gap is found and 4 is appended.
        int result = 0, sequence = 0;

        final int size = ids.size();
        for (int i = 0; i < size; i++) {
            final Integer curId = ids.get(i);
            // A null entry counts as a free slot right after the current run.
            if (curId == null) {
                result = sequence + 1;
                break;
            }
            final int unboxCurId = curId;

            if (sequence != 0) {
                final int expectNextId = sequence + 1;
                if (unboxCurId != expectNextId) {
                    result = expectNextId;
                    break;
                }

                sequence = expectNextId;
            } else {
                if (unboxCurId == 1) {
                    sequence = unboxCurId;
                } else {
                    result = 1;
                    break;
                }
            }
        }

        if (result == 0) {
            final int addIndex;
            if (ids.isEmpty()) {
                result = 1;
                addIndex = 0;
            } else {
                result = ids.get(ids.size() - 1) + 1;
                addIndex = ids.size();
            }

            ids.add(addIndex, result);
        } else {

            // sequence equals the count of consecutive ids from 1, which is also the index where
            // the gap id belongs.
            ids.add(sequence, result);
        }

        return result;
    }

    @Override public synchronized void remove(int id) {
        infos.remove(id);
        // The id stays reserved in ids while a session still holds it; its idMap entry is dropped
        // either way.
        if (sessions.get(id) == null)
            ids.remove((Integer) id);
        idMap.remove(id);
    }

    @Override public boolean update(@NonNull BreakpointInfo info) {
        final String filename = info.getFilename();
        // A server-supplied file name is recorded for the URL even when the info is not in the
        // store.
        if (info.isFilenameFromServer() && filename != null) {
            redirects.put(info.getUrl(), filename);
        }

        final BreakpointInfo existInfo = this.infos.get(info.id);
        // An unknown id returns false, and the info is not added.
        if (existInfo == null) return false;

        if (existInfo == info) {
            // already in store
            return true;
        } else {
            synchronized (this) {
                // When the stored instance is a different object, info.copy() takes its place
                // under the lock.
                this.infos.put(info.id, info.copy());
            }

            return true;
        }
    }
}
