package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.fragments

import android.gpswox.com.gpswoxclientv3.login.views.isValidEmail

/** The service e-mail is optional: blank passes. */
fun isEmailValid(email: String): Boolean = email.isBlank() || isValidEmail(email)
