package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

/**
 * Has no fields, so it parses from any JSON object.
 */
class Weekday
