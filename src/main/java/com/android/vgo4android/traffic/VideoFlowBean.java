/*
 * Holds one play record: a cp id, a video id, and start and end times from which a play length in
 * whole seconds is derived. Callers set the start time first and then the end time. Setting a
 * start clears any earlier end, and setEndTime accepts only an end that is not before the start.
 * Invalid input prints a stack trace instead of throwing, so callers get a zero length rather than
 * an error. clear resets every field so the object can be reused.
 */
package com.android.vgo4android.traffic;

import android.util.Log;

import java.util.Date;

/**
 * 记录vgo播放时长
 */
public class VideoFlowBean {
    // vgo编码类型
    public static final String VIDEO_ENCODED_TYPE_LOW = "vgo_low";
    public static final String VIDEO_ENCODED_TYPE_STANDARD = "vgo_standard";
    public static final String VIDEO_ENCODED_TYPE_HIGH = "vgo_high";

    // cp的id
    private String cpId;

    private String videoId;

    /**
     * Seconds between startTime and endTime, written only by setEndTime and clear; it is 0 after a
     * rejected end time.
     */
    private long playLength;

    private Date startTime;

    private Date endTime;

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getPlayLength() {
        // Missing times only produce a printed stack trace; the last stored length is still
        // returned, even if it is stale or 0.
        if (startTime == null || endTime == null) {
            try {
                throw new Exception("播放时间设置有误");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return playLength;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {

        this.startTime = startTime;
        // A new start invalidates the previous end, so getEndTime returns null until setEndTime
        // succeeds again; playLength is not reset here.
        endTime = null;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        if (startTime == null) {
            this.playLength = 0;
            try {
                throw new Exception("开始时间为空");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (endTime == null) {
            this.playLength = 0;
            try {
                throw new Exception("传入时间为空");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (endTime.compareTo(startTime) < 0) {
            this.playLength = 0;
            try {
                throw new Exception("传入时间有误");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.endTime = endTime;
            // Integer division truncates to whole seconds: a start of 10:00:00.000 and an end of
            // 10:01:30.900 differ by 90900 ms, giving 90.
            this.playLength = (endTime.getTime() - startTime.getTime()) / 1000;
            Log.d("VideoFlow", "start: "+startTime.toString()+"end: "+this.endTime.toString());

        }
    }



    public void clear() {
        this.cpId = null;
        this.endTime = null;
        this.playLength = 0;
        this.startTime = null;
        this.videoId = null;
    }

}
