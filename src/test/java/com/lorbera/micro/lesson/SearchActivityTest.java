/*
 * Robolectric tests that drive the search screen through its text field, its tab bar and its
 * result list, with a MicroStub started before each test and stopped after it. setUp builds the
 * activity once and caches the views both tests read; rowName forces a layout so a result row can
 * be read by position. One test searches by name, then by lecturer, and follows a row to the
 * lesson details screen; the other checks that a blank key leaves the empty state with no matching
 * request in the server log.
 */
package com.lorbera.micro.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.ui.LessonDetailsActivity;
import com.lorbera.micro.lesson.ui.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private MicroStub stub;
    private ActivityController<SearchActivity> controller;
    private SearchActivity search;
    private EditText key;
    private RecyclerView list;
    private MultiStateView state;

    @Before
    public void setUp() {
        stub = MicroStub.start();
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        search = controller.get();
        key = search.findViewById(R.id.et_search);
        list = search.findViewById(R.id.recyclerview_notice);
        state = search.findViewById(R.id.multiStateView);
    }

    @After
    public void tearDown() {
        controller.destroy();
        stub.stop();
    }

    private String rowName(int i) {
        // findViewHolderForAdapterPosition returns null for rows that were never laid out, so the
        // list is first measured and laid out in a fixed 1080 by 1920 box.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void searchesByNameAndByLecturer() {
        key.setText("有理数");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MicroStub.waitFor(() -> state.getViewState() == MultiStateView.VIEW_STATE_CONTENT && list.getAdapter().getItemCount() == 1);
        assertEquals("有理数专题精讲", rowName(0));

        // No editor action follows: selecting tab 1 is expected to rerun the query with the new
        // key, which gives two rows.
        key.setText("李明");
        ((TabLayout) search.findViewById(R.id.tablayout)).getTabAt(1).select();
        MicroStub.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("英语音标入门", rowName(1));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m4", detail.getStringExtra("micro_id"));
    }

    @Test
    public void emptySearchAsksNothing() {
        // Only spaces: the test expects this to count as no key at all.
        key.setText("   ");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MicroStub.waitFor(() -> true);
        assertEquals(MultiStateView.VIEW_STATE_EMPTY, state.getViewState());
        assertFalse(stub.server.log().toString().contains("queryPageListMicro"));
    }
}
