package com.lorbera.user.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.MessageCountUnread;
import com.lorbera.user.model.MsgTypeModel;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.ui.adapter.MsgListAdapter;
import com.lorbera.user.ui.adapter.MsgMenuAdapter;
import com.lorbera.user.ui.adapter.MsgTopListAdapter;
import com.lorbera.user.utils.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 消息中心：选项卡 0 通知（MsgListAdapter），选项卡 1 消息：类型菜单（MsgMenuAdapter），
 * 点一个类型列出该类消息（MsgTopListAdapter）。点开一条标为已读，可删除；未读数变化时发 105。
 */
public class MainMsgActivity extends BaseActivity {

    public static final String EXTRA_TAB = "tab";

    private int tab;
    private TextView tv_tab_notice, tv_tab_msg;
    private RecyclerView rv_notice, rv_msg_menu, rv_msg_list;
    private MsgListAdapter noticeAdapter;
    private MsgMenuAdapter menuAdapter;
    private MsgTopListAdapter msgAdapter;
    private final List<MsgTypeModel> msgTypes = new ArrayList<>();
    /** 正在看的消息类型；-1 为类型菜单 */
    private int currentType = -1;

    public static void startActivity(Context context, int tab) {
        context.startActivity(new Intent(context, MainMsgActivity.class).putExtra(EXTRA_TAB, tab));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main_msg;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        tab = extras.getInt(EXTRA_TAB);
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("消息", true);
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_tab_notice = $(R.id.tv_tab_notice);
        tv_tab_msg = $(R.id.tv_tab_msg);
        rv_notice = $(R.id.rv_notice);
        rv_msg_menu = $(R.id.rv_msg_menu);
        rv_msg_list = $(R.id.rv_msg_list);
        rv_notice.setLayoutManager(new LinearLayoutManager(mContext));
        rv_msg_menu.setLayoutManager(new LinearLayoutManager(mContext));
        rv_msg_list.setLayoutManager(new LinearLayoutManager(mContext));

        noticeAdapter = new MsgListAdapter(mContext);
        noticeAdapter.setOnItemClickListener(new MsgListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0) {
                    read(noticeAdapter.getList().get(position), noticeAdapter);
                }
            }

            @Override
            public void onItemDelete(int position) {
                if (position >= 0) {
                    delete(noticeAdapter.getList().get(position), noticeAdapter);
                }
            }
        });
        rv_notice.setAdapter(noticeAdapter);

        menuAdapter = new MsgMenuAdapter(mContext, msgTypes);
        menuAdapter.setmOnItemClickListener(new MsgMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0) {
                    showMsgList(msgTypes.get(position).getType());
                }
            }
        });
        rv_msg_menu.setAdapter(menuAdapter);

        msgAdapter = new MsgTopListAdapter(mContext);
        msgAdapter.setOnItemClickListener(new MsgTopListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0) {
                    read(msgAdapter.getList().get(position), msgAdapter);
                }
            }

            @Override
            public void onItemDelete(int position) {
                if (position >= 0) {
                    delete(msgAdapter.getList().get(position), msgAdapter);
                }
            }
        });
        rv_msg_list.setAdapter(msgAdapter);

        tv_tab_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        tv_tab_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        selectTab(tab);
    }

    private void selectTab(int index) {
        tab = index;
        currentType = -1;
        tv_tab_notice.setSelected(index == 0);
        tv_tab_msg.setSelected(index == 1);
        tv_tab_notice.setTextColor(index == 0 ? 0xFF2E9BF0 : 0xFF666666);
        tv_tab_msg.setTextColor(index == 1 ? 0xFF2E9BF0 : 0xFF666666);
        rv_notice.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        rv_msg_menu.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        rv_msg_list.setVisibility(View.GONE);
        if (index == 0) {
            loadList(MsgTypeModel.MESSAGE_TYPE_NOTICE, noticeAdapter);
        } else {
            loadTypes();
        }
    }

    private void loadTypes() {
        ApiMessage.listMessageType(mContext, new ApiBase.ResponseMoldel<List<MsgTypeModel>>() {
            @Override
            public void onSuccess(List<MsgTypeModel> list) {
                msgTypes.clear();
                if (list != null) {
                    msgTypes.addAll(list);
                }
                UserPreferences.setMsgTypeList(msgTypes);
                menuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    private void showMsgList(int type) {
        currentType = type;
        mTitleBarView.setTitleText(MsgTypeModel.getMessageTypeName(type));
        rv_msg_menu.setVisibility(View.GONE);
        rv_msg_list.setVisibility(View.VISIBLE);
        msgAdapter.clearList();
        loadList(type, msgAdapter);
    }

    private void loadList(int type, final com.lorbera.framework.ui.adapter.BaseAdapter<NoticeAndMsgModel, ?> adapter) {
        mDialog.showLoadingDialog();
        ApiMessage.listMessage(mContext, type, new ApiBase.ResponseMoldel<List<NoticeAndMsgModel>>() {
            @Override
            public void onSuccess(List<NoticeAndMsgModel> list) {
                mDialog.closeDialog();
                adapter.setList(list == null ? new ArrayList<NoticeAndMsgModel>() : list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    private void read(final NoticeAndMsgModel model, final com.lorbera.framework.ui.adapter.BaseAdapter<NoticeAndMsgModel, ?> adapter) {
        mDialog.showMsgDialog(model.getTitle(), model.getContent());
        if (model.getIf_read() != null && model.getIf_read() == 1) {
            return;
        }
        ApiMessage.readMessage(mContext, model.getId(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                model.setIf_read(1);
                adapter.notifyDataSetChanged();
                unreadChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void delete(final NoticeAndMsgModel model, final com.lorbera.framework.ui.adapter.BaseAdapter<NoticeAndMsgModel, ?> adapter) {
        ApiMessage.deleteMessage(mContext, model.getId(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                adapter.getList().remove(model);
                adapter.notifyDataSetChanged();
                unreadChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    /** 重新取未读数，取到后通知各页刷新角标（各页按存下的数显示） */
    private void unreadChanged() {
        ApiMessage.getUnreadCount(mContext, new ApiBase.ResponseMoldel<MessageCountUnread>() {
            @Override
            public void onSuccess(MessageCountUnread c) {
                MessageHelper.setLeftMessageUnreadCount(c.getLeftCount());
                MessageHelper.setRightMessageUnreadCount(c.getRightCount());
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED));
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (currentType != -1) {
            selectTab(1);
            mTitleBarView.setTitleText("消息");
            return;
        }
        super.onBackPressed();
    }
}
