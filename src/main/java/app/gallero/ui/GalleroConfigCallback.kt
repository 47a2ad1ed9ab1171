package app.gallero.ui

/**
 * Alias of GalleroConfigListener under a callback name; adds no members.
 */
interface GalleroConfigCallback : GalleroConfigListener
