/*
 * Tests the plain-JVM roles of FactoryHolder, each chosen by the object and kind passed in. The
 * roles are menu item callbacks, instance creation with and without a constructor, versioned store
 * state replacement, and flow collection. The rest are request sending, header text, value
 * holding, one-time stream hand-off, state application, row counting and ignored events.
 */
package app.wrapper

import app.common.RequestHeaders
import app.coroutine.Resumer
import app.flow.DataFlow
import app.function.BinaryFunction
import app.io.ClientStream
import app.io.RemoteMethod
import app.menu.*
import app.store.*
import app.widget.ActionPresenter
import org.junit.Assert.*
import org.junit.Test
import java.io.ByteArrayInputStream
import java.util.concurrent.Executor

class FactoryHolderTest {
    /**
     * The field initializer sets true, so false after creation shows that no constructor ran.
     */
    class Counted { var constructed = true }

    /**
     * The init block throws the shared failure, so the test can check that the same object comes
     * back as the cause.
     */
    class Failing { init { throw failure } }

    /**
     * An abstract class, which cannot be instantiated.
     */
    abstract class Shape

    @Test
    fun itemChangeInSubmenuClosesRootThenReachesCallback() {
        val root = MenuModel().apply { isOpen = true }
        // sub hangs two levels below root, so its rootMenu walks back up to root.
        val sub = SubMenuModel(SubMenuModel(root, MenuItemModel()), MenuItemModel())
        val calls = ArrayList<Any>()
        val callback = object : ItemListener {
            override fun onItemChanged(menu: MenuModel, allMenusAreClosing: Boolean) {
                calls.addAll(listOf(menu, allMenusAreClosing))
            }

            override fun shouldDispatch(menu: MenuModel) = true
        }
        val holder = FactoryHolder(ActionPresenter(root, callback), 2)
        // An item change in sub closes root and forwards sub and the flag to the callback.
        holder.onItemChanged(sub, true)
        assertFalse(root.isOpen)
        assertEquals(listOf(sub, true), calls)
        // shouldDispatch is false for the presenter's own menu and true for a submenu when a
        // callback exists. With no callback it is false.
        assertFalse(holder.shouldDispatch(root))
        assertTrue(holder.shouldDispatch(sub))
        assertFalse(FactoryHolder(ActionPresenter(root, null), 2).shouldDispatch(sub))
    }

    @Test
    fun createInstanceWithAndWithoutConstructor() {
        // Kind 19 with a class allocates without running the constructor, while kind 3 with a
        // constructor runs it.
        assertFalse((FactoryHolder(Counted::class.java, 19).createInstance() as Counted).constructed)
        assertTrue((FactoryHolder(Counted::class.java.getConstructor(), 3).createInstance() as Counted).constructed)
        val thrown = assertThrows(RuntimeException::class.java) {
            FactoryHolder(Failing::class.java.getConstructor(), 3).createInstance()
        }
        // The wrapping RuntimeException names the class with empty parentheses, and its cause is
        // the exception the init block threw.
        assertEquals("Failed to invoke constructor '${Failing::class.java.name}()' with no args", thrown.message)
        assertSame(failure, thrown.cause)
        val abstract = assertThrows(RuntimeException::class.java) {
            FactoryHolder(Shape::class.java.getDeclaredConstructor(), 3).createInstance()
        }
        // Creating an abstract class reports InstantiationException as the cause.
        assertTrue(abstract.cause is InstantiationException)
    }

    @Test
    fun stateIsReplacedByItsRules() {
        val holder = FactoryHolder(11)
        // The holder starts at the shared Uninitialized state.
        assertSame(Uninitialized.INSTANCE, holder.currentState())
        fun update(state: StoreState) = holder.updateState(state).let { holder.currentState() }
        val failure = ReadFailure(5)
        // ReadFailure at version 5 replaces Uninitialized.
        assertSame(failure, update(failure))
        val loaded = LoadedState("a", 2)
        // LoadedState at version 2 replaces the failure, even though 2 is below 5.
        assertSame(loaded, update(loaded))
        // A load at version 1 is older than the held load at 2 and is dropped. The load at 3 that
        // follows replaces it.
        assertSame(loaded, update(LoadedState("b", 1)))
        val newer = LoadedState("c", 3)
        assertSame(newer, update(newer))
        val final = FinalState(4)
        // FinalState replaces the load, and nothing replaces it afterwards, not even a load at
        // version 9.
        assertSame(final, update(final))
        assertSame(final, update(LoadedState("d", 9)))
    }

    @Test
    fun dataReachesCollectorThroughTheHolder() {
        // The flow passes 1 and 2 to the collector with the resumer, so the values reach the list
        // only if the holder's collect reaches the source.
        val flow = DataFlow { collector, resumer -> listOf(1, 2).forEach { collector.invoke(it, resumer) } }
        val source = object : DataSource {
            override fun getData() = flow

            override fun collect(collector: BinaryFunction, resumer: Resumer) = flow.collect(collector, resumer)
        }
        val holder = FactoryHolder(source, 3)
        val values = ArrayList<Any?>()
        holder.collect({ value, _ -> values.add(value) }, {})
        assertEquals(listOf(1, 2), values)
        assertSame(flow, holder.getData())
    }

    @Test
    fun sendRequestMakesTheStreamReady() {
        val headers = RequestHeaders()
        val post = ClientStream(RemoteMethod("pkg.Service/Call"))
        // Without a payload, the path is / plus the full method name, and useGet stays false.
        FactoryHolder(post, 5).sendRequest(headers, null)
        assertSame(headers, post.state.headers)
        assertEquals("/pkg.Service/Call", post.state.path)
        assertFalse(post.useGet)
        val get = ClientStream(RemoteMethod("pkg.Service/Call"))
        // With a payload, useGet is set and the Base64 text of the payload bytes follows ? in the
        // path.
        FactoryHolder(get, 5).sendRequest(headers, byteArrayOf(1, 2, 3))
        assertTrue(get.useGet)
        assertEquals("/pkg.Service/Call?AQID", get.state.path)
    }

    @Test
    fun headerListAsText() {
        val builder = HeaderListBuilder().add("A", "1").add("B", "2")
        // A name added without a value is left out of the text. Each complete pair becomes one
        // "name: value" line.
        builder.entries.add("C")
        assertEquals("A: 1\nB: 2\n", FactoryHolder(builder).toString())
    }

    @Test
    fun valueHolderStreamAndStateOwnerRoles() {
        val executor = Executor { it.run() }
        val holder = FactoryHolder(executor)
        // For an executor, the holder ignores setValue and returns the executor itself.
        holder.setValue("ignored")
        assertSame(executor, holder.getValue())
        // A null executor fails at construction with a NullPointerException whose message is
        // object.
        assertEquals("object", assertThrows(NullPointerException::class.java) { FactoryHolder(null as Executor?) }.message)
        val cell = FactoryHolder(ValueCell(1), 2)
        // Kind 2 over a ValueCell reads and writes the cell's value.
        cell.setValue(5)
        assertEquals(5, cell.getValue())

        val stream = ByteArrayInputStream(ByteArray(1))
        val once = FactoryHolder(stream, 3)
        // The stream is handed out once, and later takes get null.
        assertSame(stream, once.takeStream())
        assertNull(once.takeStream())

        val owner = StateOwner("key", InclusionController())
        // applyState adds the owner's key to its controller when true and removes it when false.
        FactoryHolder(owner, 3).applyState(true)
        assertEquals(setOf("key"), owner.controller.included)
        FactoryHolder(owner, 3).applyState(false)
        assertTrue(owner.controller.included.isEmpty())
    }

    @Test
    fun rowCountAndIgnoredEvents() {
        // rowCount matches whole-number division: 7 and 6 divided by 3 both give 2, and 2 divided
        // by 3 gives 0.
        assertEquals(2, FactoryHolder.rowCount(7, 3))
        assertEquals(2, FactoryHolder.rowCount(6, 3))
        assertEquals(0, FactoryHolder.rowCount(2, 3))
        val holder = FactoryHolder(ValueCell(1), 2)
        // Progress, error and value-change events leave the cell's value untouched.
        holder.onProgress(1)
        holder.onError(2)
        holder.onValueChanged(3, 4f)
        assertEquals(1, holder.getValue())
    }

    companion object {
        /**
         * Shared so that Failing can throw it and the test can compare the cause by identity.
         */
        val failure = IllegalStateException("constructor failed")
    }
}
