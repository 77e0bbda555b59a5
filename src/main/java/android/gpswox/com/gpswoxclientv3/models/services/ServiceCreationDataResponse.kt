/*
 * Data for creating a service: unit titles and current counters.
 */
package android.gpswox.com.gpswoxclientv3.models.services

/**
 * odometerValue and engineHoursValue are the device's current readings, given as text.
 */
data class ServiceCreationDataResponse(
        val expirationBy: ExpirationBy = ExpirationBy(),
        val odometerValue: String = "",
        val engineHoursValue: String = ""
)

/** Display titles of the three expiration units. */
data class ExpirationBy(val days: String = "", val engineHours: String = "", val odometer: String = "")
