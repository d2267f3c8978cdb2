/*
 * Lists the current user's uploaded resources page by page and adds an edit mode for deleting
 * several at once. The isEdit flag is the shared state: the title's right text, the back key and a
 * successful delete switch it. resetViewsAboutEditStatus and notifyAdapter then push the flag to
 * the labels and the adapter. The bottom button's label doubles as its mode, so its click handler
 * reads that text to choose between opening the upload screen, asking for a selection, and
 * deleting. Each check box change recounts the selected rows into the label, and deletion sends
 * their ids as one comma-joined string before reloading from page 1.
 */
package com.lorbera.repository.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.repository.R;
import com.lorbera.repository.adapter.RepositoryUploadAdapter;
import com.lorbera.repository.api.ApiRepository;
import com.lorbera.repository.model.RepositoryModel;
import com.lorbera.repository.model.RepositoryTotalModel;

import java.util.List;

/**
 * 我的上传
 */

public class RepositoryUploadedListActivity extends BaseActivity {

    public static void startActivity(Context context){
        Intent intent = new Intent(context,RepositoryUploadedListActivity.class);
        context.startActivity(intent);
    }
    RecyclerView mRecyclerview;
    Button btn_bottom;
    private PtrFrameLayout ptrFrame;
    private PullRefreshAndLoadMoreHelper<RepositoryUploadAdapter> mPLHelper;
    private RepositoryUploadAdapter mAdapter;
    final int PAGE_SIZE = 20;
    @Override
    protected void getBundleExtras(Bundle extras) {

    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_repository_uploaded_list;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的上传",true);
        // tv_title_right must be assigned before initEvent attaches its click listener.
        tv_title_right = mTitleBarView.getRightTextView();
        tv_title_right.setText("编辑");
        tv_title_right.setTextColor(getResources().getColor(R.color.global_color));
        btn_bottom = $(R.id.btn_bottom);
        initRecycelrView();
        initEvent();
        // The first load runs last because loading page 1 calls resetViewsAboutEditStatus, which
        // needs tv_title_right and btn_bottom assigned above.
        mPLHelper.loadingStart(1);
    }

    private void initRecycelrView() {
        MultiStateView multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        mRecyclerview = $(R.id.recyclerview);
        LinearLayoutManager mManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(mManager);
        mRecyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mAdapter = new RepositoryUploadAdapter(mContext);
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageIndex) {
                loadData(pageIndex);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame);
        // state 2: empty view
        multiStateView.setViewForState(com.lorbera.user.R.layout.empty_repository_view, MultiStateView.VIEW_STATE_EMPTY);
        // Unlike the search screen, the first load is not started here but at the end of
        // initViewsAndEvents.
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        View emptyView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        TextView tv_empty_msg = (TextView) emptyView.findViewById(com.lorbera.user.R.id.tv_empty_msg);
        if (tv_empty_msg != null) {
            tv_empty_msg.setText("空空滴，暂无上传内容");
        }
        mPLHelper.addLoadMoreView();
    }

    TextView tv_title_right;
    /**
     * Starts false, so the first page load sets the bottom button to its upload label.
     */
    boolean isEdit = false;

    private void initEvent(){
        mAdapter.setOnItemClickListener(new RepositoryUploadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail screen with the row's id and type, and adds the first image URL
                // only when the model has at least one.
                RepositoryModel model =  mAdapter.getList().get(position);
                Intent intent = new Intent(mContext,RepositoryDetailActivity.class);
                intent.putExtra("resourceId",model.getId());
                intent.putExtra("resourceType",model.getType());
                List<String> imgUrls = model.getImageURLs();
                if(imgUrls!=null && imgUrls.size()>0){
                    String imgUrl = imgUrls.get(0);
                    intent.putExtra("imageUrl",imgUrl);
                }
                startActivity(intent);
            }
        });
        mAdapter.setOnCheckedChangeListener(new RepositoryUploadAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position, boolean isChecked) {
                TLog.i(TAG_LOG,"OnCheckedChangeListener ... isChecked："+isChecked);
                // The tapped model's flag is updated first and then every row is recounted, so the
                // count stays right whatever order boxes change in. Example: checking a third row
                // with two already checked gives the label with (3) and the highlight colours.
                // Unchecking all returns the bare delete label on white.
                List<RepositoryModel> list = mAdapter.getList();
                RepositoryModel model =  list.get(position);
                model.setCheck(isChecked);
                int count = 0;
                for (RepositoryModel repositoryModel : list) {
                    if(repositoryModel.isCheck()){
                        count ++ ;
                    }
                }

                if(count==0){
                    btn_bottom.setText("删除");
                    btn_bottom.setBackgroundColor(getResources().getColor(R.color.white));
                    btn_bottom.setTextColor(getResources().getColor(R.color.text_default_color));
                }else {
                    btn_bottom.setText("删除("+count+")");
                    btn_bottom.setBackgroundColor(getResources().getColor(R.color.repository_user_upload_delete_btn_bg));
                    btn_bottom.setTextColor(getResources().getColor(R.color.white));
                }


            }
        });
        btn_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label decides the action. The upload label, shown outside edit mode, opens
                // the upload screen. The bare delete label, shown in edit mode with nothing
                // checked, only shows a hint. Any other text, which is the delete label with a
                // count, deletes.
                String text = btn_bottom.getText().toString().trim();
                if(text.equals("上传资料")){
                    startActivity(new Intent(mContext,RepositoryUploadActivity.class));
                }else if(text.equals("删除")){
                    mToast.showMessage("请选择删除的项");
                }else {
                    delete();
                }

            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode can only be toggled while the list has rows. Leaving it clears every
                // check, so no selection carries into the next edit.
                if(mAdapter!=null && mAdapter.getList()!=null && mAdapter.getList().size()!=0){
                    isEdit = !isEdit;
                    if(!isEdit){
                        resetListData();
                    }
                    resetViewsAboutEditStatus();
                    notifyAdapter();
                }

            }
        });
    }

    private void loadData(final int pageIndex){
        TLog.i(TAG_LOG,"loadData .... page:"+pageIndex);
        // A first page, whether from the initial load, a pull refresh or the reload after
        // deletion, resets the title and bottom button to match isEdit, which also drops any
        // selection count from the label.
        if(pageIndex==1){
            resetViewsAboutEditStatus();
        }
        ApiRepository.listMyUploadResource(mContext,pageIndex,PAGE_SIZE,new ApiBase.ResponseMoldel<RepositoryTotalModel>(){
            @Override
            public void onSuccess(RepositoryTotalModel totalModel) {
                mPLHelper.loadingSuccessByTotalCount(totalModel.getDatas(),totalModel.getTotal(),PAGE_SIZE);
            }

            @Override
            public void onFailure(int state, String msg) {
                mPLHelper.loadingFail(msg);
            }
        });
    }
    private void delete(){
        // Null when nothing is checked, which TextUtils.isEmpty also treats as empty.
        String ids = getSelectedIds();
        if(TextUtils.isEmpty(ids)){
            mToast.showMessage("请选择要删除的项");
            return;
        }
        mDialog.showLoadingDialog();
        ApiRepository.batchDeleteMyUploadResource(mContext,ids,new ApiBase.ResponseMoldel<Object>(){
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                // On success, edit mode ends and the list reloads from page 1, whose loadData call
                // restores the upload label. On failure, the mode and selections are kept.
                isEdit = false;
                mAdapter.setEdit(false);
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
            }

            @Override
            public void onFailure(int state, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    private String getSelectedIds(){
        // Joins the checked ids with commas and drops the trailing one, so ids 5 and 9 give 5,9.
        // Returns null rather than an empty string when none are checked.
        List<RepositoryModel> list = mAdapter.getList();
        StringBuffer sb = new StringBuffer();
        for (RepositoryModel model : list) {
            if(model.isCheck()){
                sb.append(model.getId());
                sb.append(",");
            }
        }
        if(sb.length()==0){
            return null;
        }else {
            sb.deleteCharAt(sb.length()-1);
            return sb.toString();
        }
    }



    /**
     * Sets only the title text and the bottom button; the adapter is updated separately through
     * notifyAdapter.
     */
    private void resetViewsAboutEditStatus() {
        if(isEdit){
            tv_title_right.setText("取消");
            btn_bottom.setText("删除");
            btn_bottom.setBackgroundColor(getResources().getColor(R.color.white));
            btn_bottom.setTextColor(getResources().getColor(R.color.text_default_color));
        }else {
            tv_title_right.setText("编辑");
            btn_bottom.setText("上传资料");
            btn_bottom.setBackgroundColor(getResources().getColor(R.color.global_color));
            btn_bottom.setTextColor(getResources().getColor(R.color.white));
        }
    }



    /**
     * Passes the edit flag to the adapter before asking it to refresh, so the rows redraw in the
     * new mode.
     */
    private void notifyAdapter() {
        mAdapter.setEdit(this.isEdit);
        mAdapter.dataSetChange();
    }

    /**
     * Clears only the models' selection flags; callers follow with notifyAdapter to redraw.
     */
    private void resetListData(){
        List<RepositoryModel> list = mAdapter.getList();
        for (RepositoryModel dongtai : list) {
            dongtai.setCheck(false);
        }
    }



    @Override
    public void onBackPressed() {
        // In edit mode the back key leaves edit mode and clears the selections instead of closing
        // the screen.
        if(isEdit){
            isEdit = false;
            resetViewsAboutEditStatus();
            resetListData();
            notifyAdapter();
        }else {
            super.onBackPressed();
        }

    }

}
