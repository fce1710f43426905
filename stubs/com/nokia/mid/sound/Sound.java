// Stand-in for Nokia's tone player (the phone's sound device): it keeps the state, plays nothing.
package com.nokia.mid.sound;

public class Sound {
    private int state = 1;

    public Sound(byte[] data, int type) {
    }

    public void init(byte[] data, int type) {
    }

    public void play(int loops) {
        state = 0;
    }

    public void stop() {
        state = 1;
    }

    public int getState() {
        return state;
    }

    public void setGain(int gain) {
    }
}
