package com.velnorel.win9008.entity;

/**
 * 我的通知的返回结果. 通知页自行解析该接口, 这里不读取任何字段.
 */
public class WhactNoticeList {
}
