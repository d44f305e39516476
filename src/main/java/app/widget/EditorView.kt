package app.widget

import android.content.Context
import android.widget.EditText

/** The project's text editor. */
class EditorView(context: Context) : EditText(context)
