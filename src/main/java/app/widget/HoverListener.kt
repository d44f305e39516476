package app.widget

import app.menu.MenuItemModel
import app.menu.MenuModel

interface HoverListener {
    fun cancelPending(browse: MenuModel, item: MenuItemModel)

    fun scheduleDelayed(browse: MenuModel, item: MenuItemModel)
}
