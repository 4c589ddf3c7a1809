package com.calriza.client.bean;

/**
 * A product the user follows (element of the followed-goods list).
 * No field is read by the repo's code yet; the list adapters add what they show.
 */
public class GoodDetailBean {
}
