/*
 * Image view for the Voice UI microphone, holding an Activated or Deactivated state and two colors
 * resolved from resources when it is constructed.
 */
package ai.sapien.sapiensdk.voice.ui

import ai.sapien.sapiensdk.R
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

/**
 * Microphone icon for a Voice UI.
 */

internal class VoiceMicrophone(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    private val white = ContextCompat.getColor(context, R.color.white)
    private val blue = ContextCompat.getColor(context, R.color.blue_dark)

    enum class State {
        Activated,
        Deactivated
    }

    /**
     * Starts Deactivated; the presenter sets it to Activated when listening begins.
     */
    var state: State = State.Deactivated
}
