package icg.android.TTS;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * The device's speech engine, shared by the program: it speaks in the locale given at initialize
 * (when the engine has a voice for it) and tells the listener when a text has been spoken or failed.
 */
public class TTSManager {

    public interface Listener {
        void onSpeechFinished();
    }

    private static TextToSpeech engine;
    private static boolean isReady;
    private static Listener listener;

    public static synchronized void initialize(Context context, Locale locale, Listener listener) {
        TTSManager.listener = listener;
        if (engine != null)
            engine.shutdown();
        isReady = false;
        engine = new TextToSpeech(context.getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS && engine != null)
                isReady = engine.setLanguage(locale) >= TextToSpeech.LANG_AVAILABLE;
        });
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                listener.onSpeechFinished();
            }

            @Override
            public void onError(String utteranceId) {
                listener.onSpeechFinished();
            }
        });
    }

    /**
     * Speaks the text after anything still being spoken. Without a ready engine, or with nothing to
     * say, the listener is told at once that speaking is over.
     */
    public static synchronized void speak(String text) {
        if (engine != null && isReady && text != null && !text.isEmpty()
                && engine.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(System.nanoTime())) == TextToSpeech.SUCCESS)
            return;
        if (listener != null)
            listener.onSpeechFinished();
    }
}
