/*
 * Connection and error statuses sent to observers, each with a fixed integer code.
 */
package com.pelvatix.visp.famoney.ws

enum class WSEventType(val value: Int) {
    CONNECTED(0),
    DISCONNECTED(1),
    CHAT_ERROR(2),
    QUERY_ERROR(3);


}
