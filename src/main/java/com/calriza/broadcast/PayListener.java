/*
 * Callback that PayBroadcast.sendBroadCast invokes to signal that a payment order completed.
 */
package com.calriza.broadcast;

public interface PayListener {
    /**
     * 微信支付完成
     */
    void wxOrderComplete();
}
