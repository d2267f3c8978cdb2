package com.lorbera.news.model;

/**
 * 我的标签（ApiNews.getMyList 的结果类型，当前无页面读取其字段）
 */
public class TagNewsModel {
}
