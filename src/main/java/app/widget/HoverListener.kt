/*
 * Declares how a pending hover over an item in a menu is scheduled or cancelled.
 */
package app.widget

import app.menu.MenuItemModel
import app.menu.MenuModel

interface HoverListener {
    fun cancelPending(menu: MenuModel, item: MenuItemModel)

    fun scheduleDelayed(menu: MenuModel, item: MenuItemModel)
}
