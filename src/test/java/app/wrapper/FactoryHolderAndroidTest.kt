/*
 * Tests FactoryHolder roles under Robolectric, with the main looper advanced by hand. It covers
 * hover scheduling on a cascading popup, profile install result logging, key listener wrapping,
 * and emoji processing switched on and off. Each holder is built from an object and an integer
 * kind.
 */
package app.wrapper

import android.content.BroadcastReceiver
import android.os.Looper
import android.text.Annotation
import android.text.method.DigitsKeyListener
import android.text.method.TextKeyListener
import android.util.Log
import androidx.profileinstaller.ProfileInstallReceiver
import app.core.EmojiRegistry
import app.emoji.KeyListenerWrapper
import app.menu.*
import app.widget.EditorView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FactoryHolderAndroidTest {
    private val root = MenuModel()
    private val item = MenuItemModel()
    private val subMenu = SubMenuModel(root, item)
    private val shownAfter = MenuModel().apply { isOpen = true }
    /**
     * shownAfter is shown right after root and starts open, so the hover tests can see it close.
     */
    private val popup = CascadingPopup().apply { showingMenus += listOf(MenuInfo(root), MenuInfo(shownAfter)) }
    private val holder = FactoryHolder(popup, 2)

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun hoverOpensSubmenuAfter200Millis() {
        holder.scheduleDelayed(root, item)
        // At 199 ms nothing has run. On the 200th millisecond the task fires, closing the menu
        // shown after root and opening item's submenu.
        idle(199)
        assertTrue(shownAfter.isOpen)
        assertFalse(subMenu.isOpen)
        idle(1)
        assertFalse(shownAfter.isOpen)
        assertTrue(subMenu.isOpen)
    }

    @Test
    fun cancelledOrHiddenHoverDoesNothing() {
        holder.scheduleDelayed(root, item)
        // Cancelling drops the pending task. Scheduling for a menu the popup does not show opens
        // nothing, even after a full second.
        holder.cancelPending(root, item)
        idle(1000)
        holder.scheduleDelayed(MenuModel(), item)
        idle(1000)
        assertTrue(shownAfter.isOpen)
        assertFalse(subMenu.isOpen)
    }

    @Test
    fun installResultIsLoggedAndBecomesResultCode() {
        val receiver = ProfileInstallReceiver()
        // setResultCode needs a pending result, and this ordered one lets the receiver accept
        // result codes outside a real broadcast.
        receiver.pendingResult = BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0)
        val holder = FactoryHolder(receiver, 3)
        val error = IOException()
        // Code 7 with an exception logs one ERROR line carrying that exception and sets the
        // receiver's result code to 7.
        holder.onResult(7, error)
        assertEquals(7, receiver.resultCode)
        holder.onResult(1, null)
        // Code 1 logs a success line, and code 9 logs an empty DEBUG message yet still becomes the
        // result code. logCompressed then adds one more DEBUG line.
        holder.onResult(9, null)
        holder.logCompressed()
        val logs = ShadowLog.getLogsForTag("ProfileInstaller")
        assertEquals(listOf(Log.ERROR, Log.DEBUG, Log.DEBUG, Log.DEBUG), logs.map { it.type })
        assertEquals(listOf("RESULT_IO_EXCEPTION", "RESULT_INSTALL_SUCCESS", "", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"), logs.map { it.msg })
        assertSame(error, logs[0].throwable)
        assertEquals(9, receiver.resultCode)
    }

    @Test
    fun keyListenersAreWrappedOnce() {
        val digits = DigitsKeyListener.getInstance("0123")
        // A DigitsKeyListener comes back unwrapped and null stays null, while a TextKeyListener is
        // wrapped. A wrapper passed in again comes back as the same object.
        assertSame(digits, holder.wrapKeyListener(digits))
        assertNull(holder.wrapKeyListener(null))
        val text = TextKeyListener.getInstance()
        val wrapped = holder.wrapKeyListener(text) as KeyListenerWrapper
        assertEquals(text.inputType, wrapped.inputType)
        assertSame(wrapped, holder.wrapKeyListener(wrapped))
    }

    @Test
    fun emojiProcessingFollowsEnabled() {
        val editor = EditorView(RuntimeEnvironment.getApplication())
        val emoji = FactoryHolder(editor, 25)
        val registry = EmojiRegistry.get()
        editor.setText("a\uD83D\uDE00b")
        // EmojiRegistry is one per process, so this count of 1 needs the registry still loading
        // when the test starts. The edit could not be processed, so it queued its callback.
        assertEquals(1, registry.initCallbacks.size)

        // Disabling removes the queued callback from the registry, so finishing the load marks
        // nothing.
        emoji.setEnabled(false)
        assertTrue(registry.initCallbacks.isEmpty())
        registry.finishLoading()
        // Lists the start index of every Annotation span in the editor text.
        fun marks() = editor.text.getSpans(0, editor.length(), Annotation::class.java).map { editor.text.getSpanStart(it) }
        assertEquals(emptyList<Int>(), marks())

        emoji.setEnabled(true)
        // Enabling again processes the current text, marking the two-char code point after a at
        // index 1. A second enable adds no duplicate because process skips characters that are
        // already marked.
        assertEquals(listOf(1), marks())
        emoji.setEnabled(true)
        assertEquals(listOf(1), marks())
    }
}
