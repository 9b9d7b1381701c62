/*
 * Groups the home screen's two banner lists, hot video list and article list.
 */
package com.cynovia

data class ShellHomeModel(
    val bunner1:List<ShellBunner>,
    val bunner4:List<ShellBunner>,
    val hotVideo:List<ShellHotVideo>,
    val artice:List<ShellHomeItemBean>
)
