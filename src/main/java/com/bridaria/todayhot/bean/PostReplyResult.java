package com.bridaria.todayhot.bean;

/**
 * The reply to a posted toast reply; nothing in it is read.
 */
public class PostReplyResult {
}
