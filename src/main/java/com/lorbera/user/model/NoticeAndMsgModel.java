/*
 * Carries one notice or message between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel must walk the fields in exactly the same order, because a Parcel has no field
 * names. Nullable Integer fields are encoded as a presence byte followed by the value. The fields
 * params_map, businessType, relevance and rankLevel are never written to or read from the parcel,
 * so a copy rebuilt through CREATOR has them null. Everything else is plain getters and setters.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class NoticeAndMsgModel implements Parcelable {
    private String id;
    private String content;// 消息内容
    private String createdOn;// 时间
    private Integer if_read;// 回复状态 1回复　2确认 3 处理
    private List<String> picture;
    private Integer from_type;// 1教务处 2老师 3班干部
    private String title;// 标题
    private String nickName;// 昵称，发送对象老师，干部
    private String roleInfo;// 职务
    private Integer ifFile;// 是否有附件 0无 1有
    private List<NoticeFileModel> file;// 附件
    private String type_key;// 使用链接显示的文字
    private String student_id;// 学生ID
    private String officeInfo;// 横框
    private String url;// 链接地址
    /**
     * Not parcelled, so this map does not survive a pass through CREATOR.
     */
    private Map<String, String> params_map;
    private String action;
    /**
     * businessType, relevance and rankLevel are not parcelled, unlike rankName, which is.
     */
    private Integer businessType;
    private String relevance;
    private Integer rankLevel;
    private String rankName;
    private String imageUrl; // 平台消息的图片

    // --------常量-----------
    // 新student社区接口关于链接方式(直接跳转)
    // 作业
    public static final String ACTION_TYPE_HOMEWORK = "parent_homework_home";

    // 成绩
    public static final String ACTION_TYPE_PARENT_SCORE = "parent_score";

    // 考勤
    public static final String ACTION_TYPE_CLOCKING = "parent_clocking";

    // 跳转到列表
    public static final String ACTION_TYPE_GROWTH = "type_growth";

    // 事务消息
    public static final String ACTION_TYPE_PICKUP = "parent_type_pickup";

    // 常规消息跳转
    public static final String ACTION_TYPE_PAGE_USUAL = "page_usual";

    // 跳转到：微课预告
    public static final String ACTION_TYPE_MICRO_PREVIEW_DETAIL = "micro_preview_detail";

    // 跳转到：微课详情（下载页面）
    public static final String ACTION_TYPE_MICRO_LECTURE_DETAIL = "micro_lecture_detail";

    // 跳转：微课动态
    public static final String ACTION_TYPE_MICRO_DYNAMIC_DETAIL = "micro_dynamic_detail";

    // 微课之「微课回复」
    public static final String ACTION_TYPE_MICRO_LESSON = "micro_student_push";

    // 退费通知
    public static final String ACTION_TYPE_DEPOSIT_REFUND_NOTIFY = "deposit_refund_notify";

    // 家长缴费
    public static final String ACTION_TYPE_PARENT_PAYMENT = "parent_payment";

    // 家长调课
    public static final String ACTION_TYPE_PARENT_RECEIVE_VACATE = "parent_receive_vacate";

    // 服务（资讯）有视频
    public static final String ACTION_TYPE_HEADLINE_WITH_VIDEO = "headline_with_video";

    // 服务（资讯）无视频
    public static final String ACTION_TYPE_HEADLINE_NO_VIDEO = "headline_no_video";

    // 资讯评论
    public static final String ACTION_TYPE_HEADLINE_COMMENT = "headline_to_comment";

    // 来自推送
    public static final int FROM_PUSH = 2;
    // 来自消息列表
    public static final int FROM_MSG_LIST = 1;

    /**
     * Codes for from_type. Values 1–3 match the field's comment, and 4 adds platform messages.
     */
    public static final int FROM_TYPE_OFFICE = 1; // 教务
    public static final int FROM_TYPE_TEACHER = 2; // 教师
    public static final int FROM_TYPE_LEADER = 3; // 领导
    public static final int FROM_TYPE_SYSTEM = 4; // 平台消息


    /**
     * The only constructor declared, and it needs a Parcel. Reads must follow writeToParcel step
     * for step, since any mismatch shifts every later field.
     */
    protected NoticeAndMsgModel(Parcel in) {
        id = in.readString();
        content = in.readString();
        createdOn = in.readString();
        // A zero byte means the writer had null and no int follows. Any other byte means an int
        // comes next.
        if (in.readByte() == 0) {
            if_read = null;
        } else {
            if_read = in.readInt();
        }
        picture = in.createStringArrayList();
        if (in.readByte() == 0) {
            from_type = null;
        } else {
            from_type = in.readInt();
        }
        title = in.readString();
        nickName = in.readString();
        roleInfo = in.readString();
        if (in.readByte() == 0) {
            ifFile = null;
        } else {
            ifFile = in.readInt();
        }
        // Each element is rebuilt through NoticeFileModel.CREATOR, so that class's read and write
        // order must agree as well.
        file = in.createTypedArrayList(NoticeFileModel.CREATOR);
        type_key = in.readString();
        student_id = in.readString();
        officeInfo = in.readString();
        url = in.readString();
        // imageUrl is read here, after url and before action, matching the write order rather than
        // the field declaration order.
        imageUrl = in.readString();
        action = in.readString();
        rankName = in.readString();
    }

    /**
     * Mirror of the Parcel constructor. A new field must be written at the same position it is
     * read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(createdOn);
        // For example, if_read = 2 writes byte 1 then int 2, while a null writes only byte 0.
        if (if_read == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(if_read);
        }
        dest.writeStringList(picture);
        if (from_type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(from_type);
        }
        dest.writeString(title);
        dest.writeString(nickName);
        dest.writeString(roleInfo);
        if (ifFile == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ifFile);
        }
        // Writes each file entry through its own writeToParcel, to be read back with
        // NoticeFileModel.CREATOR.
        dest.writeTypedList(file);
        dest.writeString(type_key);
        dest.writeString(student_id);
        dest.writeString(officeInfo);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(action);
        // Last field on both sides. Appending new fields after it keeps both methods aligned.
        dest.writeString(rankName);
    }

    @Override
    public int describeContents() {
        // Zero declares no special objects such as file descriptors in the parcelled contents.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<NoticeAndMsgModel> CREATOR = new Creator<NoticeAndMsgModel>() {
        @Override
        public NoticeAndMsgModel createFromParcel(Parcel in) {
            return new NoticeAndMsgModel(in);
        }

        @Override
        public NoticeAndMsgModel[] newArray(int size) {
            // Returns an array of null slots for the framework to fill.
            return new NoticeAndMsgModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public Integer getIf_read() {
        return if_read;
    }

    public void setIf_read(Integer if_read) {
        this.if_read = if_read;
    }

    public List<String> getPicture() {
        return picture;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public Integer getFrom_type() {
        return from_type;
    }

    public void setFrom_type(Integer from_type) {
        this.from_type = from_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(String roleInfo) {
        this.roleInfo = roleInfo;
    }

    public Integer getIfFile() {
        return ifFile;
    }

    public void setIfFile(Integer ifFile) {
        this.ifFile = ifFile;
    }

    public List<NoticeFileModel> getFile() {
        return file;
    }

    public void setFile(List<NoticeFileModel> file) {
        this.file = file;
    }

    public String getType_key() {
        return type_key;
    }

    public void setType_key(String type_key) {
        this.type_key = type_key;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getOfficeInfo() {
        return officeInfo;
    }

    public void setOfficeInfo(String officeInfo) {
        this.officeInfo = officeInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams_map() {
        return params_map;
    }

    public void setParams_map(Map<String, String> params_map) {
        this.params_map = params_map;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public String getRelevance() {
        return relevance;
    }

    public void setRelevance(String relevance) {
        this.relevance = relevance;
    }

    public Integer getRankLevel() {
        return rankLevel;
    }

    public void setRankLevel(Integer rankLevel) {
        this.rankLevel = rankLevel;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }
}
