/*
 * Speaks a word aloud by streaming text-to-speech audio for the given language code from a remote
 * service, using a new MediaPlayer on the music stream for each call.
 */
package com.camera.translate.languages;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.net.URLEncoder;

public class PlayerAudio{

    public void SpeakeAudio(Context context, String code, String word){
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // Only the word is URL-encoded as UTF-8; the language code goes into the query as
            // given.
            Uri myUri = Uri.parse("https://translate.google.com/translate_tts?ie=UTF-8&tl="+code+"&client=tw-ob&q=" + URLEncoder.encode(word, "UTF-8"));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, myUri);
            // Each call has its own player, released when the speech ends or fails
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            // prepare() is synchronous, so the calling thread waits while the remote audio is
            // fetched and buffered.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception error) {
            mediaPlayer.release();
            System.out.println(error.toString());
        }
    }
}
