package com.github.lorsavan.http;

public enum HttpTimeOutFeature implements HttpFeature {
    Five_Second(5), Fifteen_Second(15);

    private int time_out;

    HttpTimeOutFeature(int time_out) {
        this.time_out = time_out;
    }

    public int getTime_out() {
        return time_out;
    }
}
