/*
 * Wraps a response's toasts; toString prints the list through each Toast's own toString.
 */
package com.bridaria.todayhot.bean;

import java.util.List;

public class GetToastsResult {

    List<Toast> toasts;

    public List<Toast> getToasts() {
        return toasts;
    }

    @Override
    public String toString() {
        return "GetToastsResult{" +
                "toasts=" + toasts +
                '}';
    }
}
