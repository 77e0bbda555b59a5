package android.gpswox.com.gpswoxclientv3.models.services.checklist

/** A checklist template; its rows use only Row.id and Row.activity. */
data class TemplateData(
        val id: Int = 0,
        val name: String = "",
        val type: Int = 0,
        val templateData: List<Row> = listOf()
)
