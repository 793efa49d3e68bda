/*
 * Wraps a single Boolean, valid, as a payment response payload.
 */
package com.drarerel.zuccini.model.entities.payment

data class PaymentResponse (
        val valid: Boolean
)
