package app.widget

import app.menu.ItemListener
import app.menu.MenuModel

/** Presents menu, its root menu, and reports item changes to callback. */
class ActionPresenter(val menu: MenuModel, val callback: ItemListener?)
