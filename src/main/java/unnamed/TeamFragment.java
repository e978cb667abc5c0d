/*
 * Loads the teams through TeamListTask when its view is ready and on each pull-to-refresh, shows
 * them in a two-column grid and reports to the host activity. The last loaded teamList serves item
 * clicks, which open the detail screen for the team at that position. It also serves updateMember,
 * which writes an edited member into the teams' member lists. On success the host gets the
 * teams-loaded flag and then checkReady; on failure it gets the flag and the code and message.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import vn.elbelix.nalchannel.activity.MainContentActivity;
import vn.elbelix.nalchannel.activity.TeamDetailActivity;

/**
 * Two-column grid of teams with pull-to-refresh. Callbacks cast the host to MainContentActivity
 * and drop a response that arrives after the fragment is detached.
 */
public class TeamFragment extends LayoutFragment {

    private RecyclerView recyclerView;
    private ImageListAdapter adapter;
    private ArrayList<Team> teamList;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Used only on the error path; setTeamList stops the spinner itself.
     */
    private void hideRefreshing() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void onViewReady(View root, Bundle savedInstanceState) {
        recyclerView = root.findViewById(R.id.teamlist_recycler);
        adapter = new ImageListAdapter(new ArrayList<Team>(), getContext());
        swipeRefresh = root.findViewById(R.id.swipe_refresh_layout);
        setupViews(root, savedInstanceState);
    }

    /**
     * Walks team by team and member by member, comparing ids ignoring case, and replaces only the
     * first match before returning. Example: if the member sits at index 0 of the second team,
     * team 0 is scanned in full and then slot 0 of team 1's list is set. A member on several teams
     * is updated only in the first one. This writes into the Team objects in teamList, and no
     * adapter call is made.
     */
    public void updateMember(StaffMember staffMember) {
        for (int i = 0; i < teamList.size(); i++) {
            for (int j = 0; j < teamList.get(i).getMembers().size(); j++) {
                if (teamList.get(i).getMembers().get(j).getId().equalsIgnoreCase(staffMember.getId())) {
                    teamList.get(i).getMembers().set(j, staffMember);
                    return;
                }
            }
        }
    }

    /**
     * Stores the list for clicks and updateMember, replaces the adapter's items and stops a
     * running spinner.
     */
    private void setTeamList(ArrayList<Team> teamList) {
        this.teamList = teamList;
        adapter.clearItems();
        adapter.addItems(teamList);
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public static TeamFragment newInstance() {
        return new TeamFragment();
    }

    /**
     * Runs from onViewReady after both views and the adapter exist, and ends by starting the first
     * load.
     */
    private void setupViews(View view, Bundle savedInstanceState) {
        swipeRefresh.setOnRefreshListener(refreshListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ImageListAdapter.ImageItemClickListener() {
            @Override
            public void onItemClick(int position, Team item) {
                // Looks the team up in teamList by position rather than using the item passed in.
                TeamDetailActivity.launch(getContext(), teamList.get(position));
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.refresh_color_c1, R.color.refresh_color_c2, R.color.refresh_color_c3, R.color.refresh_color_c4);
        loadTeams();
    }

    /**
     * Both the error and the success path set the teams-loaded flag on the host.
     */
    private NetworkTask.ErrorCallback errorCallback = new NetworkTask.ErrorCallback() {
        @Override
        public void onError(int errorCode, String errorMessage) {
            if (getActivity() == null) {
                return;
            }
            ((MainContentActivity) getActivity()).setTeamsLoaded(true);
            ((MainContentActivity) getActivity()).onLoadError(errorCode, errorMessage);
            hideRefreshing();
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            loadTeams();
        }
    };

    /**
     * A new task per call, so a pull during a running load sends a second request.
     */
    private void loadTeams() {
        new TeamListTask(getContext()).execute(listener, errorCallback);
    }

    private ResponseHandler.SuccessListener<ArrayList<Team>> listener = new ResponseHandler.SuccessListener<ArrayList<Team>>() {
        @Override
        public void onSuccess(ArrayList<Team> response) {
            if (getActivity() == null) {
                return;
            }
            ((MainContentActivity) getActivity()).setTeamsLoaded(true);
            // The list is shown before the host's checkReady runs.
            setTeamList(response);
            ((MainContentActivity) getActivity()).checkReady();
        }
    };

    @Override
    protected int getLayoutId() {
        // Same layout as StaffFragment, so both fragments look up the same recycler and swipe view
        // ids.
        return R.layout.fragment_list;
    }

}
