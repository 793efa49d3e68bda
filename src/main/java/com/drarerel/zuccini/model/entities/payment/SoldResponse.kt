/*
 * Wraps a single Boolean, sold, as a one-field payment response payload.
 */
package com.drarerel.zuccini.model.entities.payment

data class SoldResponse (
        val sold: Boolean
)
