/*
 * Converts in both directions between a stored entity and a domain model.
 */
package android.gpswox.com.gpswoxclientv3.utils

interface EntityMapper<Entity, Domain> {
    fun mapFromEntity(entity: Entity): Domain
    fun mapToEntity(domainModel: Domain): Entity
}
