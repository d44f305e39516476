/*
 * Tracks whether a menu is open. close clears that flag, and rootMenu returns this menu unless a
 * subclass overrides it.
 */
package app.menu

/**
 * A menu that is open or not; a menu that is no submenu is its own root.
 */
open class MenuModel {
    var isOpen = false

    fun close(allMenus: Boolean) {
        isOpen = false
    }

    open fun rootMenu(): MenuModel = this
}
