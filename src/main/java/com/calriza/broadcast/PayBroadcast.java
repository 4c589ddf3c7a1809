/*
 * Lazily created shared relay that forwards a payment-complete signal to one registered
 * PayListener, or does nothing if none is registered.
 */
package com.calriza.broadcast;

public class PayBroadcast {
    private PayListener payListener;
    public static PayBroadcast payBroadcast;
    public static PayBroadcast getInstance(){
        if (payBroadcast == null){
            payBroadcast = new PayBroadcast();
        }
        return payBroadcast;
    }

    public void registerListener(PayListener payListeners){
        // Holds only one listener; each registration replaces the previous one.
        payListener = payListeners;
    }

    public void sendBroadCast(){
        if (payListener != null){
            payListener.wxOrderComplete();
        }
    }
}
