/*
 * Feed item kinds with distinct ints 0 to 10 that follow declaration order.
 */
package com.pelvatix.visp.famoney.model

enum class FeedItemMessageType(val value: Int) {
    TRANSACTION(0),
    PURCHASE(1),
    CHAT_OUTBOUND(2),
    CHAT_INBOUND(3),
    INSIGHT(4),
    TASK(5),
    SCHEDULED(6),
    CARD_STATUS(7),
    HEADER(8),
    SYSTEM(9),
    FOOTER(10)
}
