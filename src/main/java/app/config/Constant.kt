/*
 * Holds SP_NAME, a fixed string constant kept here for reuse.
 */
package app.config

object Constant {
    const val SP_NAME = "_preferences"
}
