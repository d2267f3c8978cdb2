/*
 * Drives PullRefreshAndLoadMoreHelper through a real RecyclerView inside a MultiStateView, with a
 * listener that only records which page numbers it is asked for. Each test starts the first load
 * with loadingStart, answers each request by calling a loadingSuccessByTotalCount or loadingFail
 * method as a server reply would, and triggers further pages by scrolling to the end. The tests
 * cover paging up to a total count, the error view with its retry button and the empty view, and a
 * pull to refresh that starts while a later page is still loading, where the late reply must not
 * be taken for page one.
 */
package com.lorbera.framework.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshAndLoadMoreHelperTest {

    static class RowAdapter extends BaseAdapter<String, RecyclerView.ViewHolder> {
        RowAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(mContext);
            // Rows are 200 px high in a 1000 px list, so a first page of 10 rows is 2000 px, twice
            // the visible height, and only a scroll reaches its end.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getList().get(position));
        }
    }

    /**
     * Every page number the helper asks the listener for, in call order; the assertions compare
     * the whole sequence.
     */
    private final List<Integer> requestedPages = new ArrayList<>();
    private RecyclerView recyclerView;
    private RowAdapter adapter;
    private MultiStateView stateView;
    private PullRefreshAndLoadMoreHelper<RowAdapter> helper;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        stateView = new MultiStateView(activity);
        stateView.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        activity.setContentView(stateView);
        adapter = new RowAdapter(activity);
        helper = new PullRefreshAndLoadMoreHelper<>(activity, recyclerView, adapter,
                new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
                    @Override
                    public void loadListData(int page) {
                        requestedPages.add(page);
                    }

                    @Override
                    public boolean checkCanDoRefresh() {
                        // The listener never blocks a pull, so pull tests depend only on the
                        // helper's own state.
                        return true;
                    }
                });
        helper.setFirstLoadingAndFailViewDefault(stateView);
        helper.addLoadMoreView();
    }

    /**
     * Builds labels "row from" up to "row from+count-1"; rows(20, 5) gives "row 20" through "row
     * 24".
     */
    private static List<String> rows(int from, int count) {
        List<String> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            list.add("row " + i);
        }
        return list;
    }

    private void scrollToEnd() {
        // Idling first lets pending layout run so the rows exist; idling after lets anything the
        // scroll queued on the main thread run before the test goes on.
        ShadowLooper.idleMainLooper();
        // 100000 px is far past any list here, as 25 rows take 5000 px.
        recyclerView.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scrollToEndLoadsNextPagesUntilTotalIsReached() {
        // Total 25 with a page size of 10 gives pages of 10, 10 and 5 rows; after the third reply
        // all 25 are loaded, so the last scroll asks for nothing and the sequence stays 1, 2, 3.
        helper.loadingStart(1);
        helper.loadingSuccessByTotalCount(rows(0, 10), 25, 10);
        scrollToEnd();
        helper.loadingSuccessByTotalCount(rows(10, 10), 25, 10);
        scrollToEnd();
        helper.loadingSuccessByTotalCount(rows(20, 5), 25, 10);
        scrollToEnd();

        assertEquals(Arrays.asList(1, 2, 3), requestedPages);
        assertEquals(25, adapter.getItemCount());
        assertEquals("row 24", adapter.getList().get(24));
        assertEquals(MultiStateView.VIEW_STATE_CONTENT, stateView.getViewState());
    }

    @Test
    public void firstLoadFailureShowsErrorAndRetryReloadsPageOne() {
        helper.loadingStart(1);
        helper.loadingFail("网络错误");

        assertEquals(MultiStateView.VIEW_STATE_ERROR, stateView.getViewState());
        TextView msg = stateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.framework_error_msg);
        assertEquals("网络错误", msg.getText().toString());

        // The retry tap must show the loading view again and ask for page 1 a second time, the
        // second 1 in the expected list.
        stateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).performClick();
        assertEquals(MultiStateView.VIEW_STATE_LOADING, stateView.getViewState());
        // An empty first page with total 0 must land on the empty view, not the content view.
        helper.loadingSuccessByTotalCount(new ArrayList<String>(), 0, 10);

        assertEquals(Arrays.asList(1, 1), requestedPages);
        assertEquals(MultiStateView.VIEW_STATE_EMPTY, stateView.getViewState());
    }

    @Test
    public void pullDuringANextPageLoadDoesNotTakeThatPageAsPageOne() {
        final PtrHandler[] pull = new PtrHandler[1];
        // The subclass keeps the handler instead of installing it, so the test can start a refresh
        // directly without any touch handling; the handler is then called with null for the frame.
        helper.addPullToRefrensh(new PtrFrameLayout(recyclerView.getContext()) {
            @Override
            public void setPtrHandler(PtrHandler ptrHandler) {
                pull[0] = ptrHandler;
            }
        });
        helper.loadingStart(1);
        helper.loadingSuccessByTotalCount(rows(0, 10), 25, 10);
        scrollToEnd();
        // The pull comes while the page 2 request is still unanswered and asks for page 1 again.
        pull[0].onRefreshBegin(null);
        // the older page 2 answers first
        helper.loadingSuccessByTotalCount(rows(10, 10), 25, 10);
        // The late page 2 reply must not replace the list as if it were the fresh page 1, so the
        // first row stays "row 0".
        assertEquals("row 0", adapter.getList().get(0));

        // The page 1 reply then leaves exactly the 10 rows of that page.
        helper.loadingSuccessByTotalCount(rows(0, 10), 25, 10);
        assertEquals(Arrays.asList(1, 2, 1), requestedPages);
        assertEquals(10, adapter.getItemCount());
        assertEquals("row 0", adapter.getList().get(0));
    }
}
