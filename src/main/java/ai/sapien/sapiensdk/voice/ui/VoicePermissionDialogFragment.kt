/*
 * Shows the Voice UI's microphone-permission prompt as a dialog. onCreate sets the dialog theme,
 * onCreateView inflates the layout, and onViewCreated wires its buttons: close and negative
 * dismiss the dialog, while positive asks the host activity for RECORD_AUDIO.
 */
package ai.sapien.sapiensdk.voice.ui

import ai.sapien.sapiensdk.R
import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment

/**
 * Permission dialog for Voice UI.
 */

class VoicePermissionDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog itself is built, or the theme does not
        // take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.VoiceDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.voice_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(this.view!!.findViewById<ConstraintLayout>(R.id.voicePermission)) {
            findViewById<AppCompatImageView>(R.id.close).setOnClickListener { dismiss() }
            findViewById<AppCompatButton>(R.id.positive).setOnClickListener {
                // Request code 1 is delivered to the host activity's permission callback; this
                // button does not dismiss the dialog, so it stays open after the request.
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.RECORD_AUDIO), 1)
            }
            findViewById<AppCompatButton>(R.id.negative).setOnClickListener { dismiss() }
        }
    }
}
