package android.gpswox.com.gpswoxclientv3.models.login

/** The device permissions are read back as [ChecklistTemplate] (NavigationRepository). */
data class Permissions(
        val devices: ChecklistTemplate = ChecklistTemplate(),
        val deviceimei: ChecklistTemplate = ChecklistTemplate(),
        val deviceexpirationDate: ChecklistTemplate = ChecklistTemplate(),
        val checklistTemplate: ChecklistTemplate = ChecklistTemplate(),
        val checklistQrCode: ChecklistQrCode = ChecklistQrCode()
)
