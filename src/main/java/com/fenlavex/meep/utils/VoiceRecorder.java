/*
 * Records a short clip from the microphone and plays it back on a background thread, reporting
 * each stage to a VoiceListener. start() arms a 0.1 second timer and sets a.music's volume and
 * m.MUSIC_VOLUME to 0. update() counts that timer down with frame deltas and calls recordAudio()
 * once, when it crosses zero, until start() arms it again.
 */
package com.fenlavex.meep.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.interfaces.VoiceListener;

public class VoiceRecorder extends BaseClass {

    /**
     * Must be set before start(): the failure path and the worker thread both call it without a
     * null check, and its recording, playback and finished callbacks run on the new thread.
     */
    private VoiceListener listener;

    public VoiceRecorder(Game g) {
        super(g);
    }

    public void setListener(VoiceListener listener) {
        this.listener = listener;
    }

    private float recordAudioT;

    public void update(float delta) {
        if (recordAudioT > 0) {
            recordAudioT -= delta;
            if (recordAudioT <= 0) {
                recordAudio();
            }
        }
    }

    private void recordAudio() {
        boolean isMono = true;
        // 176400 samples at 44100 Hz mono is four seconds of recording; data holds half of that,
        // 88200 samples, which plays for two seconds.
        short samples[] = new short[44100 * 2 * 2];
        short data[] = new short[44100 * 2];

        AudioRecorder recorder;
        AudioDevice player;
        try {
            recorder = Gdx.audio.newAudioRecorder(44100, isMono);
            player = Gdx.audio.newAudioDevice(44100, isMono);
        } catch (GdxRuntimeException | IllegalStateException | IllegalArgumentException e) {
            listener.failedToRecord();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.startRecording();
                recorder.read(samples, 0, samples.length);
                recorder.dispose();

                // keep every second sample, so playback runs at double speed
                int j = 0;
                for (int i = 0; i < samples.length; i++) {
                    if (i % 2 == 0) {
                        data[j] = samples[i];
                        j++;
                    }
                }
                listener.startPlayback();
                player.writeSamples(data, 0, data.length);
                player.dispose();
                listener.finished();
            }
        }).start();
    }

    public void start() {
        recordAudioT = 0.1f;
        a.music.setVolume(0);
        m.MUSIC_VOLUME = 0;
    }
}
