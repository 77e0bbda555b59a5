package android.gpswox.com.gpswoxclientv3.utils

interface EntityMapper<Entity, Domain> {
    fun mapFromEntity(entity: Entity): Domain
    fun entityToMap(entity: Domain): Entity
}
