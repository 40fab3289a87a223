/*
 * A dialog fragment that inflates the voice layout and starts listening once its view exists. A
 * VoicePresenter serves as both the recognition listener and the state listener and drives
 * VoiceUI. Its results callback forwards the matches to the host activity and dismisses the
 * dialog, and onDismiss then stops and releases the recognizer.
 */
package ai.sapien.sapiensdk.voice.ui

import ai.sapien.sapiensdk.R
import ai.sapien.sapiensdk.voice.VoiceSpeechRecognizer
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Voice input dialog: listens as soon as it shows, hands the results to the host activity (a
 * [VoiceSpeechRecognizer.ResultsListener]) and closes. A tap on the microphone listens again.
 */
class VoiceInputDialogFragment : DialogFragment() {
    private var recognizer: VoiceSpeechRecognizer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.VoiceDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.voice_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ui = VoiceUI(view)
        val presenter = VoicePresenter(requireContext(), ui) { matches ->
            (activity as? VoiceSpeechRecognizer.ResultsListener)?.onResults(matches.toTypedArray())
            dismiss()
        }
        val voice = VoiceSpeechRecognizer(requireContext(), presenter, presenter)
        recognizer = voice
        // Taps reuse the same recognizer rather than creating a new one.
        ui.microphone.setOnClickListener { voice.startListening() }
        voice.startListening()
    }

    override fun onDismiss(dialog: DialogInterface) {
        recognizer?.run {
            stopListening()
            destroy()
        }
        // Clearing the field keeps a later dismiss from destroying the recognizer twice.
        recognizer = null
        super.onDismiss(dialog)
    }
}
