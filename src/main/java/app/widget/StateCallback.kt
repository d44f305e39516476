/*
 * Declares a callback that receives app and setting when a value changes.
 */
package app.widget

interface StateCallback {
    fun onValueChanged(app: Int, setting: Float)
}
