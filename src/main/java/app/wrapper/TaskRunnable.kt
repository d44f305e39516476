/*
 * Runs one action chosen by kind. Only kind 4 does anything; every other kind returns at once.
 */
package app.wrapper

import app.menu.MenuInfo
import app.menu.MenuItemModel
import app.menu.MenuModel

/**
 * A task that a holder posts. Kind 4 closes the menu shown after the hovered one, then opens the
 * hovered item's submenu when the item is enabled.
 */
class TaskRunnable(
    val holder: FactoryHolder,
    val next: MenuInfo?,
    val item: MenuItemModel,
    val menu: MenuModel,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            4 -> {
                // Closes the next shown menu before the submenu opens. A disabled item, or one
                // without a submenu, still closes that menu but opens nothing.
                next?.menu?.close(false)
                val subMenu = item.subMenu
                if (item.isEnabled && subMenu != null) {
                    subMenu.isOpen = true
                }
            }
        }
    }
}
