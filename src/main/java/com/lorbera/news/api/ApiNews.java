/*
 * Wraps the headline endpoints in static methods, one per request. Every method puts its arguments
 * into a string-keyed map, turns it into a request body with RequestEntityBuilder2.build, and
 * appends a path to getNewsUrl(). It then passes both to ApiBase2.post with the caller's
 * ResponseMoldel, whose type parameter names the expected response model. The class has no fields,
 * so no state is kept between calls.
 */
package com.lorbera.news.api;

import android.content.Context;

import com.lorbera.framework.ApiBase.ResponseMoldel;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.news.model.InsertModel;
import com.lorbera.news.model.NewsCommentTotalModel;
import com.lorbera.news.model.NewsDetailModel;
import com.lorbera.news.model.NewsModel;
import com.lorbera.news.model.NewsTotalModel;
import com.lorbera.news.model.TagDetailModel;
import com.lorbera.news.model.TagNewsModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiNews {

    /**
     * Base for every path in this class, so changing it moves all the endpoints together.
     */
    public static String getNewsUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/headline";
    }

    //获取头条新闻列表
    public static void listNews(Context context, int type,
                                              int page, int rows,
                                              ResponseMoldel<NewsTotalModel> listener){

        // page, rows and type are sent as given; the method itself checks none of them.
        Map<String, Object> params1 = new HashMap<>();

        params1.put("page", page);
        params1.put("rows", rows);
        params1.put("type", type);

        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/page";
        ApiBase2.post(context,url,re,listener);
    }

    //获取收藏的头条新闻列表
    public static void listNewsCollect(Context context,
                              int page, int rows,
                              ResponseMoldel<NewsTotalModel> listener){

        // Same paging pair as listNews but with no type field, posted to the collect/page path.
        Map<String, Object> params1 = new HashMap<>();

        params1.put("page", page);
        params1.put("rows", rows);

        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/collect/page";
        ApiBase2.post(context,url,re,listener);
    }

    //获取头条新闻详情
    public static void detail(Context context, String headlineId,
                                              ResponseMoldel<NewsDetailModel> listener){

        Map<String, Object> params1 = new HashMap<>();

        params1.put("headlineId", headlineId);

        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/detail";
        ApiBase2.post(context,url,re,listener);
    }

    public static void collect(Context context, String headlineId,
                              ResponseMoldel<Object> listener){

        // Only headlineId is sent, and the listener is typed with Object, so no specific response
        // model is expected.
        Map<String, Object> params1 = new HashMap<>();

        params1.put("headlineId", headlineId);

        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/collect";
        ApiBase2.post(context,url,re,listener);
    }


    //点赞
    public static void praise(Context context, String headlineId,
                              ResponseMoldel<Object> listener){

        Map<String, Object> params1 = new HashMap<>();

        // Targets the headline; the comment-level counterpart, commentLike, posts a commentId to
        // comment/like instead.
        params1.put("headlineId", headlineId);

        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/like";
        ApiBase2.post(context,url,re,listener);
    }

    //评论新闻
    public static void commentInsert(Context context, String headlineId
            ,String commentId, String content, String toName,
            ResponseMoldel<InsertModel> listener){

        // All four values go into the map, including empty strings. The shorter overloads reach
        // this method with "" for toName and, for a plain comment, "" for commentId too. For
        // example, commentInsert(ctx, "h1", "nice", l) calls the four-argument form with commentId
        // "", which calls here with toName "".
        Map<String, Object> params1 = new HashMap<>();

        params1.put("headlineId", headlineId);
        params1.put("commentId", commentId);
        params1.put("content", content);
        params1.put("toName", toName);
        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/comment/insert";
        ApiBase2.post(context,url,re,listener);
    }

    //回复评论
    public static void commentInsert(Context context, String headlineId
            ,String commentId, String content,
            ResponseMoldel<InsertModel> listener){
        // Delegates with toName set to "", so a reply posts to the same comment/insert path as the
        // full form.
        commentInsert(context,headlineId,commentId,content,"",listener);
    }

    //评论新闻
    public static void commentInsert(Context context, String headlineId,String content,
                                     ResponseMoldel<InsertModel> listener){
        // Chains through the overload above, so both commentId and toName end up as "".
        commentInsert(context,headlineId,"",content,listener);
    }

    //评论列表
    public static void comments(Context context, String headlineId
            ,String commentId, int page, int rows,
                                     ResponseMoldel<NewsCommentTotalModel> listener){

        // commentId travels in the same map as headlineId and the paging values, all posted to
        // comment/page.
        Map<String, Object> params1 = new HashMap<>();

        params1.put("headlineId", headlineId);
        params1.put("page", page);
        params1.put("rows", rows);
        params1.put("commentId", commentId);
        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/comment/page";
        ApiBase2.post(context,url,re,listener);
    }

    //评论点赞
    public static void commentLike(Context context, String commentId,
                              ResponseMoldel<Object> listener){

        Map<String, Object> params1 = new HashMap<>();

        params1.put("commentId", commentId);

        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/comment/like";
        ApiBase2.post(context,url,re,listener);
    }

    //删除评论
    public static void commentDelete(Context context, String commentId,
                                   ResponseMoldel<Object> listener){

        Map<String, Object> params1 = new HashMap<>();

        // Keyed by commentId alone; no headlineId is sent with a delete.
        params1.put("commentId", commentId);

        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/comment/delete";
        ApiBase2.post(context,url,re,listener);
    }

    //我的标签列表
    public static void getMyList(Context context,
                                   ResponseMoldel<List<TagNewsModel>> listener){

        Map<String, Object> params1 = new HashMap<>();

        // The map stays empty, so the body is whatever build produces for no parameters.
        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/tag/myList";
        ApiBase2.post(context,url,re,listener);
    }

    //获取推荐相关新闻
    public static void getRecommendList(Context context, String headlineId,
                                 ResponseMoldel<List<NewsModel>> listener){

        Map<String, Object> params1 = new HashMap<>();

        // A single headlineId yields a list of NewsModel rather than a paged total model.
        params1.put("headlineId", headlineId);

        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/recommend";
        ApiBase2.post(context,url,re,listener);
    }

    //获取标签详情
    public static void getTagDetail(Context context, int tagId,
                                 int page, int rows,
                                 ResponseMoldel<TagDetailModel> listener){

        Map<String, Object> params1 = new HashMap<>();

        // tagId is an int here, unlike the String headline and comment ids, and is paged with page
        // and rows like the other list calls.
        params1.put("tagId", tagId);
        params1.put("page", page);
        params1.put("rows", rows);

        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/tag/detail";
        ApiBase2.post(context,url,re,listener);
    }

    //设置标签关注
    public static void setConcern(Context context, int tagId,
                             ResponseMoldel<Object> listener){

        Map<String, Object> params1 = new HashMap<>();

        // Only tagId is sent to the tag/concern path.
        params1.put("tagId", tagId);

        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/tag/concern";
        ApiBase2.post(context,url,re,listener);
    }

    /*
       获取分类的新闻列表
     */
    public static void getCategoryDetail(Context context, int categoryId,
                             int page, int rows,
                             ResponseMoldel<NewsTotalModel> listener){

        Map<String, Object> params1 = new HashMap<>();

        // Same paging pair as listNews, keyed by categoryId, and answered with the same
        // NewsTotalModel as listNews and listNewsCollect.
        params1.put("categoryId", categoryId);
        params1.put("page", page);
        params1.put("rows", rows);

        Map re = RequestEntityBuilder2.build(params1);

        String url = getNewsUrl() + "/category/detail";
        ApiBase2.post(context,url,re,listener);
    }
}
