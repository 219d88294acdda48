/*
 * Wraps a response's subscription list; null unless parsing sets it.
 */
package com.bridaria.todayhot.bean;

import java.util.List;

public class GetSubscriptionList {

    List<Subscription> subscriptions;

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }
}
