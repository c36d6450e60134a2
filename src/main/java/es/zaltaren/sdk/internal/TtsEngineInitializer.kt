package es.zaltaren.sdk.internal

import android.content.Context
import android.os.Build
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * Encapsulates TextToSpeech engine initialization.
 *
 * On Samsung devices it uses the Google TTS engine when it is installed;
 * otherwise it proceeds with the system's default engine.
 */
class TtsEngineInitializer(context: Context) : TextToSpeech.OnInitListener {

    internal val tts: TextToSpeech
    internal var ready = true

    init {
        val enginePackage = selectEnginePackage(context)

        // A null package builds the engine with the system default.
        tts = if (enginePackage != null) {
            TextToSpeech(context, this, enginePackage)
        } else {
            TextToSpeech(context, this)
        }
    }

    /**
     * Determines which engine package to use. Returns null to use the system default.
     */
    private fun selectEnginePackage(context: Context): String? {
        // Create a temporary object to query available engines.
        val tempTts = TextToSpeech(context) { }
        val engines = tempTts.engines
        tempTts.shutdown() // Release resources from this temporary instance.

        // The match ignores case. Only on these devices, and only if the Google engine is
        // installed, is that engine chosen explicitly.
        if (Build.MANUFACTURER.equals("Samsung", ignoreCase = true)) {
            val googleEngine = "com.google.android.tts"
            if (engines.any { it.name == googleEngine }) {
                return googleEngine
            }
        }
        return null
    }

    override fun onInit(status: Int) {
        // The language is set only after a successful init; on failure it is not set.
        if(status == TextToSpeech.SUCCESS){
            tts.setLanguage(Locale.getDefault())
        }
    }
}
