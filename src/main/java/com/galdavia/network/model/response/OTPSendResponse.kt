/*
 * Mutable data class pairing a nullable otp_msg with otp_id, defaulting to 0.
 */
package com.galdavia.network.model.response

data class OTPSendResponse(
    var otp_msg: String? = null,
    var otp_id: Int = 0
) : ValueObject()
