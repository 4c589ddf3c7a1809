package com.calriza.client.bean;

/**
 * A comment the user wrote on an order (element of the my-comments list).
 * No field is read by the repo's code yet; the list adapters add what they show.
 */
public class EvaluateBean {
}
