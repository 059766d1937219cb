/*
 * Callback for the stages of recording and playback, including a failed recording.
 */
package com.fenlavex.meep.interfaces;

public interface VoiceListener {
    void startRecording();
    void finished();
    void startPlayback();

    void failedToRecord();
}
