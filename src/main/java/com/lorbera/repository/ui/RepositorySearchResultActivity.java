/*
 * Shows paged search results for a keyword, filtered by one of a row of type tabs built from the
 * list passed in the launch intent. The keyword and the checked tab's id (keyWord and
 * currentTopTypeId) are the shared state. A search action on the text field or a tab change
 * updates one of them, resets the list and restarts loading from page 1. The paging helper calls
 * back into search for each page, which queries the repository API and hands the rows or the error
 * back to the helper. initViewsAndEvents must set currentTopTypeId and the tab ids before the list
 * is built, because building it starts the first load.
 */
package com.lorbera.repository.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.DicModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.repository.R;
import com.lorbera.repository.adapter.RepositorySearchResultAdapter;
import com.lorbera.repository.api.ApiRepository;
import com.lorbera.repository.model.RepositorySearchResultModel;
import com.lorbera.repository.model.RepositorySearchResultTotalModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositorySearchResultActivity extends BaseActivity {

    /**
     * Packs the keyword and type list under the same keys that getBundleExtras reads. The list is
     * cast to a raw ArrayList, so the caller must pass an actual ArrayList instance or the cast
     * throws ClassCastException. The list's first element becomes the initially checked tab.
     */
    public static void startActivity(Context context,String keyWord,List<DicModel> topTypeList){
        Intent intent = new Intent(context, RepositorySearchResultActivity.class);
        intent.putExtra("keyWord",keyWord);
        intent.putParcelableArrayListExtra("topTypeList", (ArrayList) topTypeList);
        context.startActivity(intent);
    }

    FrameLayout fl_title_container;
    private HorizontalScrollView horizontal_scrollview;
    ImageView iv_search_delete;
    EditText et_search;
    private RadioGroup mRadioGroup;
    RecyclerView mRecyclerview;
    private PtrFrameLayout ptrFrame;
    private PullRefreshAndLoadMoreHelper<RepositorySearchResultAdapter> mPLHelper;
    private RepositorySearchResultAdapter mAdapter;
    private final int PAGE_SIZE =20;
    private String keyWord;
    private String currentTopTypeId;
    /**
     * Maps each tab's view id to its button, so the checked-change listener, which only receives
     * the id, can find the button's position and tag.
     */
    private Map<Integer,RadioButton> radioButtonMap;
    /**
     * Display width in pixels, used to work out the scroll offset for the checked tab.
     */
    private int screenWidth;

    @Override
    protected void getBundleExtras(Bundle extras) {
        this.keyWord = extras.getString("keyWord");
        this.topTypeList = extras.getParcelableArrayList("topTypeList");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_repository_search_result;
    }

    @Override
    protected void initViewsAndEvents() {
        screenWidth = DensityUtil.getDisplayWidth(this);
        // The id list must exist before initTopTypeViews assigns ids to the buttons it creates.
        radioButtonIds = initRadioIds();
        // Requires a non-empty type list, since get(0) throws otherwise. It is set here because
        // initRecyclerview starts the first page load, and that load sends this id.
        currentTopTypeId = topTypeList.get(0).getId();

        fl_title_container = (FrameLayout) findViewById(R.id.fl_title_container);
        horizontal_scrollview = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        horizontal_scrollview.setSmoothScrollingEnabled(true);
        iv_search_delete = (ImageView) findViewById(R.id.iv_search_delete);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText(keyWord);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // The tabs are built before mPLHelper exists, even though their listener uses it. This
        // works because the first button is checked before the listener is attached, so only a
        // later user tap fires it.
        initTopTypeViews();
        initRecyclerview();
        initEvent();

    }

    private void initEvent(){
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and returning false leaves other
                // actions to default handling. A blank or whitespace-only entry is ignored and
                // keeps the previous keyword.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String newKeyWord = et_search.getText().toString().trim();
                    if(TextUtils.isEmpty(newKeyWord)){
                        return false;
                    }
                    keyWord = newKeyWord;
                    // Reset then load page 1, the same sequence used on a tab change, so a new
                    // search always starts from the first page.
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                    KeyboardUtil.hideSoftKeyboard(RepositorySearchResultActivity.this);
                    return true;
                }
                return false;
            }
        });

        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the text; keyWord and the shown results stay until a new search is
                // submitted.
                et_search.setText("");
            }
        });
    }

    private List<Integer> radioButtonIds;
    /**
     * Fixed ids for up to 18 tabs. initTopTypeViews takes id i for the i-th type, so a type list
     * longer than 18 throws IndexOutOfBoundsException.
     */
    private List<Integer>  initRadioIds(){
        List<Integer> radioButtonIds = new ArrayList<>();
        radioButtonIds.add(R.id.repository_radio_btn_0);
        radioButtonIds.add(R.id.repository_radio_btn_1);
        radioButtonIds.add(R.id.repository_radio_btn_2);
        radioButtonIds.add(R.id.repository_radio_btn_3);
        radioButtonIds.add(R.id.repository_radio_btn_4);
        radioButtonIds.add(R.id.repository_radio_btn_5);
        radioButtonIds.add(R.id.repository_radio_btn_6);
        radioButtonIds.add(R.id.repository_radio_btn_7);
        radioButtonIds.add(R.id.repository_radio_btn_8);
        radioButtonIds.add(R.id.repository_radio_btn_9);
        radioButtonIds.add(R.id.repository_radio_btn_10);
        radioButtonIds.add(R.id.repository_radio_btn_11);
        radioButtonIds.add(R.id.repository_radio_btn_12);
        radioButtonIds.add(R.id.repository_radio_btn_13);
        radioButtonIds.add(R.id.repository_radio_btn_14);
        radioButtonIds.add(R.id.repository_radio_btn_15);
        radioButtonIds.add(R.id.repository_radio_btn_16);
        radioButtonIds.add(R.id.repository_radio_btn_17);
        return radioButtonIds;
    }
    private List<DicModel> topTypeList;
    private void initTopTypeViews(){
        radioButtonMap = new HashMap<>();
        // The listener is removed before the views are cleared and the first button is checked, so
        // building the tabs does not trigger a reload.
        mRadioGroup.setOnCheckedChangeListener(null);
        mRadioGroup.removeAllViews();
        for (int i = 0; i < topTypeList.size(); i++) {
            DicModel topModel = topTypeList.get(i);
            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setId(radioButtonIds.get(i));
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            radioButton.setButtonDrawable(null);
            radioButton.setText(topModel.getName());
            // The tag carries the type id, which becomes currentTopTypeId when this tab is
            // checked.
            radioButton.setTag(topModel.getId());
            radioButton.setSingleLine();
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(getResources().getColorStateList(R.drawable.rb_color_repository_type));
            radioButton.setBackgroundResource(R.drawable.rb_bg_repository_type);
            // Only the first type starts checked, matching the currentTopTypeId set in
            // initViewsAndEvents.
            radioButton.setChecked(i == 0);
            radioButtonMap.put(radioButtonIds.get(i),radioButton);
            mRadioGroup.addView(radioButton);
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                TLog.i(TAG_LOG,"onCheckedChanged....");
                RadioButton checkedRadioButton = radioButtonMap.get(checkedId);
                // centre the checked tab on screen
                int scrollX = (int) checkedRadioButton.getX()+(checkedRadioButton.getWidth()/2);
                horizontal_scrollview.scrollTo(scrollX-screenWidth/2,0);
                // The cast holds because every tag was set from a DicModel id in the loop above.
                currentTopTypeId = (String) checkedRadioButton.getTag();
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);

            }
        });
    }

    private void search(final int pageIndex){
        // The type id and keyword are read when the call is made, so any page requested after a
        // tab change or a new search uses the new values.
        ApiRepository.listResourceByKeywords(mContext,currentTopTypeId,keyWord,pageIndex,PAGE_SIZE,new ApiBase.ResponseMoldel<RepositorySearchResultTotalModel>(){
            @Override
            public void onSuccess(RepositorySearchResultTotalModel data) {
                // The helper receives this page's rows together with the server total and
                // PAGE_SIZE. Success and failure are both reported only through the helper.
                mPLHelper.loadingSuccessByTotalCount(data.getDatas(),data.getTotal(),PAGE_SIZE);
            }

            @Override
            public void onFailure(int state, String msg) {
                mPLHelper.loadingFail(msg);
            }
        });
    }

    private void initRecyclerview(){
        MultiStateView multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        mRecyclerview = $(R.id.recyclerview);
        LinearLayoutManager mManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(mManager);
        mRecyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        // Adds a 1 dp gap under every row.
        mRecyclerview.addItemDecoration(new SpacesItemDecorationHistory(DensityUtil.dip2px(mContext,1)));
        mAdapter = new RepositorySearchResultAdapter(mContext);
        mAdapter.setOnItemClickListener(new RepositorySearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail screen with the tapped row's id and show type.
                RepositorySearchResultModel model =  mAdapter.getList().get(position);
                Intent intent = new Intent(mContext,RepositoryDetailActivity.class);
                intent.putExtra("resourceId",model.getId());
                intent.putExtra("resourceType",model.getShowType());
                startActivity(intent);
            }
        });
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageIndex) {
                search(pageIndex);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame);
        // state 2: empty view
        multiStateView.setViewForState(com.lorbera.user.R.layout.layout_view_empty, MultiStateView.VIEW_STATE_EMPTY);
        View emptyView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        TextView tv_empty_msg = (TextView) emptyView.findViewById(com.lorbera.user.R.id.tv_empty_msg);
        if (tv_empty_msg != null) {
            // Replaces the empty layout's message only when that layout contains the message view.
            tv_empty_msg.setText("暂无内容");
        }
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        // Starts the first search, which relies on keyWord and currentTopTypeId already being set.
        mPLHelper.loadingStart(1);

    }

    /**
     * Gives every item the same bottom offset and leaves the other sides at zero.
     */
    class SpacesItemDecorationHistory extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecorationHistory(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //底部间距
            outRect.bottom = space;
        }
    }

}
