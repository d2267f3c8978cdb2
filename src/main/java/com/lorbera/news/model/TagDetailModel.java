package com.lorbera.news.model;

/**
 * 标签详情（ApiNews.getTagDetail 的结果类型，当前无页面读取其字段）
 */
public class TagDetailModel {
}
