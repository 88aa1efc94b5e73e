package com.velnorel.win9008.entity;

/**
 * 意见反馈列表的返回结果. 反馈列表页自行解析该接口, 这里不读取任何字段.
 */
public class FeekBackList {
}
