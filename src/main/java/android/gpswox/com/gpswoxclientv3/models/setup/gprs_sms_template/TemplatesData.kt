package android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template

/** A user's GPRS or SMS template. */
data class TemplatesData(val title: String = "")
