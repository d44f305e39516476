/*
 * Receives item changes in a menu and decides whether a menu's events are dispatched.
 */
package app.menu

interface ItemListener {
    fun onItemChanged(menu: MenuModel, allMenusAreClosing: Boolean)

    fun shouldDispatch(menu: MenuModel): Boolean
}
