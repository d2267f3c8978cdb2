/*
 * Lists collected circle posts in pages and lets the user open, like, collect, comment on, share
 * and view the media of each post. PullRefreshAndLoadMoreHelper drives paging by calling loadData,
 * which unwraps each DynamicModel into the CircleDetailModel that SchoolCircleAdapter shows. Row
 * actions read the adapter list by position and call ApiCircle. On success they edit that list in
 * place and call dataSetChange instead of reloading. Comments are typed into a bottom-sheet
 * dialog, which picks the first-level or second-level API call. shareAddress and the helper are
 * set in initViewsAndEvents, which must run before any click or load.
 */
package com.torsarex.smartcampus.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.kyd_schoollife_lib.api.ApiCircle;
import com.lorbera.kyd_schoollife_lib.model.CircleDetailModel;
import com.lorbera.kyd_schoollife_lib.model.CollectCircleModel;
import com.lorbera.kyd_schoollife_lib.model.CommentModal;
import com.lorbera.kyd_schoollife_lib.model.CommentSecModal;
import com.lorbera.kyd_schoollife_lib.model.DynamicModel;
import com.lorbera.kyd_schoollife_lib.model.FirstComment;
import com.lorbera.kyd_schoollife_lib.ui.ActiveDetailActivity;
import com.lorbera.kyd_schoollife_lib.ui.CircleDetailActivity;
import com.lorbera.kyd_schoollife_lib.ui.adapter.SchoolCircleAdapter;
import com.lorbera.pdf.R;
import com.lorbera.share.ShareLibManager;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class UserCollectedClassCircleFragment extends BaseLazyFragment {
    private RecyclerView mRecyclerview;
    private SchoolCircleAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<SchoolCircleAdapter> mPLHelper;
    final int PAGE_SIZE = 10;
    /**
     * Share link prefix ending in "&id=", built once in initViewsAndEvents; each share appends a
     * post id to it.
     */
    private String shareAddress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViewsAndEvents() {
        // Joins the server address, the share page path and the server type, so that appending a
        // post id gives a complete link, e.g. the prefix plus "42" for post 42.
        shareAddress = FrameworkLibManager.getLibListener().getWxServerAddr()+"/classDynamicsShare/index.html?serverType="+
                FrameworkLibManager.getLibListener().getServerType()+"&id=";
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout mPtrFrameLayout = $(com.torsarex.smartcampus.parent.R.id.ptrFrame);


        mRecyclerview = $(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(manager);
        // 10 dp converted to pixels for the current screen density, used as the gap by
        // SpacesItemDecoration.
        int space = DensityUtil.dip2px(mContext, 10);
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(space));
        mRecyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));

        mPtrFrameLayout.addUseLazyPapingTouchSlopView(mRecyclerview);

        mAdapter = new SchoolCircleAdapter(mContext);
        mAdapter.setOnItemClickListener(new SchoolCircleAdapter.OnItemClickListener() {
            @Override
            public void onSeeDetailClick(int position) {
                // The type string picks the detail screen: "4" opens CircleDetailActivity, and any
                // other value, including null, opens ActiveDetailActivity; both get the post id
                // under "id".
                if ("4".equals(mAdapter.getList().get(position).getType())) {
                    Intent intent = new Intent(getContext(), CircleDetailActivity.class);
                    intent.putExtra("id", mAdapter.getList().get(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), ActiveDetailActivity.class);
                    intent.putExtra("id", mAdapter.getList().get(position).getId());
                    startActivity(intent);
                }
            }

            @Override
            public void onCollectClick(int position) {

                doCollect(position);
            }

            @Override
            public void onLikeClick(int position) {
                doLike(position);
            }

            @Override
            public void onPingLunClick(int position) {
                // The comment button opens the dialog with no first-level list and an empty target
                // id, which are the inputs for a first-level comment.
                showFullScreenDialog(null, mAdapter.getList().get(position).getId(), "",position);
            }

            @Override
            public void onShareClick(int position) {
                String image;
                // Shares the post's first image when it has any, otherwise a fixed fallback image;
                // the share text is the post text and the link is shareAddress plus the post id.
                if (mAdapter.getList().get(position).getImageList() != null && mAdapter.getList().get(position).getImageList().size() > 0){
                    image = mAdapter.getList().get(position).getImageList().get(0);
                } else {
                    image = "https://images.example/logo/512.png";
                }
                String name = mAdapter.getList().get(position).getTeacherName();
                String text = mAdapter.getList().get(position).getText();
                ShareLibManager.OneKeyShare(getActivity(),  text, "", image, shareAddress + mAdapter.getList().get(position).getId());
            }

            @Override
            public void onVideoClick(int position) {
                // Precondition: getFile() is non-null for a post whose video is clicked; its path
                // and name go straight to the player.
                String url = mAdapter.getList().get(position).getFile().getFile_path();
                String name = mAdapter.getList().get(position).getFile().getFile_name();
                SmallVideoPlayerActivity.startActivity(getContext(),url,name);
            }

            @Override
            public void onSeeBigPhotoClick(int position) {
                Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
                // Opens at index 0 of the post's image list, with deletion hidden.
                intent.putExtra("current_item", 0);
                intent.putStringArrayListExtra("photos", mAdapter.getList().get(position).getImageList());
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }

            @Override
            public void onAddSecCommentClick(List<CommentModal> commentFirstList, String dynamicId, String toId, int position) {
                showFullScreenDialog(commentFirstList, dynamicId, toId, position);
            }
        });

        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }

        });
        mPLHelper.addPullToRefrensh(mPtrFrameLayout);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);

        mPLHelper.addLoadMoreView();

    }

    @Override
    protected void onFirstUserVisible() {
        mPLHelper.loadingStart(1);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Builds and shows a bottom-sheet comment input. commentFirstList, toId and position are
     * carried through to the send handler. The send button starts disabled and gray.
     */
    public void showFullScreenDialog(List<CommentModal> commentFirstList, String dynamicId, String toId,int position) {
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext, R.style.BottomSheetEdit);
        View view = LayoutInflater.from(mContext).inflate(com.lorbera.repository.R.layout.dialog_bottom_comment, null);
        dialog.setContentView(view);
        final EditText editContent = view.findViewById(com.lorbera.repository.R.id.et_input);
        editContent.setHint("评论");
        final Button bt_send = view.findViewById(com.lorbera.repository.R.id.bt_send);
        bt_send.setEnabled(false);
        bt_send.setBackground(getResources().getDrawable(com.lorbera.repository.R.drawable.corner_btn_normal_gray));
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text watcher enables the button on any change, even clearing the field, so
                // empty or whitespace-only input is rejected here with a toast.
                if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
                    Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog closes before the request is sent, so the typed text is not kept if
                // the call fails.
                dialog.dismiss();
                // A first-level comment is sent only when there is no target id and
                // ArrayUtil.isEmpty reports the first-level list empty; otherwise a reply is sent.
                // The untrimmed text is what gets posted.
                if (TextUtils.isEmpty(toId) && ArrayUtil.isEmpty(commentFirstList)) {
                    //添加一级评论
                    addCommentFirst(dynamicId, editContent.getText().toString(),position);
                } else {
                    //添加二级评论
                    addCommentSecond(commentFirstList, toId, dynamicId, editContent.getText().toString(),position);
                }

            }
        });

        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Enables and recolors the button on every change; once enabled it is never
                // disabled again.
                bt_send.setEnabled(true);
                bt_send.setBackground(getResources().getDrawable(com.lorbera.repository.R.drawable.corner_btn_normal));


            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        dialog.show();
    }

    /**
     * Posts a first-level comment on the given post id. On success it builds a CommentModal from
     * the returned name and ids plus the local text, then appends it to the comment list of the
     * row at position, so the row updates without a reload.
     */
    private void addCommentFirst(String id, final String inputContent,final int position) {
        ApiCircle.addCommentFirst(mContext, id, inputContent, new ApiBase.ResponseMoldel<FirstComment>() {
            @Override
            public void onSuccess(FirstComment entity) {
                CommentModal modal = new CommentModal();
                modal.setFirstName(entity.getUserName());
                modal.setText(inputContent);
                modal.setId(entity.getCommentId());
                modal.setUserId(entity.getFirstUserId());
                mAdapter.getList().get(position).getCommentFirstList().add(modal);
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String errotMsg) {
                mToast.showMessage(errotMsg);
            }
        });
    }

    /**
     * Receives the target id as id and the post id as typeId. Here position indexes
     * commentFirstList, not the adapter list. The reply's from-name is the string the server
     * returns, and its to-name comes from that first-level comment.
     */
    private void addCommentSecond(final List<CommentModal> commentFirstList, String id, String typeId, final String inputContent, final int position) {
        ApiCircle.addCommentSecond(mContext, id, typeId, inputContent, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String entity) {
                CommentSecModal modal = new CommentSecModal();
                modal.setFromName(entity);
                modal.setText(inputContent);
                modal.setToName(commentFirstList.get(position).getFirstName());
                // Creates the reply list on first use so the add below has a list to append to.
                if (commentFirstList.get(position).getCommentSecondList() == null) {
                    ArrayList<CommentSecModal> commentSecondList = new ArrayList<>();
                    commentFirstList.get(position).setCommentSecondList(commentSecondList);
                }
                commentFirstList.get(position).getCommentSecondList().add(modal);
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String errotMsg) {
                mToast.showMessage(errotMsg);
            }
        });
    }

    /**
     * Sends a collect request, and only on success flips the local flag and count. With a count of
     * 5 and flag "0", the row becomes "1" and 6. Any other flag value counts as collected and
     * gives "0" and 4.
     */
    private void doCollect(final int position) {
        ApiCircle.addDynamicCollection(mContext, mAdapter.getList().get(position).getId(), new ApiBase.ResponseMoldel<Object>() {

            @Override
            public void onSuccess(Object o) {
                int collNum = mAdapter.getList().get(position).getCollectedCount();
                if (mAdapter.getList().get(position).getIfCollected().equals("0")) {
                    mAdapter.getList().get(position).setIfCollected("1");
                    collNum += 1;
                    mToast.showMessage("收藏成功");
                } else {
                    mAdapter.getList().get(position).setIfCollected("0");
                    collNum -= 1;
                    mToast.showMessage("取消了收藏");
                }
                mAdapter.getList().get(position).setCollectedCount(collNum);
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String errotMsg) {
                mToast.showMessage(errotMsg);
            }
        });
    }

    /**
     * Same toggle pattern as doCollect, for likes: the server call comes first, and the local flag
     * and like count change only after it succeeds.
     */
    private void doLike(final int position) {
        ApiCircle.addDynamicLike(mContext, mAdapter.getList().get(position).getId(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                int likeNum = mAdapter.getList().get(position).getLikeCount();
                if (mAdapter.getList().get(position).getIfLike().equals("0")) {
                    mAdapter.getList().get(position).setIfLike("1");
                    likeNum += 1;
                    mToast.showMessage("点赞成功");
                } else {
                    mAdapter.getList().get(position).setIfLike("0");
                    likeNum -= 1;
                    mToast.showMessage("取消了点赞");
                }

                mAdapter.getList().get(position).setLikeCount(likeNum);
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String errotMsg) {
                mToast.showMessage(errotMsg);
            }
        });
    }

    /**
     * Requests a page of 10 collected items. The 10 here and in loadingSuccessByTotalCount is a
     * literal, equal to PAGE_SIZE but not linked to it, so change all three together.
     */
    private void loadData(int page) {
        TLog.i(TAG_LOG, "loadData ... page :" + page);
        ApiCircle.getAppPageCollectionList(mContext, page, 10, new ApiBase.ResponseMoldel<CollectCircleModel>() {
            @Override
            public void onSuccess(CollectCircleModel collectCircleModel) {
                List<DynamicModel> list = collectCircleModel.getDatas();
                List<CircleDetailModel> data = new ArrayList<>();
                // Each collected entry wraps a post. Unwrapping keeps the order, so a page of 10
                // entries gives 10 CircleDetailModel rows.
                for (DynamicModel d : list) {
                    data.add(d.getDynamic());
                }

                mPLHelper.loadingSuccessByTotalCount(data,collectCircleModel.getTotal(),10);
            }

            @Override
            public void onFailure(int errorCode, String errotMsg) {
                mPLHelper.loadingFail(errotMsg);
            }
        });
    }

    /**
     * Adds space below every item and above only the first, so neighbours are split by one gap,
     * not two. With a 30 px space, item 0 gets 30 top and 30 bottom, and every later item gets 30
     * bottom only.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return com.torsarex.smartcampus.parent.R.layout.fragment_user_colected_class_circle;
    }
}
