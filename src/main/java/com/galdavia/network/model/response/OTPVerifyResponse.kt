/*
 * Mutable data class pairing a nullable otp_status with otp_id, defaulting to 0.
 */
package com.galdavia.network.model.response

data class OTPVerifyResponse(
    var otp_status: String? = null,
    var otp_id: Int = 0
) : ValueObject()
