/*
 * Open AppCompatActivity subclass with no members, for the app's activities to extend.
 */
package android.gpswox.com.gpswoxclientv3.base

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
