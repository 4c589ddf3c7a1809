package com.calriza.client.bean;

/**
 * A payment record of the user (element of the payment-record list).
 * No field is read by the repo's code yet; the list adapters add what they show.
 */
public class BillBean {
}
