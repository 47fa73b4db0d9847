/*
 * Holds one computed position with its speed, heading, time and the Wi-Fi match results behind it,
 * and turns them into display text. Both text builders return an empty string until dataKeys and
 * matchResults are set.
 */
package com.zalmevex.wifilocation;

import android.annotation.SuppressLint;

import com.zalmevex.wifilocation.cobject.WifiPointManagerGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LLocation {
    public double longitude;
    public double latitude;
    public float velocity;
    public float angle;
    public String dataKeys;
    ArrayList<WifiPointManagerGroup.MatchResult> matchResults;

    long timeStamp;

    public String describe() {
        String str = "";
        if (dataKeys == null || matchResults == null) {
            return str;
        }
        str += "longitude=" + longitude + "\n";
        str += "latitude=" + latitude + "\n";
        str += "velocity=" + velocity + "m/s\n";
        str += "angle=" + angle + "\n";
        str += "dataKeys=" + dataKeys + "\n";
        for (int i = 0; i < matchResults.size(); i++) {
            WifiPointManagerGroup.MatchResult matchResult = matchResults.get(i);
            // The percentage is 100 minus errorRange, truncated toward zero by the int cast, so an
            // errorRange of 12.7 gives 87%.
            String oneMatch = matchResult.key + ": 匹配度：" + (int) (100 - matchResult.errorRange) + "%\n";
            str += oneMatch;
        }
        return str;
    }

    @SuppressLint("SimpleDateFormat")
    public String describeToCustom() {
        String str = "";
        if (dataKeys == null || matchResults == null) {
            return str;
        }
        Date curDate = new Date(timeStamp);
        // Only the time of day is shown, in the default time zone, with timeStamp read by Date as
        // epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        str += "时间：" + sdf.format(curDate);
        str += "\n\n速度：" + velocity + "m/s";
        str += "\n\n匹配度：" + getMinMatch() + "%\n";
        return str;
    }

    // Lowest match percentage among all match results
    public int getMinMatch() {
        // Starting at 100 makes an empty list report 100. matchResults must be non-null here,
        // which describeToCustom checks before calling.
        int min = 100;
        for (int i = 0; i < matchResults.size(); i++) {
            int now = (int) (100 - matchResults.get(i).errorRange);
            if (now < min) {
                min = now;
            }
        }
        return min;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
