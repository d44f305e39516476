/*
 * Acts only in afterTextChanged. When the registry has loaded, it marks the changed text at once.
 * Otherwise it registers an init callback that later processes the whole editor text. The callback
 * is built once and kept in initCallback, so edits made while loading keep reusing the same
 * Runnable, which the registry's set holds only once.
 */
package app.emoji

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.core.EmojiRegistry

/**
 * Marks the emoji in one editor's text as it changes. Before the registry has loaded, its init
 * callback waits in the registry to process the editor's text when loading ends.
 */
class EmojiWatcher(val editText: EditText) : TextWatcher {
    /**
     * When false, edits are ignored entirely and no callback is registered.
     */
    var enabled = true
    var initCallback: Runnable? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        if (!enabled) return
        val registry = EmojiRegistry.get()
        if (registry.loadState() == EmojiRegistry.LOAD_STATE_SUCCEEDED) {
            registry.process(s)
        } else {
            // The callback checks loadState again when it runs and processes the editor's current
            // text only if loading has ended.
            val callback = initCallback ?: Runnable { processText(editText, registry.loadState()) }
            initCallback = callback
            registry.registerInitCallback(callback)
        }
    }

    companion object {
        /** Processes the editor's whole text when loadState says the registry has loaded. */
        @JvmStatic
        fun processText(editText: EditText, loadState: Int) {
            if (loadState == EmojiRegistry.LOAD_STATE_SUCCEEDED) {
                EmojiRegistry.get().process(editText.text)
            }
        }
    }
}
