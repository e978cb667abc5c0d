/*
 * Loads the staff list through StaffListTask when its view is ready and on each pull-to-refresh,
 * shows it in a two-column grid and passes it to the host activity. The list from the last
 * successful load is kept in staffList. Item clicks use it to open the detail screen for the
 * member at the clicked position, and updateStaff uses it to swap one edited member into the
 * adapter. A failure gives the host an empty list and the error instead.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import vn.elbelix.nalchannel.activity.MainContentActivity;
import vn.elbelix.nalchannel.activity.StaffDetailActivity;

/**
 * Two-column grid of staff with pull-to-refresh. Callbacks cast the host to MainContentActivity
 * and drop a response that arrives after the fragment is detached.
 */
public class StaffFragment extends LayoutFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ItemListAdapter adapter;

    private ArrayList<StaffMember> staffList;

    /**
     * Compares ids ignoring case and replaces only the first match, at the same index in the
     * adapter. The counter i tracks the position because the for-each loop has no index. Example:
     * for ids a1, b2, c3 and an edited member with id B2, the loop stops at i = 1 and replaces
     * position 1. Only the adapter is told about the change; this method does not write into
     * staffList.
     */
    public void updateStaff(StaffMember staff) {
        int i = 0;
        for (StaffMember staffMember : staffList) {
            if (staffMember.getId().equalsIgnoreCase(staff.getId())) {
                adapter.replaceItem(staff, i);
                break;
            }
            i++;
        }
    }

    private void hideRefreshing() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.teamlist_recycler);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        adapter = new ItemListAdapter(new ArrayList<StaffMember>(), getContext());
        setupViews(view, savedInstanceState);
    }

    /**
     * Stores the list for click lookups and updateStaff, then replaces the adapter's items and
     * stops the spinner.
     */
    private void setStaffList(ArrayList<StaffMember> staffList) {
        this.staffList = staffList;
        adapter.clearItems();
        adapter.setItems(staffList);
        hideRefreshing();
    }

    public static StaffFragment newInstance() {
        return new StaffFragment();
    }

    private void setupViews(View view, Bundle savedInstanceState) {
        // Two cells per row, filled left to right, so position 3 is the second cell of the second
        // row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, StaffMember staffMember) {
                // Looks the member up in staffList by position rather than using the staffMember
                // the adapter passes in.
                StaffDetailActivity.launch(getContext(), staffList.get(position));
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.refresh_color_c1, R.color.refresh_color_c2, R.color.refresh_color_c3, R.color.refresh_color_c4);
        swipeRefresh.setOnRefreshListener(refreshListener);

        loadStaff();
    }

    /**
     * On failure the host is told the staff data is loaded, with an empty list, and is then given
     * the code and message; checkReady is not called on this path.
     */
    private NetworkTask.ErrorCallback errorCallback = new NetworkTask.ErrorCallback() {
        @Override
        public void onError(int errorCode, String errorMessage) {
            if (getActivity() == null) {
                return;
            }
            ((MainContentActivity) getActivity()).setStaffData(true, new ArrayList<StaffMember>());
            ((MainContentActivity) getActivity()).onLoadError(errorCode, errorMessage);
            hideRefreshing();
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            loadStaff();
        }
    };

    /**
     * Each call, whether the first load or a pull, starts a new request.
     */
    private void loadStaff() {
        new StaffListTask(getContext()).execute(listener, errorCallback);
    }

    private ResponseHandler.SuccessListener<ArrayList<StaffMember>> listener = new ResponseHandler.SuccessListener<ArrayList<StaffMember>>() {
        @Override
        public void onSuccess(ArrayList<StaffMember> response) {
            if (getActivity() == null) {
                return;
            }
            ((MainContentActivity) getActivity()).setStaffData(true, response);
            setStaffList(response);
            ((MainContentActivity) getActivity()).checkReady();
        }
    };

    @Override
    protected int getLayoutId() {
        // Uses the same layout as TeamFragment, which supplies the recycler and swipe view ids
        // both fragments look up.
        return R.layout.fragment_list;
    }

}
