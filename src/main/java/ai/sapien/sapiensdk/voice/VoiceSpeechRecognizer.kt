/*
 * Drives one platform speech recognizer with a single reusable free-form intent that asks for
 * partial results. Every recognition callback reaches listener; results and errors first report
 * listening as stopped to stateListener. startListening and stopListening report the other
 * transitions, and destroy releases the recognizer.
 */
package ai.sapien.sapiensdk.voice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer

/**
 * Wraps the platform SpeechRecognizer: listens with partial results on, hands every callback to
 * [listener] and tells [stateListener] when listening starts and stops.
 */
class VoiceSpeechRecognizer(context: Context, private val listener: RecognitionListener, private val stateListener: StateListener) {

    /** Gets the recognized texts, best first. */
    interface ResultsListener {
        fun onResults(results: Array<String>)
    }

    interface StateListener {
        fun isListening(isListening: Boolean)
    }

    private val recognizer = SpeechRecognizer.createSpeechRecognizer(context)
    private val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)

    init {
        // Kotlin delegation forwards every callback not overridden here to listener. Only
        // onResults and onError are wrapped, because they end a listening session.
        recognizer.setRecognitionListener(object : RecognitionListener by listener {
            override fun onResults(results: Bundle) {
                stateListener.isListening(false)
                listener.onResults(results)
            }

            override fun onError(error: Int) {
                stateListener.isListening(false)
                listener.onError(error)
            }
        })
    }

    fun startListening() {
        recognizer.startListening(intent)
        // Listening is reported as started as soon as the request is made, before the recognizer
        // signals that it is ready.
        stateListener.isListening(true)
    }

    fun stopListening() {
        // cancel ends the session without delivering results, so the stopped state is reported
        // here.
        recognizer.cancel()
        stateListener.isListening(false)
    }

    fun destroy() = recognizer.destroy()
}
