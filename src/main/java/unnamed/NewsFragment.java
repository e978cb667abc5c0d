/*
 * Loads the news list through NewsListTask when its view is ready and again on each
 * pull-to-refresh, fills a card list adapter with the result and reports to the host activity.
 * onViewReady must find the views and create the adapter before setupViews attaches them and
 * starts the first load. Both success and failure set the host's news-loaded flag. Only success
 * replaces the list and calls checkReady, while failure passes the code and message to
 * onLoadError.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import vn.elbelix.nalchannel.activity.MainContentActivity;

/**
 * Shows the news list with pull-to-refresh. Its callbacks cast the host to MainContentActivity; a
 * response that arrives after the fragment is detached is dropped.
 */
public class NewsFragment extends LayoutFragment {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private CardListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Acts only while the spinner is showing, so a load that no pull gesture started leaves the
     * layout untouched.
     */
    private void hideRefreshing() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public static BaseFragment newInstance() {
        return new NewsFragment();
    }

    /**
     * Relies on onViewReady having found both views and created the adapter; it ends by starting
     * the first load.
     */
    private void setupViews(View view, Bundle savedInstanceState) {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setColorSchemeResources(R.color.refresh_color_c1, R.color.refresh_color_c2, R.color.refresh_color_c3, R.color.refresh_color_c4);
        swipeRefresh.setOnRefreshListener(refreshListener);

        // The first load starts here, so each time the view is created a new request goes out.
        loadNews();
    }

    /**
     * The error path also marks the news loaded, so the host gets the same flag as on success. The
     * refresh spinner is then stopped.
     */
    private NetworkTask.ErrorCallback errorCallback = new NetworkTask.ErrorCallback() {
        @Override
        public void onError(int errorCode, String errorMessage) {
            if (getActivity() == null) {
                return;
            }
            ((MainContentActivity) getActivity()).setNewsLoaded(true);
            ((MainContentActivity) getActivity()).onLoadError(errorCode, errorMessage);
            hideRefreshing();
        }
    };

    /**
     * Each pull starts a new NewsListTask, so a pull during a running load sends a second request.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadNews();
        }
    };

    /**
     * A new task per call, so each load reads the token saved at that moment.
     */
    private void loadNews() {
        new NewsListTask(getContext()).execute(listener, errorCallback);
    }

    /**
     * Field initialisers run when the fragment is constructed, so this listener and errorCallback
     * exist before setupViews first calls loadNews.
     */
    private ResponseHandler.SuccessListener<ArrayList<NewsItem>> listener = new ResponseHandler.SuccessListener<ArrayList<NewsItem>>() {
        @Override
        public void onSuccess(ArrayList<NewsItem> response) {
            if (getActivity() == null) {
                return;
            }
            ((MainContentActivity) getActivity()).setNewsLoaded(true);
            // The news is flagged loaded before checkReady is called, so the check already sees the
            // flag.
            showNews(response);
            ((MainContentActivity) getActivity()).checkReady();
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    /**
     * Clears the adapter before adding the new items, so the list shows only the latest response,
     * and stops a running refresh spinner.
     */
    public void showNews(ArrayList<NewsItem> newsList) {
        adapter.clearItems();
        adapter.addItems(newsList);
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * The adapter is created before setupViews, which hands it to the recycler view.
     */
    @Override
    protected void onViewReady(View root, Bundle savedInstanceState) {
        swipeRefresh = root.findViewById(R.id.swipe_refresh_layout);
        adapter = new CardListAdapter(getContext(), new ArrayList<NewsItem>());
        recyclerView = root.findViewById(R.id.teamlist_recycler);
        setupViews(root, savedInstanceState);
    }

}
