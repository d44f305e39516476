/*
 * One class implements several unrelated listener and factory interfaces, where the integer kind
 * picks the role and target holds the object that role works on. Each constructor sets both: kind
 * 1 takes an executor, kind 7 a header array, kind 12 an AtomicBoolean, kind 15 a TextViewHelper,
 * and the kind-only constructor builds a default target. Each method casts target to the type its
 * role expects, so it must only be called on holders built for that role. Menu callbacks post and
 * cancel delayed popup actions on the popup's handler, while updateState and currentState share a
 * StateHolder.
 */
package app.wrapper

import android.os.SystemClock
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Log
import android.util.SparseIntArray
import android.widget.TextView
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import app.base.Guards
import app.checks.Requirements
import app.common.RequestHeaders
import app.common.TextHelper
import app.common.UnmatchedBranchException
import app.core.EmojiRegistry
import app.coroutine.Resumer
import app.emoji.EmojiWatcher
import app.emoji.KeyListenerWrapper
import app.emoji.TextViewHelper
import app.encoding.ByteEncoding
import app.flow.DataFlow
import app.flow.StateHolder
import app.function.BinaryFunction
import app.io.ClientStream
import app.io.TransportState
import app.json.InstanceAllocator
import app.json.InstanceFactory
import app.menu.CascadingPopup
import app.menu.ItemListener
import app.menu.MenuItemModel
import app.menu.MenuModel
import app.menu.SubMenuModel
import app.profile.InstallResultCallback
import app.reflect.ReflectionNames
import app.store.DataSource
import app.store.FinalState
import app.store.LoadedState
import app.store.ReadFailure
import app.store.StoreState
import app.store.Uninitialized
import app.trace.Tracing
import app.update.UpdateBlock
import app.widget.ActionPresenter
import app.widget.EditorView
import app.widget.HoverListener
import app.widget.StateCallback
import java.io.InputStream
import java.io.Serializable
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class FactoryHolder : ProgressListener, DataSource, InstallResultCallback, InstanceFactory, StateCallback, ItemListener, HoverListener {
    /**
     * Only createInstance, getValue, setValue and toString branch on it; the other methods rely on
     * target's runtime type.
     */
    val kind: Int
    /**
     * takeStream is the only method that clears it; the others only read it.
     */
    var target: Any? = null

    /**
     * Leaves target null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.target = value
    }

    /**
     * Kind 1: getValue returns this executor and setValue does nothing.
     */
    constructor(executor: Executor?) {
        this.kind = 1
        Guards.nonNull(executor, "object")
        this.target = executor
    }

    constructor(keyboard: Boolean) : this(AtomicBoolean(keyboard), 12)

    constructor(kind: Int) {
        this.kind = kind
        this.target = createTarget(kind)
    }

    /**
     * The entries become a flat array of alternating names and values, which toString prints for
     * kind 7.
     */
    constructor(headers: HeaderListBuilder) : this(headers.entries.toTypedArray(), 7)

    constructor(textView: TextView) : this(TextViewHelper(textView), 15)

    /**
     * Kind 25 stores a nested kind-14 holder around the editor; every other kind stores a
     * TextHelper.
     */
    constructor(editor: EditorView, kind: Int) : this(if (kind == 25) FactoryHolder(editor, 14) else TextHelper(editor), kind)

    /**
     * Kind 17 gets an empty SparseIntArray, kind 11 a StateHolder starting at Uninitialized, which
     * updateState and currentState then read, and any other kind an AtomicInteger at 0.
     */
    private fun createTarget(kind: Int): Any = when (kind) {
        17 -> SparseIntArray()
        11 -> {
            StateHolder(Uninitialized.INSTANCE)
        }
        else -> {
            AtomicInteger(0)
        }
    }

    /**
     * When a submenu changes, its whole menu tree is closed from the root before the change goes
     * to the presenter's callback, if one is set.
     */
    override fun onItemChanged(menu: MenuModel, allMenusAreClosing: Boolean) {
        if (menu is SubMenuModel) {
            menu.parentMenu.rootMenu().close(false)
        }
        (this.target as ActionPresenter).callback?.onItemChanged(menu, allMenusAreClosing)
    }

    /**
     * The collector is wrapped in an UpdateBlock and whatever the target source's collect returns
     * is passed back.
     */
    override fun collect(
        collector: BinaryFunction,
        resumer: Resumer
    ): Any? = (this.target as DataSource).collect(UpdateBlock(collector, null), resumer)

    /**
     * Maps an install result code to its constant name, with an empty name for unknown codes, logs
     * it, and hands the code to the receiver held in target.
     */
    override fun onResult(resultCode: Int, data: Serializable?) {
        val name = when (resultCode) {
            ProfileInstaller.RESULT_INSTALL_SUCCESS -> {
                "RESULT_INSTALL_SUCCESS"
            }
            ProfileInstaller.RESULT_ALREADY_INSTALLED -> {
                "RESULT_ALREADY_INSTALLED"
            }
            ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION -> {
                "RESULT_UNSUPPORTED_ART_VERSION"
            }
            ProfileInstaller.RESULT_NOT_WRITABLE -> {
                "RESULT_NOT_WRITABLE"
            }
            ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED -> {
                "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            }
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND -> {
                "RESULT_BASELINE_PROFILE_NOT_FOUND"
            }
            ProfileInstaller.RESULT_IO_EXCEPTION -> {
                "RESULT_IO_EXCEPTION"
            }
            ProfileInstaller.RESULT_PARSE_EXCEPTION -> {
                "RESULT_PARSE_EXCEPTION"
            }
            ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS -> {
                "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            }
            ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS -> {
                "RESULT_DELETE_SKIP_FILE_SUCCESS"
            }
            else -> ""
        }
        when (resultCode) {
            // Codes 6 to 8 are failures, so data must be a Throwable or null here.
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND,
            ProfileInstaller.RESULT_IO_EXCEPTION,
            ProfileInstaller.RESULT_PARSE_EXCEPTION -> {
                Log.e("ProfileInstaller", name, data as Throwable?)
            }
            else -> {
                // All other codes are logged at debug level and data is ignored.
                Log.d("ProfileInstaller", name)
            }
        }

        (this.target as ProfileInstallReceiver)
            .setResultCode(resultCode)
    }

    override fun onProgress(state: Int) = Unit

    override fun cancelPending(
        menu: MenuModel,
        item: MenuItemModel
    ) {
        (this.target as CascadingPopup)
            .handler
            .removeCallbacksAndMessages(menu)
    }

    /**
     * Every pending callback on the popup's handler is dropped first, so only the most recent call
     * keeps a timer running.
     */
    override fun scheduleDelayed(
        menu: MenuModel,
        item: MenuItemModel
    ) {
        val popup = this.target as CascadingPopup

        popup.handler.removeCallbacksAndMessages(null)

        val menus = popup.showingMenus
        val count = menus.size

        // Identity search for menu among the showing menus; index becomes -1 when it is not
        // showing, and then nothing is posted.
        var index = 0

        while (true) {
            if (index >= count) {
                index = -1
                break
            }
            if (menu === menus[index].menu) {
                break
            }
            index++
        }
        if (index == -1) return

        // The action gets the menu after this one, or null when this is the last one showing.
        index++
        val next = if (index < menus.size) menus[index] else null

        val action = TaskRunnable(this, next, item, menu, 4)
        // Example: a call at uptime 10000 ms runs the action at 10200 ms unless cancelPending for
        // this menu or a later scheduleDelayed removes it first.
        val time = SystemClock.uptimeMillis() + 200L
        // Posting with the menu as the token lets cancelPending remove this exact action.
        popup.handler.postAtTime(action, menu, time)
    }

    /**
     * Returns false for the presenter's own menu. Any other menu is cast to SubMenuModel, which
     * throws for other types, and the callback decides, with false when no callback is set.
     */
    override fun shouldDispatch(menu: MenuModel): Boolean {
        val presenter = this.target as ActionPresenter
        if (menu === presenter.menu) return false

        (menu as SubMenuModel).item
        return presenter.callback?.shouldDispatch(menu) ?: false
    }

    override fun getData(): DataFlow {
        return (this.target as DataSource)
            .getData()
    }

    override fun logCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onError(errorCode: Int) = Unit

    /**
     * Kind 19 holds a Class passed to the default allocator; every other kind holds a Constructor
     * called with no arguments. Each failure is rethrown as RuntimeException, and for
     * InvocationTargetException the constructor's own exception becomes the cause.
     */
    override fun createInstance(): Any? = when (this.kind) {
        19 -> {
            val type = this.target as Class<*>
            try {
                InstanceAllocator.DEFAULT.allocate(type)
            } catch (exception: Exception) {
                throw RuntimeException(
                    "Unable to create instance of $type. Registering an InstanceCreator" +
                            " or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                    exception,
                )
            }
        }
        else -> {
            val constructor = this.target as Constructor<*>
            try {
                constructor.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException(
                    "Failed to invoke constructor '" + ReflectionNames.describe(constructor) + "' with no args", e
                )
            } catch (e: InvocationTargetException) {
                throw RuntimeException(
                    "Failed to invoke constructor '" + ReflectionNames.describe(constructor) + "' with no args", e.cause
                )
            } catch (e: IllegalAccessException) {
                throw RuntimeException(
                    "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                    e
                )
            }
        }
    }

    override fun onValueChanged(
        app: Int,
        setting: Float
    ) = Unit

    /**
     * Reads the kind-11 StateHolder once without retrying, so another thread may replace the value
     * right after.
     */
    fun currentState() = (this.target as StateHolder).value() as StoreState

    /**
     * Number listeners and existing wrappers are returned unchanged and null stays null. Any other
     * listener is wrapped, so passing a wrapper in again does not add a second layer.
     */
    fun wrapKeyListener(listener: KeyListener?): KeyListener? {
        return when {
            listener is NumberKeyListener -> {
                listener
            }
            listener is KeyListenerWrapper -> {
                listener
            }
            listener == null -> {
                null
            }
            listener is NumberKeyListener -> {
                listener
            }
            else -> {
                KeyListenerWrapper(listener)
            }
        }
    }

    /**
     * Kind 1 returns the executor itself; every other kind reads through ValueCells from a
     * ValueCell target.
     */
    fun getValue(): Any? = when (this.kind) {
        1 -> this.target as Executor
        else -> ValueCells.get(this.target as ValueCell)
    }

    /**
     * The stream can be handed over only once: target is cleared, so a second call returns null.
     */
    fun takeStream(): InputStream? {
        val stream = this.target as InputStream?
        this.target = null
        return stream
    }

    fun setValue(value: Any?) {
        when (this.kind) {
            1 -> Unit
            else -> ValueCells.set(this.target as ValueCell, value)
        }
    }

    /**
     * Expects the kind-25 layout, where target is a nested holder whose own target is the
     * TextHelper that owns the watcher. Nothing happens when the watcher already has the requested
     * flag.
     */
    fun setEnabled(enabled: Boolean) {
        val watcher = ((this.target as FactoryHolder).target as TextHelper).watcher

        if (watcher.enabled != enabled) {
            // The watcher's pending init callback is removed from the registry's list while the
            // registry's write lock is held.
            if (watcher.initCallback != null) {
                val registry = EmojiRegistry.get()
                val callback = watcher.initCallback
                Requirements.notNull(callback, "initCallback cannot be null")
                val lock = registry.initLock
                lock.writeLock().lock()
                try {
                    registry.initCallbacks.remove(callback)
                } finally {
                    lock.writeLock().unlock()
                }
            }

            watcher.enabled = enabled

            // Only enabling processes the editor's current text with the registry's load state;
            // disabling leaves the text as it is.
            if (enabled) {
                val loadState = EmojiRegistry.get().loadState()
                EmojiWatcher.processText(watcher.editText, loadState)
            }
        }
    }

    /**
     * Passes include to the owner's controller together with the owner's key.
     */
    fun applyState(include: Boolean) {
        (target as StateOwner).let {
            it.controller.update(it.key, include)
        }
    }

    override fun toString(): String {
        return when (this.kind) {
            7 -> {
                val text = StringBuilder()

                // Example: a, 1, b, 2 prints "a: 1\nb: 2\n". With an odd length the last name is
                // dropped because pairs rounds down, and null entries print as "null".
                val entries = target as Array<String?>
                val pairs = entries.size / 2

                for (index in 0 until pairs) {
                    text.append(entries.getOrNull(index * 2))
                        .append(": ")
                        .append(entries.getOrNull(index * 2 + 1))
                        .append("\n")
                }

                text.toString()
            }
            else -> super.toString()
        }
    }

    /**
     * A compare-and-set loop. It reads the current state, picks the successor and repeats until
     * compareAndSet on the holder succeeds, so a state another thread stores in between is
     * re-evaluated.
     */
    fun updateState(newState: StoreState) {
        do {
            val holder = this.target as StateHolder
            val current = holder.value() as StoreState
            // ReadFailure and Uninitialized are always replaced. A LoadedState is kept unless the
            // new version is higher: current version 3 with new 5 takes the new state, and new 3
            // keeps the current one. A FinalState is never replaced.
            val next = when (current) {
                is ReadFailure, Uninitialized.INSTANCE -> newState
                is LoadedState -> {
                    if (newState.version > current.version) newState else current
                }
                is FinalState -> current
                else -> throw UnmatchedBranchException()
            }
        } while (!holder.compareAndSet(current, next))
    }

    fun sendRequest(headers: RequestHeaders, fields: ByteArray?) {
        Tracing.start()
        try {
            val stream = target as ClientStream

            // Example: fullName a/b gives path /a/b. With fields the path becomes /a/b? followed
            // by the Base64 of fields, and useGet is set.
            var path = "/" + stream.method.fullName
            if (fields != null) {
                stream.useGet = true
                path = path + "?" + ByteEncoding.BASE64.encode(fields)
            }

            // streamReady runs while holding the transport state's lock, and Tracing.stop runs in
            // finally even when that call throws.
            synchronized(stream.state.lock) {
                TransportState.streamReady(stream.state, headers, path)
            }
        } finally {
            Tracing.stop()
        }
    }

    companion object {
        @JvmStatic
        fun rowCount(count: Int, perRow: Int): Int {
            var inRow = 0
            var rows = 0
            for (index in 0 until count) {
                inRow++
                if (inRow == perRow) {
                    rows++
                    inRow = 0
                } else if (inRow > perRow) {
                    rows++
                    inRow = 1
                }
            }
            return if (inRow + 1 > perRow) rows + 1 else rows
        }
    }
}
