/*
 * Keeps the menus it shows in display order, plus a handler on the main looper for posting delayed
 * work.
 */
package app.menu

import android.os.Handler
import android.os.Looper

/**
 * A popup that shows a menu and the submenus opened from it, in order.
 */
class CascadingPopup {
    val handler = Handler(Looper.getMainLooper())
    val showingMenus = ArrayList<MenuInfo>()
}
