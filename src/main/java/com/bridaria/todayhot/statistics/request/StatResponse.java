package com.bridaria.todayhot.statistics.request;

/**
 * The statistics server's reply; AbsRequest ignores its body, so it carries nothing.
 */
public class StatResponse {
}
