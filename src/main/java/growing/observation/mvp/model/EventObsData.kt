/*
 * Holds an event type with its event text, empty by default.
 */
package growing.observation.mvp.model

data class EventObsData(
    var eventType: String,
    var event: String = ""
)
