/*
 * Shows a paged list of questions for a lesson, scoped either to the whole lesson or to the
 * chapter currently chosen in the parent LessonDetailActivity. The parent supplies the lesson id,
 * the intro model and the current chapter. update() runs each time the fragment becomes visible
 * and reads them to choose between the bought and not-bought views and whether to start loading.
 * The pull-refresh helper then calls loadData with a page number, and loadData builds the query
 * from the radio choice and the "only mine" checkbox. Event-bus codes either reload the list from
 * page 1 or patch one row in place.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.ChangeItem;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonIntroModel;
import com.lorbera.micro.lesson.model.LessonQuestionModel;
import com.lorbera.micro.lesson.model.QuestionListModel;
import com.lorbera.micro.lesson.ui.LessonDetailActivity;
import com.lorbera.micro.lesson.ui.PublishQuestionActivity;
import com.lorbera.micro.lesson.ui.QuestionDetailActivity;
import com.lorbera.micro.lesson.ui.adapter.LessonQuestionAdapter;

public class LessonDetailQuestionFragment extends BaseLazyFragment {

	private PullRefreshAndLoadMoreHelper<LessonQuestionAdapter> mPLHelper;
	private LessonDetailActivity parentActivity;

	private LinearLayout ll_pay_view,ll_nopay_view;
	private LinearLayout ll_bottom;
	private RadioGroup radio_group;
	private RadioButton rb_0,rb_1;
	private CheckBox cb_my_answer;

	private TextView tv_input;

	private final int FRAGMENT_INDEX_DIR = 1;
	private LessonDirChapterModel mLessonDirModel;
	private LessonIntroModel mLessonIntroModel;

	/**
	 * Sent with every request and also passed to the helper, which uses it with the reported total
	 * to tell whether more pages remain.
	 */
	private int PAGE_SIZE = 10;

	private LessonQuestionAdapter mAdapter;
	/**
	 * True only while handling the first visibility; update() uses it to force a reload for a
	 * bought chapter.
	 */
	private boolean isFirstShow;

	/**
	 * 是否只显示我的
	 */
	private String mIfLookMe = "0";
	private String mMicroId = "";
	private String mChapterId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_lesson_detail_question;
	}

	@Override
	protected void initViewsAndEvents() {
		// The cast assumes this fragment is always hosted by LessonDetailActivity; the reference
		// is kept for later calls to getMicroId, getCurrentChapter and fragmentList.
		parentActivity = (LessonDetailActivity)getActivity();
		mMicroId = ((LessonDetailActivity)getActivity()).getMicroId();

		initView();
		MultiStateView multiStateView = $(R.id.multiStateView);
		PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
		RecyclerView recyclerView = $(R.id.ry_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
		ptrFrame.addUseLazyPapingTouchSlopView(recyclerView);

		mAdapter = new LessonQuestionAdapter(mContext);
		mAdapter.setOnItemClickListener(new LessonQuestionAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(mContext, QuestionDetailActivity.class);
				// The position indexes the adapter's own list, and the question id is sent under
				// the key "dynamicId".
				intent.putExtra("dynamicId", mAdapter.getList().get(position).getId());
				startActivity(intent);
			}
		});

		// The helper owns paging: it calls loadData(page) for the first and each further page, and
		// refresh is always allowed.
		mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
			@Override
			public void loadListData(int page) {
				loadData(page);
			}

			@Override
			public boolean checkCanDoRefresh() {
				return true;
			}
		});

		mPLHelper.addPullToRefrensh(ptrFrame);
		// state 2: empty view
		multiStateView.setViewForState(R.layout.empty_view, MultiStateView.VIEW_STATE_EMPTY);

		mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
		mPLHelper.addLoadMoreView();

	}

	private void initView() {
		ll_pay_view = (LinearLayout)$(R.id.ll_pay_view);
		ll_nopay_view = (LinearLayout)$(R.id.ll_nopay_view);

		radio_group = (RadioGroup)$(R.id.radio_group);
		rb_0 = (RadioButton)$(R.id.rb_0);
		rb_1 = (RadioButton)$(R.id.rb_1);
		cb_my_answer = (CheckBox)$(R.id.cb_my_answer);
		ll_bottom = (LinearLayout)$(R.id.ll_bottom);
		tv_input = (TextView)$(R.id.tv_input);

		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Changing the radio choice only restarts from page 1; loadData reads rb_0 at
				// request time to decide the scope.
				mPLHelper.resetView();
				mPLHelper.loadingStart(1);
			}
		});
		cb_my_answer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					mIfLookMe = "1";
				}else{
					mIfLookMe = "0";
				}
				mPLHelper.resetView();
				mPLHelper.loadingStart(1);
			}
		});

		tv_input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,PublishQuestionActivity.class);
				intent.putExtra("type",1);
				intent.putExtra("microId",parentActivity.getMicroId());
				// Structure 1 sends no chapterId; any other structure sends the current chapter's
				// id, or an empty string when no chapter is held. This relies on update() having
				// stored the intro model before the tap.
				if (mLessonIntroModel.getStructure()!=1){
					intent.putExtra("chapterId", mLessonDirModel!=null?mLessonDirModel.getId():"");
				}
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_anim_in,android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Whole-lesson scope (structure 1, or rb_0 checked) sends the lesson id with an empty
	 * chapterId. Chapter scope sends an empty lesson id with the stored chapter's id. For example,
	 * structure 2 with rb_1 checked and chapter "c5" sends microId "" and chapterId "c5". If no
	 * chapter is held, mChapterId keeps its previous value.
	 */
	private void loadData(int page) {

		boolean isAllchecked = rb_0.isChecked();
		boolean isAll = mLessonIntroModel.getStructure() == 1 ? true:false;
		if (isAll||isAllchecked) {
			mMicroId = parentActivity.getMicroId();
			mChapterId = "";
		}else{
			mMicroId = "";
			if (mLessonDirModel!=null){
				mChapterId = mLessonDirModel.getId();
			}
		}

		ApiLesson.getCommentPageList(mContext, mIfLookMe, mMicroId, mChapterId, page, PAGE_SIZE, new ApiBase.ResponseMoldel<QuestionListModel>() {
			@Override
			public void onFailure(int resultCode, String resultMessage) {
				mPLHelper.loadingFail(resultMessage);
			}

			@Override
			public void onSuccess(QuestionListModel resultModle) {
				mPLHelper.loadingSuccessByTotalCount(resultModle.getDatas(),resultModle.getTotal(),PAGE_SIZE);
			}
		});
	}

	@Override
	protected void onUserInvisible() {

	}

	@Override
	protected void onFirstUserVisible() {
		isFirstShow = true;
		update();
	}

	@Override
	protected void onUserVisible() {
		isFirstShow = false;
		update();
	}

	private void update() {
		// With no intro model yet, update() leaves all views and loading as they are.
		LessonDirChapterModel chapterModel = parentActivity.getCurrentChapter();
		LessonIntroModel introModel = parentActivity.getLessonIntro();
		if (introModel==null){
			return;
		}
		mLessonIntroModel = introModel;
		// Returning to the same chapter id skips everything below, so the list is not reloaded
		// when the chapter has not changed.
		if (mLessonDirModel!=null && !TextUtils.isEmpty(mLessonDirModel.getId()) && chapterModel!=null && mLessonDirModel.getId().equals(chapterModel.getId())){
			return;
		}

		// With no chapter selected, the chapter-scoped radio button is hidden and the bottom input
		// bar shows only for structure 1.
		if (chapterModel==null){
			rb_1.setVisibility(View.GONE);
		}else{
			rb_1.setVisibility(View.VISIBLE);
		}

		if (chapterModel==null) {
			if (mLessonIntroModel.getStructure()!=1){
				ll_bottom.setVisibility(View.GONE);
			}else{
				ll_bottom.setVisibility(View.VISIBLE);
			}

			if (introModel.getIfBuy()==1){
				// Loading starts only when the list is still empty, so later visits keep rows
				// already fetched.
				if (ArrayUtil.isEmpty(mAdapter.getList())) {
					ll_pay_view.setVisibility(View.VISIBLE);
					ll_nopay_view.setVisibility(View.GONE);
					mPLHelper.loadingStart(1);
				}
			}else {
				// The course is not bought as a whole, so the pay view appears only if at least
				// one chapter in the directory fragment (index 1 of the parent's fragment list) is
				// bought.
				LessonDetailDirFragment dirFragment = (LessonDetailDirFragment)parentActivity.fragmentList.get(FRAGMENT_INDEX_DIR);
				int count = 0;
				if (!ArrayUtil.isEmpty(dirFragment.getListLessonDir())) {
					for (LessonDirChapterModel item : dirFragment.getListLessonDir()) {
						if (item.getIfBuy()!=null&&item.getIfBuy()==1) {
							count++;
						}
					}
				}
				if (count>0){
					if (ArrayUtil.isEmpty(mAdapter.getList())) {
						ll_pay_view.setVisibility(View.VISIBLE);
						ll_nopay_view.setVisibility(View.GONE);
						mPLHelper.loadingStart(1);
					}
				}else{
					ll_pay_view.setVisibility(View.GONE);
					ll_nopay_view.setVisibility(View.VISIBLE);
				}
			}
		}else{
			ll_bottom.setVisibility(View.VISIBLE);
			// Stored before any load so that loadData picks up this chapter's id.
			mLessonDirModel = chapterModel;
			if (chapterModel.getIfBuy()!=null&&chapterModel.getIfBuy().equals(1)){
				ll_pay_view.setVisibility(View.VISIBLE);
				ll_nopay_view.setVisibility(View.GONE);
				// In whole-lesson scope the results do not depend on the chapter, so a reload is
				// forced only on first show or when the chapter tab is selected.
				if (isFirstShow || rb_1.isChecked()){
					mPLHelper.resetView();
					mPLHelper.loadingStart(1);
				}
			}else{
				ll_pay_view.setVisibility(View.GONE);
				ll_nopay_view.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {
		super.onEventComming(eventCenter);
		switch (eventCenter.getEventCode()){
			case 110:
				mPLHelper.resetView();
				mPLHelper.loadingStart(1);
				break;
			case -122:
				// Code -122 carries a ChangeItem; without data nothing is updated.
				if (eventCenter.getData()==null){
					return;
				}
				ChangeItem comment = (ChangeItem)eventCenter.getData();
				// The loop does not stop at the first match, so every row with the matching id
				// gets the new answer count. The close flag is only ever set to "1" here, never
				// cleared.
				for (int i = 0; i < mAdapter.getList().size(); i++) {
					if (mAdapter.getList().get(i).getId().equals(comment.getDynamicId())){

						mAdapter.getList().get(i).setAnswerPeopleNumber(comment.getAnswerNum());
						if (comment.isClose()) {
							mAdapter.getList().get(i).setIf_close("1");
						}

						mAdapter.dataSetChangeItemChanged(i);
					}
				}
				break;
		}
	}
}
