/*
 * Lists the user's collected videos for one subject, paged through a SmartRefreshLayout. The field
 * page always holds the next page to request. Page 1 clears the shared list that backs the
 * adapter, and each successful response advances page. Tapping a row's child view removes that
 * video from the collection and reloads from page 1. Tapping the row fetches the lesson catalogue,
 * flattens it into one video list, and opens the video player at the collected video's position.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.event.MicorLessonEventConstants;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;
import com.lorbera.micro.lesson.model.StudentLikeVideoModel;
import com.lorbera.micro.lesson.model.VideoCollectFlowModel;
import com.lorbera.micro.lesson.ui.VideoDetailActivity;
import com.lorbera.micro.lesson.ui.adapter.LessonVideoCollectAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class LessonVideoCollectFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private MultiStateView multiStateView;
    private LessonVideoCollectAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts at "0" and is replaced by the argument from getInstance when arguments exist.
     */
    private String subjectId = "0";
    private int page = 1;
    private List<VideoCollectFlowModel.Datas> list = new ArrayList<>();

    public static LessonVideoCollectFragment getInstance(String subjectId){
        LessonVideoCollectFragment lessonVideoCollectFragment = new LessonVideoCollectFragment();
        Bundle args = new Bundle();
        args.putString("subjectId", subjectId);
        lessonVideoCollectFragment.setArguments(args);
        return lessonVideoCollectFragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_lesson_video_collect;
    }

    @Override
    protected void initViewsAndEvents() {
        if (getArguments()!=null){
            subjectId = getArguments().getString("subjectId");
        }
        recyclerView = $(R.id.recyclerView);
        multiStateView = $(R.id.multiStateView);
        refreshLayout = $(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built on the same list instance, so mutating list and calling
        // notifyDataSetChanged is how rows change.
        adapter  = new LessonVideoCollectAdapter(R.layout.adapter_lesson_video_collect,list);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                update();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                update();
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                VideoCollectFlowModel.Datas item = list.get(position);
                // The final "0" flag is the request sent when the child view is tapped; on success
                // a message is shown and the list reloads from page 1. A failure is ignored
                // without feedback.
                ApiLesson.studnetCollectVideo(mContext, item.getMicroId(), item.getChapterId(), item.getContentChildId(), item.getFromType()+"", "0", new ApiBase.ResponseMoldel<StudentLikeVideoModel>() {
                    @Override
                    public void onSuccess(StudentLikeVideoModel data) {
                        mToast.showMessage("取消收藏成功");
                        page = 1;
                        update();
                    }

                    @Override
                    public void onFailure(int resultCode, String resultMessage) {

                    }
                });
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                getc(list.get(position).getMicroId(),list.get(position).getContentChildId());
            }
        });
    }

    /**
     * Rebuilt on each successful catalogue fetch and handed whole to VideoDetailActivity.
     */
    private ArrayList<LessonDirVideoModel> videoList;
    private void getc(String microId,String contentid) {
        mDialog.showLoadingDialog();
        ApiLesson.getCatalogue(mContext,microId , new ApiBase.ResponseMoldel<List<LessonDirUnitModel>>() {
            @Override
            public void onSuccess(final List<LessonDirUnitModel> resultModle) {

                // Flattens units, then chapters, then videos in catalogue order. parseVideoList()
                // is called before getVideoList() reads each chapter's videos.
                videoList = new ArrayList<>();
                for (int i = 0; i < resultModle.size(); i++) {
                    LessonDirUnitModel unitModel = resultModle.get(i);

                    for (int j = 0; j < unitModel.getList().size(); j++) {
                        LessonDirChapterModel modelChapter = (LessonDirChapterModel)unitModel.getList().get(j);
                        modelChapter.parseVideoList();
                        for (int k = 0; k < modelChapter.getVideoList().size(); k++) {
                            LessonDirVideoModel videoModel = (LessonDirVideoModel)(modelChapter.getVideoList().get(k));
                            videoList.add(videoModel);
                        }
                    }
                }

                // Each video is tagged with its flat index, and videoListId keeps the index of the
                // last match. For example, if the first chapter has 2 videos and the target is the
                // first video of the second chapter, its index is 2.
                int videoListId = -1;
                for (int i = 0; i < videoList.size(); i++) {
                    LessonDirVideoModel videoModel = videoList.get(i);
                    if (videoModel.getId().equals(contentid)) {
                        videoListId = i;
                    }
                    videoModel.setVideoListId(i);
                }
                mDialog.closeDialog();
                // The loading dialog is already closed, so a missing video ends with only a
                // message.
                if (videoListId==-1) {
                    mToast.showMessage("您收藏的视频已删除");
                    return;
                }
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("microId",microId);
                intent.putExtra("videoListId",videoListId);
                intent.putParcelableArrayListExtra("videoList",videoList);
                startActivity(intent);
            }

            @Override
            public void onFailure(int resultCode, String resultMessage) {
                mDialog.closeDialog();
            }

        });
    }

    /**
     * A request for page 1 clears the rows and shows the loading state before the call.
     */
    private void update() {
        if (page == 1) {
            list.clear();
            adapter.notifyDataSetChanged();
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        // The page captured at request time is what the callback compares and advances from,
        // rather than whatever page holds when the response arrives.
        final int requestPage = page;
        ApiLesson.getVideoCollectFlow(mContext, subjectId, page, new ApiBase.ResponseMoldel<VideoCollectFlowModel>() {
            @Override
            public void onSuccess(VideoCollectFlowModel data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Only an empty first page shows the empty state; an empty later page still takes
                // the content branch.
                if (requestPage == 1 && ArrayUtil.isEmpty(data.getDatas())) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }else{
                    if (requestPage == 1) {
                        // The list is cleared again for page 1 so that when two page-1 requests
                        // overlap, the later response replaces the rows instead of appending to
                        // them.
                        list.clear();
                    }
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    list.addAll(data.getDatas());
                    adapter.notifyDataSetChanged();
                    page = requestPage + 1;
                }
            }

            @Override
            public void onFailure(int resultCode, String resultMessage) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                // The retry button repeats the request for the current page value.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        update();
                    }
                });
            }
        });
    }
    /**
     * No reload on later visibility; fresh data comes from refresh, the collect event, or
     * setSubjectId.
     */
    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onFirstUserVisible() {
        update();
    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Switches the subject filter and reloads from page 1. It needs initViewsAndEvents to have
     * run, because update() uses the adapter and views.
     */
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
        page = 1;
        update();
    }

    @Override
    public void onEventMainThread(EventCenter eventCenter) {
        super.onEventMainThread(eventCenter);
        if (eventCenter != null){
            switch (eventCenter.getEventCode()) {
                // A collect-change event restarts the list from page 1.
                case MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_COLLECT:
                    page = 1;
                    update();
                    break;
            }
        }
    }
}
