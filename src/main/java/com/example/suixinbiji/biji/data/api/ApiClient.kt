package com.example.suixinbiji.biji.data.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit 客户端。后端地址由系统属性 toolbox.baseUrl 设置，默认指向本机
 */
object ApiClient {

    /** 后端地址，不带末尾的斜杠 */
    val baseUrl: String = System.getProperty("toolbox.baseUrl", "http://localhost:8080").trimEnd('/')

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl("$baseUrl/")
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val authApiService: AuthApiService = retrofit.create(AuthApiService::class.java)

    val toolApiService: ToolApiService = retrofit.create(ToolApiService::class.java)

    val configApiService: ConfigApiService = retrofit.create(ConfigApiService::class.java)

    val favoriteApiService: FavoriteApiService = retrofit.create(FavoriteApiService::class.java)
}
