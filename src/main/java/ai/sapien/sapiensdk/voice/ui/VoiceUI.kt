/*
 * Looks up the voice dialog's views once and exposes them as properties. The Title and Subtitle
 * enums map states to string resources, the boolean properties toggle view visibility, and
 * microphoneState forwards to the microphone view.
 */
package ai.sapien.sapiensdk.voice.ui

import ai.sapien.sapiensdk.R
import android.view.View
import android.widget.TextView

/**
 * The voice dialog's views, as VoicePresenter drives them.
 */
internal class VoiceUI(view: View) {

    enum class Title(val text: Int) {
        Listen(R.string.voice_title_listen),
        Error(R.string.voice_title_error)
    }

    enum class Subtitle(val text: Int) {
        Listen(R.string.voice_subtitle_listen),
        Error(R.string.voice_subtitle_error)
    }

    private val titleView: TextView = view.findViewById(R.id.voiceTitle)
    private val subtitleView: TextView = view.findViewById(R.id.voiceSubtitle)
    private val hint: View = view.findViewById(R.id.voiceHint)
    private val suggestion: View = view.findViewById(R.id.voiceSuggestion)
    private val ripple: View = view.findViewById(R.id.voiceRipple)
    val microphone: VoiceMicrophone = view.findViewById(R.id.voiceMicrophone)

    /**
     * Hiding uses GONE, so the hint gives up its space in the layout; rippleActivity instead uses
     * INVISIBLE and keeps its space.
     */
    var hintVisibility: Boolean
        get() = hint.visibility == View.VISIBLE
        set(value) { hint.visibility = if (value) View.VISIBLE else View.GONE }

    var suggestionVisibility: Boolean
        get() = suggestion.visibility == View.VISIBLE
        set(value) { suggestion.visibility = if (value) View.VISIBLE else View.GONE }

    var rippleActivity: Boolean
        get() = ripple.visibility == View.VISIBLE
        set(value) { ripple.visibility = if (value) View.VISIBLE else View.INVISIBLE }

    /**
     * The initial Listen value does not run the setter, so the view shows the layout's own text
     * until title is first assigned.
     */
    var title: Title = Title.Listen
        set(value) { field = value; titleView.setText(value.text) }

    var subtitle: Subtitle = Subtitle.Listen
        set(value) { field = value; subtitleView.setText(value.text) }

    /**
     * Sets free text without changing subtitle, so subtitle can afterwards report a value that is
     * no longer shown.
     */
    fun setSubtitle(text: String) {
        subtitleView.text = text
    }

    var microphoneState: VoiceMicrophone.State
        get() = microphone.state
        set(value) { microphone.state = value }
}
