package com.example.suixinbiji.biji.data.model

/**
 * 使用协议与隐私政策
 */
data class AgreementsResponse(
    val userAgreement: String,
    val privacyPolicy: String
)
