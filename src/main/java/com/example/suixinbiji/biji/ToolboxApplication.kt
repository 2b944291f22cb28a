/*
 * Publishes the Application object through a companion property and installs MultiDex during
 * startup.
 */
package com.example.suixinbiji.biji

import android.app.Application
import androidx.multidex.MultiDex

class ToolboxApplication : Application() {
    
    companion object {
        /**
         * It is set only in onCreate, so reading it earlier throws.
         */
        lateinit var instance: ToolboxApplication
            private set
    }
    
    override fun onCreate() {
        super.onCreate()
        instance = this
        
        
        MultiDex.install(this)
    }
}
