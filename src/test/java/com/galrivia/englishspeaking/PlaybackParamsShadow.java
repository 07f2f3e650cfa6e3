/*
 * A Robolectric shadow for MediaPlayer used by the tests; all other player behaviour stays
 * ShadowMediaPlayer's simulation.
 */
package com.galrivia.englishspeaking;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's MediaPlayer leaves the native getPlaybackParams unanswered (null); a device
 * returns the player's parameters. Named in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class PlaybackParamsShadow extends ShadowMediaPlayer {
    @Implementation
    protected PlaybackParams getPlaybackParams() {
        // Returns a new default object on each call, so settings applied to one returned object
        // are not seen by the next call.
        return new PlaybackParams();
    }
}
