/*
 * Declares a single-method callback that takes one untyped result and can be written as a Kotlin
 * lambda.
 */
package app.coroutine

/** Resumes the caller with a result. */
fun interface Resumer {
    fun resume(result: Any?)
}
