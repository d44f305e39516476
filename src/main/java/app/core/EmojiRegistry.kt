/*
 * Holds one process-wide emoji registry whose loaded flag and waiting callbacks are both guarded
 * by a read-write lock. Callers check loadState and register a callback while loading.
 * finishLoading sets the flag and runs the queued callbacks. Once loaded, process walks a text by
 * code point and adds an Annotation span over each emoji-presentation character that has none yet.
 */
package app.core

import android.icu.lang.UCharacter
import android.icu.lang.UProperty
import android.text.Annotation
import android.text.Spannable
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * The one emoji registry. It is loading until the caller calls finishLoading; then process marks
 * each emoji in a text with an Annotation span.
 */
class EmojiRegistry private constructor() {
    /** Guards the load state and initCallbacks, the callbacks waiting for loading to end. */
    val initLock = ReentrantReadWriteLock()
    val initCallbacks = LinkedHashSet<Runnable>()
    private var loaded = false

    fun loadState(): Int = initLock.read { if (loaded) LOAD_STATE_SUCCEEDED else LOAD_STATE_LOADING }

    /** Keeps callback until loading ends; once loaded, runs it at once. */
    fun registerInitCallback(callback: Runnable) {
        val runNow = initLock.write {
            // The set keeps each callback once, so registering the same Runnable again while
            // loading does not queue it twice.
            if (!loaded) initCallbacks.add(callback)
            loaded
        }
        // The callback runs after the lock is released, so other threads calling loadState do not
        // wait on it.
        if (runNow) callback.run()
    }

    /** Ends loading, then runs and drops the waiting callbacks. */
    fun finishLoading() {
        initLock.write {
            loaded = true
            // Copies and clears the set under the lock, then runs the copies after release. A
            // callback registered after this point sees loaded and runs at once, so none is lost
            // or run twice.
            initCallbacks.toList().also { initCallbacks.clear() }
        }.forEach(Runnable::run)
    }

    /** Marks each emoji in text that is not marked yet. */
    fun process(text: Spannable) {
        var index = 0
        while (index < text.length) {
            // Reads a whole code point, so a surrogate pair is tested and marked as one two-char
            // unit.
            val codePoint = Character.codePointAt(text, index)
            val end = index + Character.charCount(codePoint)
            // A character already covered by any Annotation span is skipped, so processing the
            // same text twice adds no second mark.
            if (UCharacter.hasBinaryProperty(codePoint, UProperty.EMOJI_PRESENTATION) &&
                text.getSpans(index, end, Annotation::class.java).isEmpty()
            ) {
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge falls outside the mark.
                text.setSpan(Annotation("emoji", ""), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            index = end
        }
    }

    companion object {
        const val LOAD_STATE_LOADING = 0
        const val LOAD_STATE_SUCCEEDED = 1

        private val instance = EmojiRegistry()

        @JvmStatic
        fun get(): EmojiRegistry = instance
    }
}
