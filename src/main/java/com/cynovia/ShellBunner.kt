/*
 * Holds one banner entry: its title, target url and image address.
 */
package com.cynovia

data class ShellBunner(val title: String, val url: String, val img: String) {
}
