/*
 * Lists analysis reports, one row per report, each with the report's name and a fixed icon.
 * Tapping a row passes the user id, report name and URL to DownloadHelper.startDownload. When the
 * download succeeds, the file is opened through DownloadHelper.openFile using the same user id and
 * URL. A failed download shows the error text in a long toast, and progress updates are ignored.
 * Rows are read by position from the list kept by BaseAdapter.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.app.Activity;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.utils.DownloadHelper;
import com.torsarex.smartcampus.model.AnalysisReportModel;
import com.torsarex.smartcampus.parent.R;

import java.io.File;
import java.util.Map;

//成绩分析，adapter
public class ScoreAnalysisAdapter extends BaseAdapter<AnalysisReportModel,ScoreAnalysisAdapter.MyViewHolder> {

    // 默认状态
    public int state = 0;
    //已选下载地址列表
    public Map<String, String> selectUrls = new ArrayMap<>();
    //用户id
    String userId;
    private LayoutInflater mLayoutInflater;
    //回调，用于刷新列表
    Runnable refreshRun;

    /**
     * The user id is kept because every download and open call made from a row is keyed by it,
     * together with the report URL.
     */
    public ScoreAnalysisAdapter(Activity context, String userId,Runnable refreshRun) {
        super(context);
        this.userId = userId;
        // The inflater is built once from mContext, which the super constructor sets, so
        // onCreateViewHolder can reuse it for every row.
        mLayoutInflater = LayoutInflater.from(mContext);
        this.refreshRun=refreshRun;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout parameters resolve against the list.
        View view = mLayoutInflater.inflate(R.layout.item_score_analysis, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //数据
        final AnalysisReportModel model = getList().get(position);
        holder.tv_name.setText(model.getName());
        holder.iv_icon.setImageResource(R.drawable.score_analysis_item);
        // Each bind sets a new listener that captures this position's model, so a recycled holder
        // opens the report it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载，或打开
                DownloadHelper.startDownload(mContext, userId, model.getName(), model.getUrl(), new HttpComponent.DownloadCallback() {
                    @Override
                    public void onSuccess(File destFile) {
                        // The file is opened by URL rather than by destFile, so the user id and
                        // URL must match what was passed to startDownload.
                        DownloadHelper.openFile(mContext,userId,model.getUrl());
                    }

                    @Override
                    public void onFail(String error) {
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onProgress(int progress, long total, long current) {
                    }
                });
            }
        });
    }


    /**
     * Views are looked up once when the holder is built, so each bind only sets text, an image and
     * a listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView tv_name;
        ImageView iv_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            tv_name = (TextView) itemView.findViewById(com.lorbera.repository.R.id.tv_name);
            iv_icon = (ImageView) this.itemView.findViewById(com.lorbera.news.R.id.iv_icon);
        }
    }
}
