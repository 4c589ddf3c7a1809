package com.calriza.client.bean;

/**
 * A shop the user follows (element of the followed-shops list).
 * No field is read by the repo's code yet; the list adapters add what they show.
 */
public class ShopBean {
}
