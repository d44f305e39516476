/*
 * Keeps a reference to one TextView and has no behaviour of its own.
 */
package app.emoji

import android.widget.TextView

class TextViewHelper(val textView: TextView)
