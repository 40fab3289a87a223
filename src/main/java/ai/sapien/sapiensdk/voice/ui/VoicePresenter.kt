/*
 * Drives the Voice UI from speech-recognition callbacks and the recognizer's listening state.
 * isListening toggles ripple, hint, suggestions, title and microphone state; partial results show
 * the first match as the subtitle; final results restore audio and go to the onResults callback;
 * errors show the error texts and, 300 ms later, restore audio and play a stop cue. The
 * hasPartialResults flag links these callbacks.
 */
package ai.sapien.sapiensdk.voice.ui

import ai.sapien.sapiensdk.voice.VoiceSpeechRecognizer
import android.content.ContentResolver
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import android.util.Log

/**
 * Default presenter for Voice UI.
 */

internal class VoicePresenter(context : Context , private val ui: VoiceUI, private val onResults: (ArrayList<String>) -> Unit) : RecognitionListener,
        VoiceSpeechRecognizer.StateListener {
    private var current_context=context
    var stop_sound= Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/raw/sapien_stop")

    /**
     * Set by partial results and cleared only in onError; while it is true, the end of listening
     * does not bring the hint back.
     */
    private var hasPartialResults = false
    /**
     * Audio is unmuted before the callback runs; the !! makes a bundle without a recognition list
     * throw here.
     */
    override fun onResults(results: Bundle) {
        unmuteAudio()
        val matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!
        onResults.invoke(matches)
    }
    override fun onPartialResults(partialResults: Bundle) {
        val matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!
        ui.suggestionVisibility = false
        ui.title = VoiceUI.Title.Listen
        // Only the first match is shown; an empty list leaves the subtitle unchanged.
        matches.firstOrNull()?.capitalize()?.let(ui::setSubtitle)
        hasPartialResults = true
    }
    override fun isListening(isListening: Boolean) {
        if (isListening) {
            ui.hintVisibility = false
            ui.rippleActivity = true

            ui.suggestionVisibility = true
            ui.title = VoiceUI.Title.Listen
            ui.subtitle = VoiceUI.Subtitle.Listen
            ui.microphoneState = VoiceMicrophone.State.Activated

        } else {
            // Example: a session that produced partial results ends, so the hint stays hidden and
            // the recognized text remains on screen.
            if (!hasPartialResults) ui.hintVisibility = true
            ui.rippleActivity = false
            ui.microphoneState = VoiceMicrophone.State.Deactivated
        }
    }

    override fun onReadyForSpeech(params: Bundle) {}
    override fun onBeginningOfSpeech() {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray) {}
    override fun onEndOfSpeech() {}
    override fun onError(error: Int) {

        // Handler() binds to the calling thread's looper, so the unmute and stop sound run there
        // 300 ms after the error UI below is updated.
        Handler().postDelayed( {
            unmuteAudio()
            playStopSound()
        }, 300)

        ui.hintVisibility = true
        ui.rippleActivity = false

        ui.suggestionVisibility = false
        ui.microphoneState = VoiceMicrophone.State.Deactivated
        ui.title = VoiceUI.Title.Error
        ui.subtitle = VoiceUI.Subtitle.Error
        hasPartialResults = false
    }
    override fun onEvent(eventType: Int, params: Bundle) {}

    /**
     * Vibrates first (only at low volume), then plays the stop sound on the music stream; any
     * exception, such as a missing resource, is only logged.
     */
    fun playStopSound() {
        try {
            // Vibrate
            vibrate()
            Log.d("file Name", stop_sound.toString())
            val player = MediaPlayer()
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setDataSource(current_context, stop_sound)
            player.setOnCompletionListener { it.release() }
            player.prepare()
            player.start()

        } catch (e: Exception) {
            Log.d("Play Sound", e.message)
        }
    }

    fun vibrate() {
        val vibrator = current_context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val audioManager = current_context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Vibration stands in for the sound at low music volume: at volume 1 it vibrates for 50
        // ms, at volume 2 it does not.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(
                        VibrationEffect.createOneShot(
                                50,
                                // The default vibration strength of the device.
                                VibrationEffect.DEFAULT_AMPLITUDE
                        )
                )
            } else {
                vibrator.vibrate(50)
            }
        }
    }
    /**
     * Unmutes the music, notification, ring and system streams with flag 0, so no volume UI is
     * shown; exceptions are ignored.
     */
    fun  unmuteAudio() {
        try {
            val amanager = current_context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
            amanager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_UNMUTE, 0)
            amanager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, 0)
            amanager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0)
        } catch (e: Exception) {

        }
    }
}
