/*
 * Extends BaseApi but declares no members of its own.
 */
package com.bridaria.todayhot.api;

public class GetSeriesSections extends BaseApi{
}
