/*
 * Checks through ContextCompat whether the app holds RECORD_AUDIO; JvmStatic lets Java call it as
 * a static method.
 */
package ai.sapien.sapiensdk.voice.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object Voice {
    @JvmStatic
    fun isRecordAudioPermissionGranted(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
}
