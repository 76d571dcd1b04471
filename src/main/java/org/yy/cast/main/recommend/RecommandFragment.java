/*
 * Builds the home grid. RecommendPresenter loads a list of ViewData and calls back onResult, which
 * installs it in a HomeAdapter on a four-column grid. The fragment keeps that same list as
 * viewDataList and edits it in place, both for drag reordering and for WebEvent insert, refresh
 * and remove messages from the event bus. It notifies the adapter after each change. MTouchHelper
 * reports drag steps, but only the net move is passed to the presenter, adjusted by its header
 * count, and only when the drag ends. Opening local media or local apps first needs permission to
 * read external storage, which is requested with code 1 when missing.
 */
package org.yy.cast.main.recommend;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.yy.cast.R;
import org.yy.cast.app.activity.LocalAppActivity;
import org.yy.cast.base.BaseFragment;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.localmedia.LocalMediaActivity;
import org.yy.cast.main.recommend.adapter.HomeAdapter;
import org.yy.cast.main.recommend.api.bean.CommonData;
import org.yy.cast.main.recommend.manage.MTouchHelper;
import org.yy.cast.qr.QRScanActivity;
import org.yy.cast.search.SearchActivity;

import unnamed.LogUtil;
import unnamed.RecommendPresenter;
import unnamed.ResultCallback;
import unnamed.WebEvent;

/**
 * 首页推荐
 */
public class RecommandFragment extends BaseFragment implements ResultCallback<List<ViewData>>, MTouchHelper.DragListener {

    public RecyclerView recyclerView;
    public RecommendPresenter presenter;
    public HomeAdapter adapter;
    /**
     * This is the same list object the adapter shows, and it stays null until onResult runs; the
     * span lookup and the event handlers read it on the assumption that a load has finished.
     */
    public List<ViewData> viewDataList;
    /**
     * Routes the adapter's four actions. Three open local media (pictures, videos, music), each
     * passing its string resource as the type extra, and the fourth opens the local app list after
     * the storage permission check.
     */
    public HomeAdapter.Listener adapterListener = new HomeAdapter.Listener() {
        @Override
        public void onRefresh() {
            openLocalMedia(R.string.music_cast);
        }

        @Override
        public void onClose() {
            if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Shares request code 1 with openLocalMedia; a grant opens nothing by itself, and
                // only a denial is handled in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                startActivity(new Intent(getContext(), LocalAppActivity.class));
            }
        }

        @Override
        public void onBottom() {
            openLocalMedia(R.string.video_cast);
        }

        @Override
        public void onTop() {
            openLocalMedia(R.string.pic_cast);
        }
    };

    /// 拖动排序/////////////////////////////
    public int targetPosition = -1;  // 目标位置
    /**
     * A value of -1 means no move has happened in the current drag, which lets onItemCleared skip
     * reporting a pick-up-and-release.
     */
    public int selectedPosition = -1;// 选中位置

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder, int actionState) {
        selectedPosition = viewHolder.getAdapterPosition();
        // Reset at drag start so that a drag which never moves leaves targetPosition at -1.
        targetPosition = -1;
    }

    @Override
    public void onItemCleared(RecyclerView.ViewHolder viewHolder, int position) {
        if (targetPosition >= 0) {
            // Converts adapter positions to presenter positions by subtracting the headers; for
            // example, with 2 headers, dragging position 3 to 5 calls moveItem(1, 3). Only the
            // start and final positions are sent, not each step.
            presenter.moveItem(selectedPosition - presenter.getHeaderCount(), targetPosition - presenter.getHeaderCount());
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        LogUtil.e("onItemMove from=" + fromPosition + ",to=" + toPosition);
        // Moves the item in the shared list before notifying, so the adapter's data and its
        // animation agree; each step overwrites targetPosition with the latest drop point.
        ViewData item = viewDataList.remove(fromPosition);
        viewDataList.add(toPosition, item);
        adapter.notifyItemMoved(fromPosition, toPosition);
        targetPosition = toPosition;
        return true;
    }

    /**
     * 根据事件增加、删除或刷新列表项
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWebChange(WebEvent ev) {
        int position;
        // Type 4 redraws the matching item, type 1 inserts the new item, and type 2 removes the
        // matching item; other types are ignored.
        switch (ev.type) {
            case 4:
                position = findReferencePosition(ev.data.reference);
                // findReferencePosition returns -1 when no item matches, and in that case nothing
                // is redrawn.
                if (position > 0) {
                    adapter.notifyItemChanged(position);
                }
                break;
            case 1:
                // Inserts just before the last element so that element stays at the end. For
                // example, with 10 items the new one goes to index 9, and once the size is 11,
                // size - 2 also gives 9 for the notification.
                viewDataList.add(viewDataList.size() - 1, ev.data);
                adapter.notifyItemInserted(viewDataList.size() - 2);
                break;
            case 2:
                position = findReferencePosition(ev.data.reference);
                if (position > 0) {
                    // Removing from the shared list before notifying keeps the adapter's count in
                    // step.
                    viewDataList.remove(position);
                    adapter.notifyItemRemoved(position);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        // The span lookup built here reads viewDataList, which is filled only in onResult.
        GridLayoutManager layoutManager = createLayoutManager(4);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        // MTouchHelper reports drag callbacks back to this fragment through the DragListener
        // methods above.
        new ItemTouchHelper(new MTouchHelper(this)).attachToRecyclerView(recyclerView);

        view.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommandFragment.this.startActivity(new Intent(RecommandFragment.this.getContext(), SearchActivity.class));
                // Applied right after startActivity so the search screen opens with these
                // animations instead of the default transition.
                RecommandFragment.this.getActivity().overridePendingTransition(R.anim.fragment_open_enter, R.anim.fragment_open_exit);
            }
        });

        view.findViewById(R.id.btn_devices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceListActivity.startActivity(RecommandFragment.this.getContext());
            }
        });

        view.findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommandFragment.this.startActivity(new Intent(RecommandFragment.this.getContext(), QRScanActivity.class));
            }
        });

        // Registered before loading and unregistered in onDestroyView, so the subscription follows
        // the view's lifetime rather than the fragment's.
        EventBus.getDefault().register(this);
        presenter = new RecommendPresenter(this);
        presenter.load();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The presenter is destroyed with the view because a new one is created on every
        // onCreateView.
        presenter.destroy();
    }

    @Override
    public void onResult(List<ViewData> homeList) {
        // A new adapter is built for every result and replaces any earlier one on the
        // RecyclerView.
        viewDataList = homeList;
        adapter = new HomeAdapter(viewDataList, adapterListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onError(int code, String message) {

    }

    public final GridLayoutManager createLayoutManager(final int spanCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Types 24, 7 and 27 take the full row and every other item takes one cell; with
                // spanCount 4, a type 24 item returns 4 and any other returns 1.
                int spanSize = layoutManager.getSpanCount();
                int type = viewDataList.get(position).type;
                switch (type) {
                    case 24://返回Span的数量是：spanCount
                    case 7:
                    case 27:
                        break;
                    default://返回Span的数量是1
                        spanSize = 1;
                        break;
                }
                return spanSize;
            }
        });
        return layoutManager;
    }

    /**
     * 请求权限。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // An empty result array is treated as a denial too.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // oh,no,do not have permission
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.read_file_permision_denied)
                        .setMessage(R.string.import_local_file_permission_denied_hint)
                        .setCancelable(false)
                        .setPositiveButton(R.string.set_permission, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent localIntent = new Intent();
                                // Opens this app's system details page, addressed by its package
                                // URI, so the user can grant the permission by hand.
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                startActivity(localIntent);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        }
        // Passed on to the superclass for every request code, not only code 1.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 打开本地媒体文件
     */
    public final void openLocalMedia(int type) {
        // When permission is missing, only the request is made; the media screen is not opened
        // after a grant.
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LocalMediaActivity.class);
            Bundle bundle = new Bundle();
            // The type extra carries the string resource id passed in, for example
            // R.string.pic_cast from onTop.
            bundle.putInt("type", type);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public final int findReferencePosition(String reference) {
        // Scans from the first index after the headers up to, but not including, the last element,
        // and matches only CommonData items by reference. For example, with 1 header and 6 items,
        // indices 1 to 4 are checked. The first match wins.
        for (int i = presenter.getHeaderCount(); i < viewDataList.size() - 1; i++) {
            ViewData itemData = viewDataList.get(i);
            if (itemData instanceof CommonData) {
                if (reference.equals(((CommonData) itemData).reference)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
