package com.example.tjhd.questions_submitted.eventbus;

/**
 * 评论发表成功后发出，评论列表收到后刷新
 */
public class comments_Event {
}
