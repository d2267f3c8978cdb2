/*
 * Comment-insert response holding one id field, exposed through no accessor.
 */
package com.lorbera.news.model;

/**
 * 新增评论的结果
 */
public class InsertModel {

    private String id;
}
