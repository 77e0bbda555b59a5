/*
 * Checklist templates, listed under templateData.
 */
package android.gpswox.com.gpswoxclientv3.models.services.checklist

data class ChecklistTemplatesResponse(val templateData: List<TemplateData> = listOf())
