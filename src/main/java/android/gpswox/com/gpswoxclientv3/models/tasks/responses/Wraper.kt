package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import com.fasterxml.jackson.databind.ObjectMapper

// Converts an object into a map of its properties.
fun wrap(objectForWrap: Any): Map<String, Any?> {
    // Jackson maps nested objects to nested maps and lists.
    val returnedMap =  ObjectMapper().convertValue(objectForWrap, Map::class.java)
    return returnedMap.toMap() as Map<String, Any?>
}
