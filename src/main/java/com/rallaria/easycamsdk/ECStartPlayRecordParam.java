/*
 * Mutable holder for the reply to a start-playback request: a result code plus the file name,
 * frame size, total time, frame count and a session-number support flag. Fields are public, so the
 * setters are not the only way to change them.
 */
package com.rallaria.easycamsdk;

public class ECStartPlayRecordParam {
    // 开始回放结果
    public static final int START_PLAY_RECORD_RESULT_SUCCESS = 0;
    /**
     * Zero means success and every failure code is negative, from -1 to -6, so a result below zero
     * marks failure.
     */
    public static final int START_PLAY_RECORD_SD_NOT_EXIST = -1;
    public static final int START_PLAY_RECORD_RESULT_FAIL_ALREADY_STARTED = -2;
    public static final int START_PLAY_RECORD_RESULT_OPEN_FILE_FAIL = -3;
    public static final int START_PLAY_RECORD_RESULT_EXCEED_MAX_CONNECTION = -4;
    public static final int START_PLAY_RECORD_RESULT_FAIL_UNKOWN = -5;
    public static final int START_PLAY_RECORD_RESULT_FAIL_FILE_NOT_EXIST = -6;

    /**
     * Starts at 0, the same value as START_PLAY_RECORD_RESULT_SUCCESS, until set.
     */
    public int mResult;
    public String mFileName;
    public int mVideoWidth;
    public int mVideoHeight;
    public int mTotalTime;
    public int mTotalFrame;
    /**
     * Explicitly false, matching the Java default for a boolean field.
     */
    public boolean mSupportSessionNo = false;

    public void setResult(int result) {
        this.mResult = result;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setVideoWidth(int videoWidth) {
        this.mVideoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.mVideoHeight = videoHeight;
    }

    public void setTotalTime(int totalTime) {
        this.mTotalTime = totalTime;
    }

    public void setTotalFrame(int frame) {
        this.mTotalFrame = frame;
    }

    public void setSupportSessionNo(boolean supportSessionNo) {
        this.mSupportSessionNo = supportSessionNo;
    }

    public int getResult() {
        return this.mResult;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public int getVideoWidth() {
        return this.mVideoWidth;
    }

    public int getVideoHeight() {
        return this.mVideoHeight;
    }

    public int getTotalTime() {
        return this.mTotalTime;
    }

    public int getTotalFrame() {
        return this.mTotalFrame;
    }

    /**
     * Uses the get prefix rather than is for this boolean.
     */
    public boolean getSupportSessionNo() {
        return this.mSupportSessionNo;
    }
}
