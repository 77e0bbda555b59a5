package android.gpswox.com.gpswoxclientv3.models.services.checklist

/** Answer to a photo upload: the row with its images. */
data class UploadPhotoResponse(val data: Row = Row())
