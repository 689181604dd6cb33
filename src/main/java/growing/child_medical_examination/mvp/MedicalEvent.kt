/*
 * Holds one integer type code for an event, 0 by default.
 */
package growing.child_medical_examination.mvp

data class MedicalEvent(var type: Int = 0) {
}
