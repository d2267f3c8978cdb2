/*
 * Dialog that lists key points, each with types of understanding to choose from, and submits the
 * choices. The caller passes the list through setData before the dialog is shown. submit reads
 * isCheck on each type of each point, stores the chosen type on the point and sends the whole list
 * as JSON through ApiLesson.replyKnowledge. On success it shows a toast and closes; on failure it
 * shows the message and stays open so the user can try again.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbera.framework.ApiBase;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.OperationPrincipleModel;
import com.lorbera.micro.lesson.model.PreviewTaskKnowledgeVOList;
import com.lorbera.micro.lesson.ui.adapter.VideoDetailPointDialogAdapter;

import java.util.List;

/**
 * After a video: how well each key point was understood, one choice per point, sent with
 * replyKnowledge as the points with their chosen type (JSON).
 */
public class VideoPointDialogFragment extends DialogFragment {

    private List<PreviewTaskKnowledgeVOList> data;

    public VideoPointDialogFragment setData(List<PreviewTaskKnowledgeVOList> data) {
        this.data = data;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_point, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new VideoDetailPointDialogAdapter(R.layout.adaptery_second_assign_point, data));
        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    private void submit() {
        for (PreviewTaskKnowledgeVOList point : data) {
            // 0 means no choice. If several types are checked, the last checked one in the list
            // wins, and a checked type whose value is 0 also counts as no choice.
            int chosen = 0;
            for (PreviewTaskKnowledgeVOList.KnowledgeTypeVO typeVO : point.getKnowledgeTypeVOList()) {
                if (typeVO.isCheck()) chosen = typeVO.getType();
            }
            // Stops at the first unanswered point. Points before it already had setType applied,
            // so the next submit overwrites them with the choices current at that time.
            if (chosen == 0) {
                Toast.makeText(getContext(), "请选择每个要点的掌握情况", Toast.LENGTH_SHORT).show();
                return;
            }
            point.setType(chosen);
        }
        // The JSON carries every point, each with its type field now set.
        ApiLesson.replyKnowledge(getContext(), new Gson().toJson(data), new ApiBase.ResponseMoldel<OperationPrincipleModel>() {
            @Override
            public void onSuccess(OperationPrincipleModel model) {
                // getContext is null if the dialog was detached before the reply arrived, so the
                // toast is skipped in that case.
                if (getContext() != null) Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                // dismissAllowingStateLoss is used so that dismissing after the host's state has
                // been saved does not throw.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (getContext() != null) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
