/*
 * Creates an EmojiWatcher for one editor and registers it as that editor's text listener, so every
 * edit reaches it.
 */
package app.common

import android.widget.EditText
import app.emoji.EmojiWatcher

/** Watches an editor's text through an EmojiWatcher. */
class TextHelper(editor: EditText) {
    val watcher = EmojiWatcher(editor)

    init {
        editor.addTextChangedListener(watcher)
    }
}
