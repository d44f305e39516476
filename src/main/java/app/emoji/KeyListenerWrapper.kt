package app.emoji

import android.text.method.KeyListener

/** Passes every call on to the listener it wraps. */
class KeyListenerWrapper(listener: KeyListener) : KeyListener by listener
