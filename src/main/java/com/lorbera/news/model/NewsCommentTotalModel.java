/*
 * One page of comments with the overall total that paging relies on. It also carries the parent
 * comment when replies to a comment are requested.
 */
package com.lorbera.news.model;

import java.util.List;

/**
 * 评论分页；按 commentId 查询回复时 comment 是被回复的那条评论
 */
public class NewsCommentTotalModel {

    private List<NewsCommentModel> datas;
    private int total;
    private NewsCommentModel comment;

    public List<NewsCommentModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }

    public NewsCommentModel getComment() {
        return comment;
    }
}
