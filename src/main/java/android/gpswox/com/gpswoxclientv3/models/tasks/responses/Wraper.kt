package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import com.fasterxml.jackson.databind.ObjectMapper

// Converts an object into a map of its non-null properties (Retrofit refuses null query and form values).
@Suppress("UNCHECKED_CAST")
fun Any.wrap(): MutableMap<String, Any> {
    // Jackson maps nested objects to nested maps and lists.
    return ObjectMapper().convertValue(this, Map::class.java).filterValues { it != null }.toMutableMap() as MutableMap<String, Any>
}
