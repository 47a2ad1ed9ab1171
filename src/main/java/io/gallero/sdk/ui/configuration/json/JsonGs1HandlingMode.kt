/*
 * Four GS1 handling choices, declared in a fixed order.
 */
package io.gallero.sdk.ui.configuration.json

enum class JsonGs1HandlingMode {
    NONE, PARSE, VALIDATE,
    DECODE
}
