/*
 * Wraps a connection status so observers can tell it apart from message text.
 */
package com.pelvatix.visp.famoney.ws

data class WSEvent(val event: WSEventType)
